/*
 * Action listener that forwards each event to jButton1_actionPerformed on the DlgExport it was
 * created with.
 */
package torrolio;

import java.awt.event.ActionEvent;

class DlgExport_jButton1_actionAdapter
    implements java.awt.event.ActionListener {
  DlgExport adaptee;

  DlgExport_jButton1_actionAdapter(DlgExport adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButton1_actionPerformed(e);
  }
}
