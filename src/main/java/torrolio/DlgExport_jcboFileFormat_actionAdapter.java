/*
 * Action listener passing every event unchanged to jcboFileFormat_actionPerformed on the DlgExport
 * it was constructed with.
 */
package torrolio;

import java.awt.event.ActionEvent;

class DlgExport_jcboFileFormat_actionAdapter
    implements java.awt.event.ActionListener {
  DlgExport adaptee;

  DlgExport_jcboFileFormat_actionAdapter(DlgExport adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jcboFileFormat_actionPerformed(e);
  }
}
