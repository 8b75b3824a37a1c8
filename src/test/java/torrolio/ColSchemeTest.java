/*
 * Tests annotation colour schemes through JUnit, covering five areas: the tab-separated export
 * text and its import back, the merge of an incoming scheme into known names, the manager's
 * built-in read-only Default, the table model that edits a scheme, and the scheme dialog's Dup,
 * Apply and Delete actions. The two dialog tests work on the global manager, so the delete test
 * sets the active scheme back before disposing the dialog. Helpers at the end pick a combo entry
 * by name, answer a confirmation box from a second thread, and test manager membership by
 * identity.
 */
package torrolio;

import static org.junit.Assert.*;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

/**
 * Annotation colour schemes: colours, the .col text, merging and the scheme dialog.
 */
public class ColSchemeTest
{
  /**
   * Splits on newline only. String.split drops trailing empty strings, so the final newline of an
   * export adds no empty element. Copying into an ArrayList gives a list that can change size,
   * unlike the fixed-size view from Arrays.asList.
   */
  static ArrayList lines(String text)
  {
    return new ArrayList(Arrays.asList(text.split("\n")));
  }

  @Test
  public void exportedSchemeImportsWithTheSameColours()
  {
    AnnColScheme acs = new AnnColScheme();
    acs.setName("Round trip");
    acs.setCol("X", new Color(1, 2, 3));
    acs.setDefaultColor(new Color(9, 8, 7));
    // The export puts the name line first, then one line per character with its r,g,b values, and
    // the default colour last.
    String text = acs.exportToString();
    assertTrue(text.startsWith("ColSchemeName\tRound trip\n"));
    assertTrue(text.contains("X\t1,2,3\n"));
    assertTrue(text.endsWith("DefaultColor\t9,8,7\n"));

    // A character with no colour of its own, here "?", falls back to the default colour, whether
    // it is asked for as a char or as a String.
    AnnColScheme back = AnnColSchemeTools.getGlobal().annColSchemeImport(lines(text));
    assertEquals("Round trip", back.getName());
    assertTrue(back.sameColors(acs));
    assertEquals(new Color(1, 2, 3), back.getCol('X'));
    assertEquals(new Color(9, 8, 7), back.getCol("?"));
  }

  @Test
  public void mergeReusesEqualSchemesAndRenamesOthers()
  {
    AnnColSchemeTools tools = AnnColSchemeTools.getGlobal();
    AnnColScheme known = new AnnColScheme();
    known.setName("S");
    HashMap names = new HashMap();
    names.put("S", known);

    // A clone with equal colours merges into the known scheme, so the known instance comes back
    // rather than the clone.
    AnnColScheme same = (AnnColScheme) known.clone();
    assertSame(known, tools.suggestMerge(same, names));

    // Once a colour differs, the incoming scheme is kept and renamed to the first free numbered
    // suffix. With "S (2)" registered, the next free name is "S (3)". A scheme asking for a name
    // it already holds keeps it, and a free name comes back unchanged.
    AnnColScheme other = (AnnColScheme) known.clone();
    other.setCol("E", Color.black);
    assertSame(other, tools.suggestMerge(other, names));
    assertEquals("S (2)", other.getName());
    names.put("S (2)", other);
    assertEquals("S (3)", tools.getUniqueName(new AnnColScheme(), "S", names));
    assertEquals("S (2)", tools.getUniqueName(other, "S (2)", names));
    assertEquals("T", tools.getUniqueName(other, "T", names));
  }

  @Test
  public void managerMergesProjectSchemesAndKeepsBuiltIns()
  {
    // A new manager starts with the read-only built-in "Default" active, and remove refuses that
    // scheme.
    AnnColSchemeManager man = new AnnColSchemeManager();
    AnnColScheme def = man.getActive();
    assertTrue(def.isReadOnly());
    assertSame(def, man.getByName("Default"));
    assertFalse(man.remove(def));

    AnnColScheme mine = new AnnColScheme();
    mine.setName("Mine");
    mine.setCol("E", Color.pink);
    // Importing the same text twice yields the same managed instance. After one colour changes,
    // the third import arrives as a new scheme named "Mine (2)".
    AnnColScheme in = man.importAndMerge(lines(mine.exportToString()));
    assertSame(in, man.getByName("Mine"));
    assertSame(in, man.importAndMerge(lines(mine.exportToString())));
    mine.setCol("E", Color.black);
    AnnColScheme renamed = man.importAndMerge(lines(mine.exportToString()));
    assertEquals("Mine (2)", renamed.getName());

    // a working copy removes the known scheme of its name
    assertTrue(man.remove((AnnColScheme) in.clone()));
    assertNull(man.getByName("Mine"));
  }

  @Test
  public void tableEditsTheSchemeUnlessReadOnly()
  {
    AnnColScheme acs = new AnnColScheme();
    // The table has one row per scheme character plus one extra last row. Column 1 holds Colors,
    // which stay editable only while the scheme is not read-only.
    AnnColSchemeDM dm = new AnnColSchemeDM(acs);
    assertEquals(acs.getChars().size() + 1, dm.getRowCount());
    assertEquals(Color.class, dm.getColumnClass(1));
    int row = acs.getChars().indexOf("E");
    dm.setValueAt(Color.yellow, row, 1);
    assertEquals(Color.yellow, acs.getCol("E"));
    // Setting the extra last row is expected to set the colour that getCol then returns for "Z".
    dm.setValueAt(Color.blue, dm.getRowCount() - 1, 1);
    assertEquals(Color.blue, acs.getCol("Z"));
    assertTrue(dm.isCellEditable(row, 1));
    acs.setReadOnly(true);
    assertFalse(dm.isCellEditable(row, 1));
  }

  @Test
  public void dialogAppliesANewSchemeToTheProjectOnly() throws Exception
  {
    // Dup selects a writable copy. Apply stores it in the global manager and sets it on the
    // project without changing the manager's global active scheme.
    OwzProject p = ProjectTest.project(TestFiles.dir());
    AnnColSchemeManager man = AnnColSchemeManager.getGlobalManager();
    AnnColScheme global = man.getActive();
    DlgAnnCol dlg = new DlgAnnCol();
    dlg.setProject(p);
    dlg.jcmdDup_actionPerformed(null);
    AnnColScheme dup = (AnnColScheme) dlg.jcboChooser.getSelectedItem();
    assertFalse(dup.isReadOnly());
    dup.setCol("E", Color.black);
    dlg.jbutApply_actionPerformed(null);
    // the project holds the manager's scheme, so later applied edits reach it
    assertSame(man.getByName(dup.getName()), p.getColScheme());
    assertEquals(Color.black, p.getColScheme().getCol("E"));
    assertSame(global, man.getActive());
    // A second Apply after editing the same dialog copy must reach the project too, since the
    // project holds the manager's instance.
    dup.setCol("E", Color.white);
    dlg.jbutApply_actionPerformed(null);
    assertEquals(Color.white, p.getColScheme().getCol("E"));
    dlg.dispose();
  }

  @Test
  public void dialogDeletesARenamedSchemeFromTheManager() throws Exception
  {
    AnnColSchemeManager man = AnnColSchemeManager.getGlobalManager();
    AnnColScheme global = man.getActive();
    AnnColScheme mine = new AnnColScheme();
    mine.setName("To delete");
    // Index 0 puts the scheme first in the manager, so the dialog opened with no project lists it.
    man.add(0, mine);
    DlgAnnCol dlg = new DlgAnnCol();
    dlg.setProject(null);
    // Delete and confirm, then Cancel: reopened, the scheme is listed, and Apply keeps it
    select(dlg, "To delete");
    deleteConfirmed(dlg);
    dlg.jbutCancel_actionPerformed(null);
    dlg.setProject(null);
    assertNotNull(select(dlg, "To delete"));
    dlg.apply();
    assertTrue(contains(man, mine));
    // The entry select returns is the dialog's working copy. Renaming it before Delete checks that
    // Delete followed by Apply still removes the manager's scheme, even though the copy no longer
    // carries that scheme's name.
    AnnColScheme copy = select(dlg, "To delete");
    // typed into the combo box's editor
    copy.setName("Renamed");
    deleteConfirmed(dlg);
    // After Delete the combo box has moved on to another entry.
    assertNotSame(copy, dlg.jcboChooser.getSelectedItem());
    dlg.jbutApply_actionPerformed(null);
    assertFalse(contains(man, mine));
    // the global active is one the manager holds
    assertTrue(contains(man, man.getActive()));
    man.setActive(global);
    dlg.dispose();
  }

  /**
   * Selects the last entry whose toString equals the name, since the loop keeps going after a
   * match, and returns it. With no match it selects null and returns null.
   */
  static AnnColScheme select(DlgAnnCol dlg, String name)
  {
    AnnColScheme found = null;
    for (int i = 0; i < dlg.jcboChooser.getItemCount(); i++)
      if (dlg.jcboChooser.getItemAt(i).toString().equals(name))
        found = (AnnColScheme) dlg.jcboChooser.getItemAt(i);
    dlg.jcboChooser.setSelectedItem(found);
    return found;
  }

  /**
   * A second thread waits for the JOptionPane to show and then queues OK_OPTION on the event
   * thread; setting the pane's value closes it as if OK were pressed. Meanwhile invokeAndWait runs
   * the Delete action on the event thread and returns only after the action completes.
   */
  static void deleteConfirmed(DlgAnnCol dlg) throws Exception
  {
    new Thread(() -> {
      try
      {
        javax.swing.JOptionPane pane = AppTest.shown(javax.swing.JOptionPane.class);
        javax.swing.SwingUtilities.invokeLater(() -> pane.setValue(javax.swing.JOptionPane.OK_OPTION));
      }
      catch (Exception e)
      {
      }
    }).start();
    javax.swing.SwingUtilities.invokeAndWait(() -> dlg.jcmdDel_actionPerformed(null));
  }

  /**
   * Compares by identity rather than equals, because clones can carry the same name and colours as
   * the managed scheme.
   */
  static boolean contains(AnnColSchemeManager man, AnnColScheme acs)
  {
    for (java.util.Iterator i = man.iterator(); i.hasNext();)
      if (i.next() == acs)
        return true;
    return false;
  }
}
