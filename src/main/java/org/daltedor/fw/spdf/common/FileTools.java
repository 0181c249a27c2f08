/*
 * Wraps Swing file choosers for picking a save path, a directory or a file to open; each returns
 * an absolute path, or an empty string when the dialog is not approved. The save variants append
 * the requested extension and ask before overwriting a file that already exists. If the user
 * refuses, the same method is called again from that path, so the loop ends only on cancel or on a
 * new or confirmed path. Variants without a parent attach their dialogs to LayoutConfig.frame.
 */
package org.daltedor.fw.spdf.common;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.daltedor.fw.layout.common.LayoutConfig;
import org.daltedor.fw.layout.pane.SOptionPane;

public class FileTools {
    public static String pathChoose(String default_path, String type) {
        JFileChooser fc = new JFileChooser(default_path);
        int returnVal = fc.showDialog(LayoutConfig.frame, "Sauvegarde");

        String path = "";

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            path = fc.getSelectedFile().getAbsolutePath();

            // The check uses the bare type with no dot: with type pdf, /docs/report becomes
            // /docs/report.pdf, while report.pdf is left as is.
            if (!path.isEmpty() && !path.endsWith(type))
                path += ("." + type);

            if (new File(path).exists()) {
                // Any answer but yes, including closing the prompt, recurses with the rejected
                // path as the new starting point and returns whatever that call yields.
                if (SOptionPane.showYesNoMessage("Information", "Voulez vous écraser le fichier existant ?") != JOptionPane.YES_OPTION)
                    return pathChoose(path, type);
            }
        }

        return path;
    }

    /**
     * Same flow as the three-argument form, but the chooser preselects default_name, and the
     * recursive retry preselects it again.
     */
    public static String pathChoose(String default_path, String default_name, String type) {
        JFileChooser fc = new JFileChooser(default_path);
        fc.setSelectedFile(new File(default_name));

        int returnVal = fc.showDialog(LayoutConfig.frame, "Sauvegarde");

        String path = "";

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            path = fc.getSelectedFile().getAbsolutePath();

            if (!path.isEmpty() && !path.endsWith(type))
                path += ("." + type);

            if (new File(path).exists()) {
                if (SOptionPane.showYesNoMessage("Information", "Voulez vous écraser le fichier existant ?") != JOptionPane.YES_OPTION)
                    return pathChoose(path, default_name, type);
            }
        }

        return path;
    }

    /**
     * Same flow as pathChoose(String, String), except that parent, not LayoutConfig.frame, owns
     * both the chooser and the overwrite prompt.
     */
    public static String pathChoose(Component parent, String default_path, String type) {
        JFileChooser fc = new JFileChooser(default_path);
        int returnVal = fc.showDialog(parent, "Sauvegarde");

        String path = "";

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            path = fc.getSelectedFile().getAbsolutePath();

            if (!path.isEmpty() && !path.endsWith(type))
                path += ("." + type);

            if (new File(path).exists()) {
                if (SOptionPane.showYesNoMessage(parent, "Information",
                        "Voulez vous écraser le fichier existant ?") != JOptionPane.YES_OPTION)
                    return pathChoose(parent, path, type);
            }
        }

        return path;
    }

    /**
     * Parent-owned form of the preselected-name variant; the retry keeps both parent and
     * default_name.
     */
    public static String pathChoose(Component parent, String default_path, String default_name, String type) {
        JFileChooser fc = new JFileChooser(default_path);
        fc.setSelectedFile(new File(default_name));

        int returnVal = fc.showDialog(parent, "Sauvegarde");

        String path = "";

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            path = fc.getSelectedFile().getAbsolutePath();

            if (!path.isEmpty() && !path.endsWith(type))
                path += ("." + type);

            if (new File(path).exists()) {
                if (SOptionPane.showYesNoMessage(parent, "Information",
                        "Voulez vous écraser le fichier existant ?") != JOptionPane.YES_OPTION)
                    return pathChoose(parent, path, default_name, type);
            }
        }

        return path;
    }

    public static String openDirectory(String default_path) {
        JFileChooser fc = new JFileChooser(default_path);
        // Only directories can be picked, so the returned path names a folder.
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        int returnVal = fc.showDialog(LayoutConfig.frame, "Ouvrir");

        String path = "";

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            path = fc.getSelectedFile().getAbsolutePath();
        }

        return path;
    }

    /**
     * Shows an open dialog whose list is filtered by the file name ending in format, with comment
     * as the filter's label.
     */
    public static String openFile(final String format, final String comment) {
        JFileChooser fc = new JFileChooser("");
        FileFilter ff = new FileFilter() {

            @Override
            public boolean accept(File f) {
                // Directories are accepted so the user can still move into them; files match by a
                // plain name suffix, so format works with or without its dot.
                if (f.isDirectory()) {
                    return true;
                } else if (f.getName().endsWith(format)) {
                    return true;
                }

                return false;
            }

            @Override
            public String getDescription() {
                return comment;
            }

        };

        fc.setFileFilter(ff);

        int returnVal = fc.showDialog(LayoutConfig.frame, "Ouvrir");

        String path = "";

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            path = fc.getSelectedFile().getAbsolutePath();
        }

        return path;
    }
}
