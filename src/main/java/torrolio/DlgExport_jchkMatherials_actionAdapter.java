/*
 * Forwards each action event to the shared optionChanged handler of its DlgExport, not to a
 * handler named for this control.
 */
package torrolio;

import java.awt.event.ActionEvent;

class DlgExport_jchkMatherials_actionAdapter
    implements java.awt.event.ActionListener {
  DlgExport adaptee;

  DlgExport_jchkMatherials_actionAdapter(DlgExport adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.optionChanged(e);
  }
}
