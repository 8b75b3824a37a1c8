/*
 * Relays each action event to jrbAntiSense_actionPerformed on the DlgExport supplied at
 * construction, adding no logic of its own.
 */
package torrolio;

import java.awt.event.ActionEvent;

class DlgExport_jrbAntiSense_actionAdapter
    implements java.awt.event.ActionListener {
  DlgExport adaptee;

  DlgExport_jrbAntiSense_actionAdapter(DlgExport adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jrbAntiSense_actionPerformed(e);
  }
}
