/*
 * Forwards each action event to the DlgExport given at construction by calling its
 * jbutOK_actionPerformed.
 */
package torrolio;

import java.awt.event.ActionEvent;

class DlgExport_jbutOK_actionAdapter
    implements java.awt.event.ActionListener {
  DlgExport adaptee;

  DlgExport_jbutOK_actionAdapter(DlgExport adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jbutOK_actionPerformed(e);
  }
}
