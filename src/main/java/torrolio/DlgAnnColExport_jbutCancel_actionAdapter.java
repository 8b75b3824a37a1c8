/*
 * Forwards Cancel button clicks to DlgAnnColExport.jbutCancel_actionPerformed, which closes the
 * dialog without writing anything.
 */
package torrolio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DlgAnnColExport_jbutCancel_actionAdapter implements ActionListener {
    DlgAnnColExport adaptee;

    DlgAnnColExport_jbutCancel_actionAdapter(DlgAnnColExport adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jbutCancel_actionPerformed(e);
    }
}
