/*
 * Forwards OK button clicks to DlgAnnColExport.jbutOK_actionPerformed, which writes the ticked
 * color schemes to a file.
 */
package torrolio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DlgAnnColExport_jbutOK_actionAdapter implements ActionListener {
    DlgAnnColExport adaptee;

    DlgAnnColExport_jbutOK_actionAdapter(DlgAnnColExport adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jbutOK_actionPerformed(e);
    }
}
