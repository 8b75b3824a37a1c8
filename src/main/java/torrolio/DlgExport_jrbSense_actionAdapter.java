/*
 * Relays each action event to jrbSense_actionPerformed on the DlgExport supplied at construction,
 * adding no logic of its own.
 */
package torrolio;

import java.awt.event.ActionEvent;

class DlgExport_jrbSense_actionAdapter
    implements java.awt.event.ActionListener {
  DlgExport adaptee;

  DlgExport_jrbSense_actionAdapter(DlgExport adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jrbSense_actionPerformed(e);
  }
}
