package torrolio;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Reading colour schemes from .col lines and fitting them in among known schemes.
 */
public class AnnColSchemeTools implements Debug
{
  private static final AnnColSchemeTools global = new AnnColSchemeTools();

  public static AnnColSchemeTools getGlobal()
  {
    return global;
  }

  /**
   * Builds a scheme from the lines of one .col block (as AnnColScheme.exportToString writes it);
   * characters not listed take the default colour.
   */
  public AnnColScheme annColSchemeImport(ArrayList lines)
  {
    AnnColScheme acs = new AnnColScheme();
    acs.colors.clear();
    for (Iterator i = lines.iterator(); i.hasNext();)
    {
      String line = (String) i.next();
      String[] f = ToolBox.explode(line, "\t", 2);
      if (line.startsWith(AnnColScheme.KEYNAME))
        acs.setName(f[1]);
      else if (line.startsWith(AnnColScheme.KEYDEFAULT))
        acs.setDefaultColor(ToolBox.globalToolBox.strToColor(f[1], ",", Color.lightGray));
      else if (f[0].length() > 0)
        acs.setCol(f[0].substring(0, 1), ToolBox.globalToolBox.strToColor(f[1], ",", Color.lightGray));
    }
    return acs;
  }

  /**
   * The name, or the name with the first free number " (2)", " (3)", ... when another scheme
   * holds it in nameTable.
   */
  public String getUniqueName(AnnColScheme acs, String name, HashMap nameTable)
  {
    String unique = name;
    for (int i = 2; nameTable.containsKey(unique) && nameTable.get(unique) != acs; i++)
      unique = name + " (" + i + ")";
    return unique;
  }

  /**
   * The known scheme of the same name and colours, if there is one; otherwise the scheme itself,
   * renamed when its name is taken by a different scheme.
   */
  public AnnColScheme suggestMerge(AnnColScheme acs, HashMap nameTable)
  {
    for (Iterator i = nameTable.values().iterator(); i.hasNext();)
    {
      AnnColScheme known = (AnnColScheme) i.next();
      if (known.getName().equals(acs.getName()) && known.sameColors(acs))
        return known;
    }
    acs.setName(getUniqueName(acs, acs.getName(), nameTable));
    return acs;
  }
}
