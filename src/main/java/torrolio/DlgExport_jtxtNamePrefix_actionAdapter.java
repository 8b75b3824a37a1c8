/*
 * Forwards every action event to jtxtNamePrefix_actionPerformed on the DlgExport it was given at
 * construction.
 */
package torrolio;

import java.awt.event.ActionEvent;

class DlgExport_jtxtNamePrefix_actionAdapter
    implements java.awt.event.ActionListener {
  DlgExport adaptee;

  DlgExport_jtxtNamePrefix_actionAdapter(DlgExport adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jtxtNamePrefix_actionPerformed(e);
  }
}
