package torrolio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The colour schemes the program knows, and the active one used by projects without their own.
 * It starts with the built-in, read-only default scheme active.
 */
public class AnnColSchemeManager implements Debug
{
  private static AnnColSchemeManager globalManager = null;

  private ArrayList schemes = new ArrayList();
  private AnnColScheme active;

  public AnnColSchemeManager()
  {
    active = new AnnColScheme();
    active.setName("Default");
    active.setReadOnly(true);
    schemes.add(active);
  }

  public static synchronized AnnColSchemeManager getGlobalManager()
  {
    if (globalManager == null)
      globalManager = new AnnColSchemeManager();
    return globalManager;
  }

  public AnnColScheme getActive()
  {
    return active;
  }

  public void setActive(AnnColScheme acs)
  {
    if (acs != null)
      active = acs;
  }

  /**
   * The first known scheme of that name, or null.
   */
  public AnnColScheme getByName(String name)
  {
    for (Iterator i = schemes.iterator(); i.hasNext();)
    {
      AnnColScheme acs = (AnnColScheme) i.next();
      if (acs.getName().equals(name))
        return acs;
    }
    return null;
  }

  /**
   * Reads a scheme from its .col lines and returns the known scheme it equals, or adds it, under a
   * new name when its name is taken.
   */
  public AnnColScheme importAndMerge(ArrayList lines)
  {
    AnnColSchemeTools tools = AnnColSchemeTools.getGlobal();
    HashMap nameTable = new HashMap();
    for (Iterator i = schemes.iterator(); i.hasNext();)
    {
      AnnColScheme acs = (AnnColScheme) i.next();
      nameTable.put(acs.getName(), acs);
    }
    AnnColScheme acs = tools.suggestMerge(tools.annColSchemeImport(lines), nameTable);
    if (!schemes.contains(acs))
      schemes.add(acs);
    return acs;
  }

  public Iterator iterator()
  {
    return schemes.iterator();
  }

  public void add(int index, AnnColScheme acs)
  {
    schemes.add(index, acs);
  }

  /**
   * Removes the scheme, or else the known scheme of its name. Read-only schemes stay.
   */
  public boolean remove(AnnColScheme acs)
  {
    AnnColScheme known = schemes.contains(acs) ? acs : getByName(acs.getName());
    if (known == null || known.isReadOnly())
      return false;
    if (active == known)
      active = (AnnColScheme) schemes.get(0);
    return schemes.remove(known);
  }
}
