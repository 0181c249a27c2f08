/*
 * Starts the program once per test JVM and lets tests reach and drive it. app installs a security
 * manager that turns System.exit into a recorded exception, starts a daemon thread that answers
 * option panes and file choosers on the event thread every 150 ms, then runs main and logs in.
 * Tests read and change Swing state through edt, which runs a job on the event thread and rethrows
 * its failure, and wait through waitFor, which polls off that thread. messages, exits, answer and
 * chooser_file are shared between that watcher thread and the tests.
 */
package support;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import controller.history.Application_Controller;
import main.Main;

import org.daltedor.fw.log.common.LogConfig;

import view.authentification.Authentification_view;

/**
 * Test helper: starts the program as README does (main.Main, real database, Xvfb), logs in with the
 * seed account, answers the option panes and file choosers the program opens, and records what they
 * said; System.exit is recorded instead of ending the test JVM.
 */
public final class Gui {

	/** "title | message" of each option pane answered, oldest first. */
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	/** Exit statuses asked for through System.exit. */
	public static final List<Integer> exits = Collections.synchronizedList(new ArrayList<Integer>());
	/** Answer given to the next confirm panes (JOptionPane.YES_OPTION / OK_OPTION by default). */
	public static volatile int answer = JOptionPane.YES_OPTION;
	/** File given to the next file chooser; null cancels it. */
	public static volatile File chooser_file = null;

	/**
	 * Set once by app, under the class lock.
	 */
	private static Application_Controller app = null;

	private Gui() {
	}

	/** The program, started once per test JVM through main.Main, with the seed account logged in. */
	public static synchronized Application_Controller app() {
		if (app == null) {
			// The exit block and the watcher are in place before main runs, so an exit or a dialog
			// during start-up is already handled.
			blockExit();
			startWatcher();
			Main.main(new String[0]);
			// The running program is reached through the log interface that main set.
			app = (Application_Controller) LogConfig.log_interface;
			login("admin", "admin");
			// login returns once Valider has been clicked, so this waits until an account is
			// actually connected.
			waitFor(() -> app.getConnectedAccount() != null);
		}
		return app;
	}

	/** Fills the login form that the program shows and validates it. */
	public static void login(String login, String password) {
		waitFor(() -> window(Authentification_view.class) != null);
		Authentification_view view = window(Authentification_view.class);
		edt(() -> {
			// Every password field gets the password and every other text field gets the login.
			// JPasswordField is tested first because it is itself a JTextField.
			List<Component> all = components(view);
			for (Component c : all) {
				if (c instanceof JPasswordField) ((JPasswordField) c).setText(password);
				else if (c instanceof JTextField) ((JTextField) c).setText(login);
			}
			for (Component c : all) {
				if (c instanceof AbstractButton && "Valider".equals(((AbstractButton) c).getText())) {
					((AbstractButton) c).doClick();
				}
			}
			return null;
		});
	}

	/** Closes every internal frame the program has open. */
	public static void closeAll() {
		edt(() -> {
			app().getView().removeAllFrame();
			return null;
		});
	}

	/** The text pdftotext reads from the written PDF, its layout kept; fails if pdftotext does. */
	public static String pdftotext(File pdf) throws Exception {
		// Waits until the file has content. Given "-", pdftotext writes to standard output, which
		// is read here.
		waitFor(() -> pdf.length() > 0);
		Process p = new ProcessBuilder("pdftotext", "-layout", pdf.getPath(), "-").redirectErrorStream(true).start();
		// The output is read to its end before waitFor, so the process cannot stall on a full
		// pipe. Standard error is merged in, so a failure's message ends up in the assertion.
		String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0) throw new AssertionError("pdftotext: " + text);
		return text;
	}

	/** A showing window of that class, or null. */
	public static <T extends Window> T window(Class<T> type) {
		// Runs on the calling thread. Only showing windows count, and the first one found is
		// returned.
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isShowing()) return type.cast(w);
		}
		return null;
	}

	/** An internal frame of that class on the program's desktop, or null. */
	public static <T extends JInternalFrame> T frame(Class<T> type) {
		return edt(() -> {
			for (JInternalFrame f : app().getView().getAllFrame()) {
				if (type.isInstance(f)) return type.cast(f);
			}
			return null;
		});
	}

	/** Every component under a container, depth first. */
	public static List<Component> components(Container root) {
		List<Component> all = new ArrayList<>();
		// Each child is added before its own children; for example, a panel P holding A and B
		// gives P, A, B.
		for (Component c : root.getComponents()) {
			all.add(c);
			if (c instanceof Container) all.addAll(components((Container) c));
		}
		return all;
	}

	/** A private field of an object (views keep their components private). */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		// Walks up the class chain so that fields declared in a superclass are found, and the
		// nearest declaring class wins. A name found nowhere ends in IllegalArgumentException.
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** Runs on the event thread and returns its result. */
	public static <T> T edt(Callable<T> job) {
		// The result and the error cross threads through atomic references, read only after the
		// job has run.
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		Runnable r = () -> {
			try {
				result.set(job.call());
			} catch (Exception e) {
				error.set(e);
			}
		};
		try {
			// Runs directly when already on the event thread, since invokeAndWait cannot be called
			// from it.
			if (SwingUtilities.isEventDispatchThread()) r.run();
			else SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// An exception from the job is wrapped in IllegalStateException; a null result comes back
		// as null.
		if (error.get() != null) throw new IllegalStateException(error.get());
		return result.get();
	}

	/** Waits up to 20 s for the condition, then fails. */
	public static void waitFor(BooleanSupplier condition) {
		// Checks before each sleep, so a condition that already holds returns at once. It then
		// polls every 100 ms.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupt restores the flag and returns without failing, so the caller goes
				// on as if the condition held.
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/** Waits until a stand-in recorded that line in its file: the variable's path, else the default one (README). */
	public static void waitRecorded(String variable, String fallback, String line) {
		// When set, the environment variable names the file. The line must match a whole line of
		// it exactly.
		String name = System.getenv(variable);
		Path file = Paths.get(name == null ? fallback : name);
		waitFor(() -> {
			try {
				return Files.exists(file) && Files.readAllLines(file).contains(line);
			} catch (IOException e) {
				return false;
			}
		});
	}

	/** Waits until an option pane with that text in its title or message was answered. */
	public static String waitMessage(String part) {
		waitFor(() -> last(part) != null);
		return last(part);
	}

	/**
	 * Scans from newest to oldest. It locks the list because the watcher may add to it during the
	 * scan.
	 */
	private static String last(String part) {
		synchronized (messages) {
			for (int i = messages.size() - 1; i >= 0; i--) {
				if (messages.get(i).contains(part)) return messages.get(i);
			}
		}
		return null;
	}

	@SuppressWarnings({ "removal" })
	private static void blockExit() {
		// checkPermission allows everything, so only exits are intercepted.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// surefire's own exit at the end of the run goes through
				for (StackTraceElement e : new Throwable().getStackTrace()) {
					if (e.getClassName().startsWith("java.") || e.getClassName().startsWith("support.")) continue;
					if (e.getClassName().startsWith("org.apache.maven.surefire")) return;
					break;
				}
				exits.add(status);
				throw new SecurityException("exit " + status);
			}
		});
	}

	private static void startWatcher() {
		// Loops until interrupted. Any other failure while answering is ignored, so the watcher
		// keeps running.
		Thread t = new Thread(() -> {
			while (true) {
				try {
					Thread.sleep(150);
					SwingUtilities.invokeAndWait(Gui::answerDialogs);
				} catch (InterruptedException e) {
					return;
				} catch (Exception e) {
					// keep watching
				}
			}
		}, "dialog-watcher");
		// A daemon thread, so it does not keep the JVM alive at the end.
		t.setDaemon(true);
		t.start();
	}

	private static void answerDialogs() {
		for (Window w : Window.getWindows()) {
			if (!(w instanceof JDialog) || !w.isShowing()) continue;
			for (Component c : components((JDialog) w)) {
				if (c instanceof JOptionPane) {
					JOptionPane pane = (JOptionPane) c;
					// Builds the title, then " |", then each non-null label text with a leading
					// space, giving for example "Erreur | text".
					StringBuilder text = new StringBuilder(((JDialog) w).getTitle()).append(" |");
					for (Component l : components(pane)) {
						if (l instanceof JLabel && ((JLabel) l).getText() != null) text.append(' ').append(((JLabel) l).getText());
					}
					messages.add(text.toString());
					// The pane's value is set to answer before the dialog is disposed, so the code
					// that showed the pane gets that answer.
					pane.setValue(answer);
					w.dispose();
					// Only the first pane or chooser found in each dialog is handled on each pass.
					break;
				} else if (c instanceof JFileChooser) {
					JFileChooser chooser = (JFileChooser) c;
					// With no file set, the chooser is cancelled; otherwise the file is selected
					// and approved.
					if (chooser_file == null) {
						chooser.cancelSelection();
					} else {
						chooser.setSelectedFile(chooser_file);
						chooser.approveSelection();
					}
					break;
				}
			}
		}
	}
}
