package torrolio;

import javax.swing.InputVerifier;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Reads the text of a text field or of an editable combo box and hands it to verifyText. A
 * component with no text, such as a panel, passes.
 */
public abstract class NumberInputVerifier extends InputVerifier
{
  public boolean verify(JComponent input)
  {
    Object text = null;
    if (input instanceof JTextComponent)
      text = ((JTextComponent) input).getText();
    else if (input instanceof JComboBox)
    {
      JComboBox cbo = (JComboBox) input;
      text = cbo.isEditable() ? cbo.getEditor().getItem() : cbo.getSelectedItem();
    }
    else
      return true;
    return text != null && verifyText(text.toString());
  }

  protected abstract boolean verifyText(String text);
}
