/*
 * Listener that relays every action event to jchkMisMatch_actionPerformed on the DlgExport
 * instance passed to its constructor.
 */
package torrolio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DlgExport_jchkMisMatch_actionAdapter implements ActionListener {
  DlgExport adaptee;

  DlgExport_jchkMisMatch_actionAdapter(DlgExport adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jchkMisMatch_actionPerformed(e);
  }
}
