// Stand-in for the host's print dialog: shows the print panels in tabs with Preview, Print and Close; with
// no printer here, Print writes the pages as PNG files into the folder named by the setting uvc.print.dir.
package printing;

import com.uvc.module.PluggablePanelInterface;

import ui.print.pages.EmbeddingPrinter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class PrintDialog {
    /** Shows the panels that are not null; Preview is the default button when preview is asked. */
    public static void show(Frame owner, PluggablePanelInterface[] panels, boolean preview) {
        if (panels == null)
            return;
        JDialog dialog = new JDialog(owner, "Print");
        JTabbedPane tabs = new JTabbedPane();
        for (PluggablePanelInterface panel : panels) {
            if (panel == null)
                continue;
            panel.initialize(dialog, dialog);
            tabs.addTab(panel.getTitle(), panel.getPanel());
            if (((BasePrintPanel) panel).bDefaultPanel)
                tabs.setSelectedComponent(panel.getPanel());
        }
        JButton previewButton = new JButton("Preview"), printButton = new JButton("Print"), closeButton = new JButton("Close");
        previewButton.addActionListener(e -> print(tabs, true));
        printButton.addActionListener(e -> {
            if (print(tabs, false))
                dialog.dispose();
        });
        closeButton.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttons.add(previewButton);
        buttons.add(printButton);
        buttons.add(closeButton);
        dialog.add(tabs, BorderLayout.CENTER);
        dialog.add(buttons, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(preview ? previewButton : printButton);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }

    /** Applies the selected panel's settings (doOk(false)), prepares its document and has it printed (doOk(true))
     *  to the printer folder, or to a preview window. */
    private static boolean print(JTabbedPane tabs, boolean preview) {
        BasePrintPanel panel = (BasePrintPanel) tabs.getSelectedComponent();
        if (!panel.doOk(false))
            return false;
        panel.outputTarget = preview ? null : new EmbeddingPrinter(new File(System.getProperty("uvc.print.dir",
                System.getProperty("user.home") + "/.uvc-notes/print")));
        panel.document = panel.prepareDocument(null, panel.pageSetupPanel.getPageFormat(true));
        return panel.doOk(true);
    }
}
