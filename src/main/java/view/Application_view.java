package view;

import controller.history.Application_Controller;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import main.Main;

import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.contener.SFrame;
import org.daltedor.fw.layout.pane.SOptionPane;

import view.dashboard.Dashboard_View;

/**
 * Application view<br>
 * 
 * Base window of the application
 */
public class Application_view extends SFrame
{
	private static final long serialVersionUID = -5668960927971248404L;

	private Application_Controller ctrl_application;

	private JDesktopPane desktopPane;
	private Dashboard_View vw_dashboard;
	private SLabel maintenance_text;
	
	public Application_view(Application_Controller ctrl_application)
	{
		super(true);

		//Configuration Listener
		this.addWindowListener(new WindowAdapter()
		{
			// Runs only after the frame is disposed; the DISPOSE_ON_CLOSE operation below makes
			// that happen. Internal frames are disposed first, then the controller is closed, and
			// System.exit(0) ends the JVM last.
			public void windowClosed(WindowEvent e) 
			{
				removeAllFrame();
				ctrl_application.closeApplication();
				
				System.exit(0);
			}
		});

		this.ctrl_application = ctrl_application;
		
		//Configuration View
		this.setVisible(true);
		// Closing disposes the frame, which fires the windowClosed listener above. So every
		// dispose() in this class, including the update and maintenance paths, ends the
		// application.
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		// An empty name gives the title with no user part. The argument must be non-null.
		this.setApplicationTitle("");

		getContentPane().setLayout(new BorderLayout(0, 0));

		this.desktopPane = new JDesktopPane();
		getContentPane().add(desktopPane, BorderLayout.CENTER);

		JMenuBar menuBar = new Menu_View(ctrl_application);
		this.setJMenuBar(menuBar);
		
		this.maintenance_text = new SLabel("", SLabel.TYPE_ERROR);
		this.maintenance_text.setHorizontalAlignment(SwingConstants.CENTER);
		this.getContentPane().add(maintenance_text, BorderLayout.NORTH);
		
		this.revalidate();
		
		this.addComponentListener(new ComponentListener() 
		{
			
			@Override
			public void componentShown(ComponentEvent e) { }
			
			@Override
			public void componentResized(ComponentEvent e) 
			{
				
				// The dashboard is only resized while it is open. configureDashboard(false) sets
				// it back to null.
				if (vw_dashboard != null)
				{
					//size
					int width = getSize().width - getInsets().left - getInsets().right;
					// The dashboard fills the area inside the frame borders and below the menu
					// bar. Example: a 1000x700 frame with insets 31/8/8/8 and a 23 px menu gives
					// 984x638.
					int height = getSize().height - getInsets().top - getInsets().bottom - getJMenuBar().getHeight();
					
					vw_dashboard.setBounds(new Rectangle(0, 0, width, height));
					vw_dashboard.validate();
				}
				
			}
			
			@Override
			public void componentMoved(ComponentEvent e) { }
			
			@Override
			public void componentHidden(ComponentEvent e) { }
		});
		
	}
	
	/**
	 * Update the display of the maintenance text
	 * @param text The text to be displayed if it is in maintenance
	 */
	public void setMaintenanceText(String text)
	{
		this.maintenance_text.setText(text);
	}
	
	/**
	 * Open or close the dashboard
	 * @param activate True to open the dashboard, false to remove it
	 */
	public void configureDashboard(boolean activate)
	{
		if (activate)
		{
			this.vw_dashboard = new Dashboard_View(ctrl_application);
			
			//size
			int width = getSize().width - getInsets().left - getInsets().right;
			// Same size calculation as the resize listener; keep both in step.
			int height = getSize().height - getInsets().top - getInsets().bottom - getJMenuBar().getHeight();
			
			this.vw_dashboard.setBounds(new Rectangle(0, 0, width, height));
			this.vw_dashboard.validate();
			
			this.desktopPane.add(vw_dashboard);
			
			// Safe only because vw_dashboard has just been created above.
			this.updateDashboard();
		}
		else
		{
			this.desktopPane.remove(vw_dashboard);
			// Clearing the reference stops the resize listener from touching the removed
			// dashboard.
			this.vw_dashboard = null;
		}
		
	}
	
	/**
	 * Update the dashboard
	 */
	public void updateDashboard()
	{
		// Call only while the dashboard is open, since vw_dashboard is null otherwise.
		this.vw_dashboard.updateModel();
	}

	/**
	 * Update the user name in the window title
	 * @param user_name The name of the user
	 */
	public void setApplicationTitle(String user_name)
	{	
		String title = Main.APP_NAME + " - ";
		
		// Produces "APP - V1" without a user and "APP - name - V1" with one. The dev suffix is
		// appended after either form.
		if (user_name.equals(""))
			title += "V" + Main.APP_VERSION;
		else
			title += user_name + " - V" + Main.APP_VERSION;
		
		if (Main.onDev)
			title += " - ON DEV"; 
		
		this.setTitle(title);
	}
	
	/**
	 * Display a message alerting the user that he is not running the latest version of the application
	 * @param isNecessary True if the update is mandatory, in which case the window is closed
	 */
	public void differents_version(boolean isNecessary)
	{
		if (isNecessary)
		{
			SOptionPane.showInformationMessage("Mise à jour nécessaire", "Vous ne possédez pas la dernière version du logiciel. Une mise à jour est nécessaire pour continuer.");
			
			this.dispose();
		}
		else
			SOptionPane.showInformationMessage("Mise à jour disponible", "Une mise à jour est disponible, mais n'est pas obligatoire.");
	}

	/**
	 * Alerts the user that the server is in maintenance, and retries the initialization if the user confirms, else closes the window.
	 */
	public void maintenance()
	{
		int result = SOptionPane.showOkCancelMessage("Maintenance en cours !", "Une maintenance est en cours... Veuillez réessayer plus tard.");

		// Only OK retries the initialization. Cancel or closing the dialog disposes the window and
		// so ends the application.
		if (result == JOptionPane.OK_OPTION)
			ctrl_application.init();
		else
			this.dispose();
	}
	
	/**
	 * Add a internal frame view to the desktop panel. Find if there is already a internal frame active. If true, activate this internal frame on the desktop panel
	 * @param v The internal frame to be added
	 */
	public void addView(JInternalFrame v)
	{
		if (verifyInternalFrame(v))
		{
			// Centres the new frame using its current size. Example: a 1200x800 window and a
			// 400x300 frame give position (400, 250).
			v.setBounds(getWidth() / 2 - v.getWidth() / 2, getHeight() / 2 - v.getHeight() / 2, v.getWidth(), v.getHeight());
			this.desktopPane.add(v);
			v.moveToFront();
		}
	}
	
	/**
	 * Close all internal frames in the desktop panel
	 */
	public void removeAllFrame()
	{
		// getAllFrames() returns an array, so removing frames inside the loop does not disturb the
		// iteration.
		for (JInternalFrame f : desktopPane.getAllFrames())
		{
			f.dispose();
			desktopPane.remove(f);
		}
		
		desktopPane.repaint();
		repaint();
	}
	
	/**
	 * Get all internal frames in the desktop panel
	 * @return Return a array of internal frame
	 */
	public JInternalFrame[] getAllFrame()
	{
		return desktopPane.getAllFrames();
	}
	
	/**
	 * Recalculate the size and position of all the views
	 */
	public void reconfigureView()
	{
		for (JInternalFrame v : desktopPane.getAllFrames())
		{	
			// Width is capped at 50 px less than the window. Height is cut to 150 px less than the
			// window whenever it exceeds 50 px less.
			if (v.getWidth() > getWidth() - 50)
				v.setBounds(v.getX(), v.getY(), getWidth() - 50, v.getHeight());
			
			if (v.getHeight() > getHeight() - 50)
				v.setBounds(v.getX(), v.getY(), v.getWidth(), getHeight() - 150);
			
			// Re-centred after clamping so the new size is used.
			v.setBounds(getWidth() / 2 - v.getWidth() / 2, getHeight() / 2 - v.getHeight() / 2, v.getWidth(), v.getHeight());
			
			v.moveToFront();
		}
	}
	
	/**
	 * Verify if the internal frame already exist, and if it is true, reactivate it
	 * @param v The internal frame to be verified
	 * @return Return true, if the internal frame doesn't exist in the desktop panel, else return false.
	 */
	public boolean verifyInternalFrame(JInternalFrame v)
	{
		for (JInternalFrame f : desktopPane.getAllFrames())
		{
			// Matching uses the exact class, so only one frame per class is kept; a subclass does
			// not match its parent.
			if (v.getClass().equals(f.getClass()))
			{
				f.setBounds(getWidth() / 2 - v.getWidth() / 2, getHeight() / 2 - v.getHeight() / 2, v.getWidth(), v.getHeight());
				f.moveToFront();
				
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Find if a view of the given class already exists
	 * @param v The class of the view to be verified
	 * @return Return true, if the view doesn't exist in the desktop panel, else return false.
	 */
	public boolean verifyInternalFrame(Class<?> v)
	{	
		for (JInternalFrame f : desktopPane.getAllFrames())
		{
			// Same exact-class rule as above, but the existing frame is not moved or raised.
			if (v.equals(f.getClass()))
				return false;
		}
		
		return true;
	}
}
