/*
 * Key listener passing only key releases to jtxtNamePrefix_keyReleased on its DlgExport; key
 * presses and typed keys keep KeyAdapter's empty defaults.
 */
package torrolio;

import java.awt.event.KeyEvent;

class DlgExport_jtxtNamePrefix_keyAdapter extends java.awt.event.KeyAdapter {
  DlgExport adaptee;

  DlgExport_jtxtNamePrefix_keyAdapter(DlgExport adaptee) {
    this.adaptee = adaptee;
  }

  public void keyReleased(KeyEvent e) {
    adaptee.jtxtNamePrefix_keyReleased(e);
  }
}
