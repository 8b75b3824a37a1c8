package torrolio;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A named colour scheme for annotation strings: a colour for each annotation character, and a
 * default colour for any other character.
 */
public class AnnColScheme implements Debug
{
  public static final String KEYNAME = "ColSchemeName";
  public static final String KEYDEFAULT = "DefaultColor";

  private String name = "Default";
  private boolean readOnly = false;
  // annotation character (a one-letter String) -> Color
  HashMap colors = new HashMap();
  Color defaultColor = Color.lightGray;

  /**
   * The program's default characters: exons, introns, UTRs and exon borders.
   */
  public AnnColScheme()
  {
    colors.put("E", ToolBox.darkGreen);
    colors.put("I", Color.orange);
    colors.put("5", Color.blue);
    colors.put("3", Color.cyan);
    colors.put("(", Color.red);
    colors.put(")", Color.red);
    colors.put("-", Color.white);
  }

  public Color getCol(String annChar)
  {
    Color c = (Color) colors.get(annChar);
    return c == null ? defaultColor : c;
  }

  public Color getCol(char annChar)
  {
    return getCol(String.valueOf(annChar));
  }

  public void setCol(String annChar, Color c)
  {
    colors.put(annChar, c);
  }

  public Color getDefaultColor()
  {
    return defaultColor;
  }

  public void setDefaultColor(Color c)
  {
    defaultColor = c;
  }

  /**
   * The annotation characters in sorted order.
   */
  public ArrayList getChars()
  {
    ArrayList l = new ArrayList(colors.keySet());
    Collections.sort(l);
    return l;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public boolean isReadOnly()
  {
    return readOnly;
  }

  public void setReadOnly(boolean readOnly)
  {
    this.readOnly = readOnly;
  }

  /**
   * Takes over name, colours and default colour of the other scheme.
   */
  public void importValues(AnnColScheme other)
  {
    name = other.name;
    colors = new HashMap(other.colors);
    defaultColor = other.defaultColor;
  }

  /**
   * True when both give every character the same colour, whatever their names.
   */
  public boolean sameColors(AnnColScheme other)
  {
    return colors.equals(other.colors) && defaultColor.equals(other.defaultColor);
  }

  public Object clone()
  {
    AnnColScheme acs = new AnnColScheme();
    acs.importValues(this);
    acs.readOnly = readOnly;
    return acs;
  }

  /**
   * The .col text block: a ColSchemeName line, a line for each character and a DefaultColor
   * line, colours as r,g,b.
   */
  public String exportToString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(KEYNAME).append('\t').append(name).append('\n');
    for (Iterator i = getChars().iterator(); i.hasNext();)
    {
      String c = (String) i.next();
      sb.append(c).append('\t').append(ToolBox.globalToolBox.colorToString(getCol(c), ",")).append('\n');
    }
    sb.append(KEYDEFAULT).append('\t').append(ToolBox.globalToolBox.colorToString(defaultColor, ",")).append('\n');
    return sb.toString();
  }

  public String toString()
  {
    return name;
  }
}
