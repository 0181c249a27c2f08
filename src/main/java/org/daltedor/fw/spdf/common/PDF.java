/*
 * Base for PDF builders that own one PDFBox document with three embedded TrueType fonts loaded
 * from classpath resources. It also offers static helpers to save or print finished documents. A
 * subclass fills the document in createDocument, measures text with getStringWidth and
 * getStringHeight, and sets page and contentStream, which start null. Saving goes through
 * FileTools choosers, shows a status message and opens the saved file; on a locked-file error it
 * offers a retry. Printing shows one print dialog and sends each given document with the chosen
 * settings.
 */
package org.daltedor.fw.spdf.common;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JOptionPane;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.printing.PDFPageable;
import org.daltedor.fw.layout.contener.SFrame;
import org.daltedor.fw.layout.pane.SOptionPane;
import org.daltedor.fw.log.common.LogTools;

public abstract class PDF {
    public static int EXPORT = 0;
    public static int PRINT = 1;

    /**
     * Created by the constructor; every font is loaded into it, and closeDocument releases it.
     */
    protected PDDocument document = null;

    protected PDPage page = null;

    /**
     * closeStream skips a null stream, so closing is harmless before a subclass opens one.
     */
    protected PDPageContentStream contentStream = null;

    protected PDFont bold_font = null;

    protected PDFont normal_font = null;

    protected PDFont bold_italic_font = null;

    /**
     * Each font is loaded into this document, so it is embedded in whatever the document saves. An
     * IOException on any load is logged as PDF01, and the fonts not yet loaded stay null.
     */
    public PDF() {
        // Create a document
        document = new PDDocument();

        // Load fonts
        try {
            bold_font = PDType0Font.load(document,
                    PDF.class.getResource("/org/daltedor/fw/font/ubuntu/ubuntu_b.ttf").openStream());

            normal_font = PDType0Font.load(document,
                    PDF.class.getResource("/org/daltedor/fw/font/ubuntu/ubuntu_l.ttf").openStream());

            bold_italic_font = PDType0Font.load(document,
                    PDF.class.getResource("/org/daltedor/fw/font/ubuntu/ubuntu_bl.ttf").openStream());
        } catch (IOException e) {
            LogTools.addErrorLog("PDF01", e);
        }
    }

    public abstract void createDocument() throws IOException;

    public PDDocument getDocument() {
        return document;
    }

    /**
     * PDFBox font widths are in thousandths of a text unit, so dividing by 1000 and multiplying by
     * size gives points: a width of 500 at size 12 gives 6.
     */
    public float getStringWidth(String text, PDFont font, int size) throws IOException {
        return (font.getStringWidth(text) / 1000f) * size;
    }

    /**
     * Uses the height of the whole font's bounding box, not of any given string, scaled the same
     * way: a box 1200 high at size 10 gives 12.
     */
    public float getStringHeight(PDFont font, int size) {
        return (font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000f) * size;
    }

    /**
     * Closes the content stream before the document it writes into; any failure is logged, not
     * thrown.
     */
    @Deprecated
    public void close() {
        closeStream();
        closeDocument();
    }

    /**
     * A close failure is logged as PDF98 and swallowed, so callers can go on to closeDocument.
     */
    public void closeStream() {
        if (contentStream != null) {
            try {
                contentStream.close();
            } catch (IOException e) {
                LogTools.addErrorLog("PDF98", e);
            }
        }
    }

    /**
     * Same pattern as closeStream, logging under PDF99.
     */
    public void closeDocument() {
        if (document != null) {
            try {
                document.close();
            } catch (IOException e) {
                LogTools.addErrorLog("PDF99", e);
            }
        }
    }

    /**
     * Asks for a path through FileTools, saves, reports success and opens the file in its default
     * desktop application. Only an IOException whose message holds the French locked-file text is
     * retried: the user is told to close the file and the chooser reopens from the failed path.
     * Any other IOException is logged as PDF03.
     */
    @Deprecated
    public void save(String default_path) {
        String path = "";

        if (!(path = FileTools.pathChoose(default_path, "pdf")).equals("")) {
            try {
                document.save(path);

                SOptionPane.showInformationMessage("PDF", "Sauvegarde effectuée.");

                Desktop.getDesktop().open(new File(path));
            } catch (IOException e) {
                if (e.getMessage()
                        .contains("(Le processus ne peut pas accéder au fichier car ce fichier est utilisé par un autre processus)")) {
                    SOptionPane.showErrorMessage("PDF",
                            "Le fichier est déjà utilisé. Veuillez le fermer pour pouvoir le remplacer !");

                    save(path);
                } else
                    LogTools.addErrorLog("PDF03", e);
            }
        } else
            SOptionPane.showInformationMessage("PDF", "Sauvegarde annulée.");
    }

    /**
     * Same as save(String), except that the chooser preselects default_name; the locked-file retry
     * goes through save(String), so that retry loses the preselected name.
     */
    @Deprecated
    public void save(String default_path, String default_name) {
        String path = "";

        if (!(path = FileTools.pathChoose(default_path, default_name, "pdf")).equals("")) {
            try {
                document.save(path);

                SOptionPane.showInformationMessage("PDF", "Sauvegarde effectuée.");

                Desktop.getDesktop().open(new File(path));
            } catch (IOException e) {
                if (e.getMessage()
                        .contains("(Le processus ne peut pas accéder au fichier car ce fichier est utilisé par un autre processus)")) {
                    SOptionPane.showErrorMessage("PDF",
                            "Le fichier est déjà utilisé. Veuillez le fermer pour pouvoir le remplacer !");

                    save(path);
                } else
                    LogTools.addErrorLog("PDF03", e);
            }
        } else
            SOptionPane.showInformationMessage("PDF", "Sauvegarde annulée.");
    }

    /**
     * These overloads fill missing arguments with empty strings and with_choose true before
     * reaching the four-argument save.
     */
    public static void save(PDDocument document) throws IOException {
        save(document, "");
    }

    public static void save(PDDocument document, String default_path) throws IOException {
        save(document, default_path, "");
    }

    public static void save(PDDocument document, String default_path, String default_name) throws IOException {
        save(document, default_path, default_name, true);
    }

    /**
     * Without the chooser, the path is built directly: default_path out and default_name invoice
     * give out/invoice.pdf where the separator is /, and invoice.pdf keeps its single extension.
     * Such saves show no success message and open nothing.
     */
    public static void save(PDDocument document, String default_path, String default_name, boolean with_choose)
            throws IOException {
        String path = with_choose ? getPath(default_path, default_name)
                : default_path + File.separatorChar + default_name + (default_name.endsWith(".pdf") ? "" : ".pdf");

        // Only a cancelled chooser yields an empty path here, since the built path always contains
        // a separator.
        if (path.isEmpty()) {
            SOptionPane.showInformationMessage("PDF", "Sauvegarde annulée.");

            return;
        }

        try {
            document.save(path);

            if (with_choose) {
                SOptionPane.showInformationMessage("PDF", "Sauvegarde effectuée.");

                Desktop.getDesktop().open(new File(path));
            }
        } catch (IOException e) {
            // Any IOException without the French locked-file message propagates to the caller
            // unchanged.
            if (!e.getMessage()
                    .contains("(Le processus ne peut pas accéder au fichier car ce fichier est utilisé par un autre processus)"))
                throw e;

            // OK means retry. With the chooser, the failed path is passed as both folder and
            // name so the dialog reopens on it; without it, the same defaults are tried again.
            if (SOptionPane.showOkCancelMessage("PDF",
                    "Le fichier est ouvert. Veuillez le fermer avant de continuer, ou annuler la création du fichier.") == JOptionPane.OK_OPTION)
                save(document, with_choose ? path : default_path, with_choose ? path : default_name, with_choose);
            else
                SOptionPane.showInformationMessage("PDF", "Sauvegarde annulée.");
        }
    }

    public static void save(SFrame main_view, PDDocument document) throws IOException {
        save(main_view, document, "");
    }

    public static void save(SFrame main_view, PDDocument document, String default_path) throws IOException {
        save(main_view, document, default_path, "");
    }

    public static void save(SFrame main_view, PDDocument document, String default_path, String default_name)
            throws IOException {
        save(main_view, document, default_path, default_name, true);
    }

    /**
     * Mirror of the four-argument save that passes main_view to the chooser and to every message
     * dialog, retries included.
     */
    public static void save(SFrame main_view, PDDocument document, String default_path, String default_name,
            boolean with_choose) throws IOException {
        String path = with_choose ? getPath(main_view, default_path, default_name)
                : default_path + File.separatorChar + default_name + (default_name.endsWith(".pdf") ? "" : ".pdf");

        if (path.isEmpty()) {
            SOptionPane.showInformationMessage(main_view, "PDF", "Sauvegarde annulée.");

            return;
        }

        try {
            document.save(path);

            if (with_choose) {
                SOptionPane.showInformationMessage(main_view, "PDF", "Sauvegarde effectuée.");

                Desktop.getDesktop().open(new File(path));
            }
        } catch (IOException e) {
            if (!e.getMessage()
                    .contains("(Le processus ne peut pas accéder au fichier car ce fichier est utilisé par un autre processus)"))
                throw e;

            if (SOptionPane.showOkCancelMessage(main_view, "PDF",
                    "Le fichier est ouvert. Veuillez le fermer avant de continuer, ou annuler la création du fichier.") == JOptionPane.OK_OPTION)
                save(main_view, document, with_choose ? path : default_path, with_choose ? path : default_name,
                        with_choose);
            else
                SOptionPane.showInformationMessage(main_view, "PDF", "Sauvegarde annulée.");
        }
    }

    /**
     * An empty default_name selects the chooser form that has no preselected file; both forms
     * return an empty string on cancel.
     */
    private static String getPath(String default_path, String default_name) {
        String path = "";

        if (default_name.isEmpty()) {
            path = FileTools.pathChoose(default_path, "pdf");
        } else {
            path = FileTools.pathChoose(default_path, default_name, "pdf");
        }

        return path;
    }

    /**
     * Parent-owned version of getPath, used by the SFrame save overloads.
     */
    private static String getPath(Component parent, String default_path, String default_name) {
        String path = "";

        if (default_name.isEmpty()) {
            path = FileTools.pathChoose(parent, default_path, "pdf");
        } else {
            path = FileTools.pathChoose(parent, default_path, default_name, "pdf");
        }

        return path;
    }

    /**
     * Shows one print dialog and, if it is confirmed, prints the documents in order with a
     * separate print call each. Declining prints nothing, and a PrinterException stops the
     * remaining documents.
     */
    public static void print(PDDocument... documents) throws PrinterException {
        if (documents.length == 0) {
            return;
        }

        PrinterJob job = PrinterJob.getPrinterJob();

        PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
        // The dialog is opened on the first document's pages; the attribute set it fills is then
        // reused for every document.
        job.setPageable(new PDFPageable(documents[0]));

        if (job.printDialog(pras)) {
            for (PDDocument document : documents) {
                job.setPageable(new PDFPageable(document));
                job.print(pras);
            }
        }
    }
}
