/*
 * Forwards None button clicks to DlgAnnColExport.jbutDesel_actionPerformed, which unticks every
 * listed color scheme.
 */
package torrolio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DlgAnnColExport_jbutDesel_actionAdapter implements ActionListener {
    DlgAnnColExport adaptee;

    DlgAnnColExport_jbutDesel_actionAdapter(DlgAnnColExport adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jbutDesel_actionPerformed(e);
    }
}
