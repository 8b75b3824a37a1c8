/*
 * Lets the user edit, create, duplicate, delete, import and export the color schemes kept by the
 * global AnnColSchemeManager, then pick one for a project or as the global active scheme. On each
 * setProject the dialog rebuilds working copies of the manager's schemes. mapColSchemes links each
 * working copy to its original, nameTable indexes copies by name, and deleteTable collects
 * originals marked for removal. The combo box chooses which copy the table edits, and typing in it
 * renames that copy. Nothing reaches the manager until apply() writes edits into the originals,
 * adds new schemes, removes deleted ones and assigns the selected scheme.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.table.TableCellRenderer;

public class DlgAnnCol
	extends JDialog implements DataConst {

	/**
	 * Backs the table and starts with an empty scheme until a combo selection swaps in a working
	 * copy through setActiveColScheme. It must be declared above jtabColScheme, because field
	 * initializers run in order and the table would otherwise be built with a null model.
	 */
	private AnnColSchemeDM dataModel = new AnnColSchemeDM( new AnnColScheme() );

	/**
	 * Maps each working copy to the manager's original. A null value marks a scheme created in
	 * this dialog, and a key that maps to itself marks a shared read-only scheme; apply() branches
	 * on these three cases.
	 */
	private HashMap mapColSchemes = new HashMap();
	/**
	 * Maps each scheme name to its working copy. addNewColScheme, the combo editor's getItem and
	 * delete keep it in step, and it is the pool checked for unique names and for import merges.
	 */
	private HashMap nameTable = new HashMap();
	/**
	 * Holds manager originals removed in this dialog until apply() deletes them from the manager.
	 */
	private ArrayList deleteTable = new ArrayList();
	/**
	 * When null, apply() sets the manager's global active scheme instead of a project's scheme.
	 */
	private OwzProject project = null;

	private String DLGTITLE = "Color schemes";
	private AnnColSchemeManager globMan = AnnColSchemeManager.getGlobalManager();
	private AnnColSchemeTools globTools = AnnColSchemeTools.getGlobal();

	private JPanel jPanel1 = new JPanel();
	private JPanel jPanel2 = new JPanel();
	private JPanel jPanel3 = new JPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JScrollPane jScrollPane1 = new JScrollPane();

	private JTable jtabColScheme = new JTable( dataModel );

	private JPanel jPanel8 = new JPanel();
	private BorderLayout borderLayout4 = new BorderLayout();
	private Border border1;
	private JPanel jPanel4 = new JPanel();
	private JButton jcmdExport = new JButton();
	private JButton jcmdImport = new JButton();
	private JButton jbutOk = new JButton();
	private JButton jbutApply = new JButton();
	private JButton jcmdDel = new JButton();
	private JButton jcmdNew = new JButton();
	private JButton jcmdDup = new JButton();
	private JPanel jPanel5 = new JPanel();
	private FlowLayout flowLayout1 = new FlowLayout();
	private JButton jbutCancel = new JButton();
	JPanel jPanel9 = new JPanel();
	BorderLayout borderLayout3 = new BorderLayout();
  FlowLayout flowLayout2 = new FlowLayout();
  Border border2;
  Border border3;
  Border border4;
  JComboBox jcboChooser = new JComboBox();
  JLabel jLabel1 = new JLabel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();

	//Construct the dialog
	public DlgAnnCol() {
		// Layout is built first so that customInit can attach the renderer, editor and schemes to
		// existing components; any exception is only printed, leaving the dialog as far as it got.
		try {
			jbInit();
			customInit();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	//Component initialization
	private void jbInit() throws Exception {
    border1 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,new Color(99, 99, 99),new Color(142, 142, 142)),BorderFactory.createEmptyBorder(5,5,5,5));
    border3 = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),BorderFactory.createEmptyBorder(5,0,0,0));
    border4 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    jPanel1.setLayout(borderLayout1);
		jPanel8.setLayout(borderLayout4);
		jPanel1.setBorder(border1);
		jcmdExport.setText("Export ...");
		jcmdExport.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jcmdExport_actionPerformed(e);
			}
		});
		jcmdImport.setText("Import ...");
		jcmdImport.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jcmdImport_actionPerformed(e);
			}
		});
		jPanel4.setLayout(borderLayout3);
		jbutOk.setText("OK");
		jbutOk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jbutOk_actionPerformed(e);
			}
		});
		jbutApply.setText("Apply");
		jbutApply.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jbutApply_actionPerformed(e);
			}
		});
		jcmdDel.setText("Delete");
		jcmdDel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jcmdDel_actionPerformed(e);
			}
		});
		jcmdNew.setText("New");
		jcmdNew.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jcmdNew_actionPerformed(e);
			}
		});
		jcmdDup.setText("Duplicate");
		jcmdDup.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jcmdDup_actionPerformed(e);
			}
		});
		jPanel5.setLayout(flowLayout1);
    jPanel3.setLayout(gridBagLayout1);
		jbutCancel.setText("Cancel");
		jbutCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jbutCancel_actionPerformed(e);
			}
		});
		flowLayout1.setAlignment(FlowLayout.RIGHT);
    jPanel9.setLayout(flowLayout2);
    jScrollPane1.setBorder(border4);
    // The width of 1 is ignored in practice because the GridBag constraints below stretch the
    // combo box across the panel; only the height of 30 shapes the name row.
    jPanel3.setPreferredSize(new Dimension(1, 30));
    jcboChooser.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jcboChooser_actionPerformed(e);
      }
    });
    jcboChooser.addInputMethodListener(new java.awt.event.InputMethodListener() {
      public void inputMethodTextChanged(InputMethodEvent e) {
        jcboChooser_inputMethodTextChanged(e);
      }
      public void caretPositionChanged(InputMethodEvent e) {
      }
    });
    jLabel1.setPreferredSize(new Dimension(44, 16));
    jLabel1.setText("Name:");
    // The table fills the centre, the name row sits above it, Export/Import on the left and
    // Duplicate/New/Delete on the right sit below it, and Apply/OK/Cancel go along the bottom of
    // the dialog.
    getContentPane().add(jPanel1,  BorderLayout.CENTER);
		jPanel1.add(jScrollPane1,  BorderLayout.CENTER);
		jPanel1.add(jPanel8, BorderLayout.SOUTH);
		jPanel8.add(jPanel4, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(jtabColScheme, null);
		getContentPane().add(jPanel2, BorderLayout.SOUTH);
		jPanel5.add(jcmdDup, null);
		jPanel5.add(jcmdNew, null);
		jPanel5.add(jcmdDel, null);
		jPanel1.add(jPanel3, BorderLayout.NORTH);
    // Column 1 takes all spare width (weightx 1.0), and ipadx 380 widens the combo box's minimum
    // size, while the label in column 0 keeps its own size.
    jPanel3.add(jcboChooser, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 4, 0), 380, 3));
    jPanel3.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 4, 0), 0, 0));

		jPanel4.add(jPanel9, BorderLayout.WEST);
    jPanel9.add(jcmdExport, null);
    jPanel9.add(jcmdImport, null);
		jPanel4.add(jPanel5, BorderLayout.EAST);
		jPanel2.add(jbutApply, null);
		jPanel2.add(jbutOk, null);
		jPanel2.add(jbutCancel, null);
	}
	private void customInit() throws Exception {
    // Cells whose column class is Color are drawn as swatches and edited through the button editor
    // set up next.
    jtabColScheme.setDefaultRenderer(Color.class, new ColorRenderer(true));
    setUpColorEditor(jtabColScheme);
    setUpColorSchemes();
    // The custom editor is installed so that text typed into the editable combo box renames the
    // selected scheme object rather than becoming a plain String item.
    jcboChooser.setEditor( new CBOAnnColSchemeEditor() );
    this.setSize(450,400);
  }
	/**
	 * Each call rebuilds the working copies, so edits and deletions left over from a previous
	 * opening are dropped. It then selects the copy named like the project's scheme or the global
	 * active scheme. The lookup is by name because the project and the manager hold originals
	 * while the combo box holds copies. An unmatched name selects null, which the combo handler
	 * ignores.
	 */
	public void setProject(OwzProject p) {
		this.project = p;
		// generate a copy ...
		setUpColorSchemes();
		if (p != null) {
			setTitle(DLGTITLE + " - project");
			AnnColScheme acs = (AnnColScheme)nameTable.get(p.getColScheme().getName());
			jcboChooser.setSelectedItem(acs);
		}
		else {
			setTitle(DLGTITLE + " - global");
			AnnColScheme acs = (AnnColScheme)nameTable.get(globMan.getActive().getName());
			jcboChooser.setSelectedItem(acs);
		}
	}
  /**
   * Rebuilds the combo box from the global manager and drops any edits and deletions not yet
   * applied. Read-only schemes are shared, not cloned, because they cannot be edited here, and
   * apply() skips them since each maps to itself.
   */
  private void setUpColorSchemes() {
		jcboChooser.removeAllItems();
		mapColSchemes.clear();
		nameTable.clear();
		deleteTable.clear();
		// generate a copy ...
		for (Iterator acsi = AnnColSchemeManager.getGlobalManager().iterator(); acsi.hasNext(); ) {
			AnnColScheme acs = (AnnColScheme)acsi.next();
			AnnColScheme acsCopy = acs.isReadOnly() ? acs : (AnnColScheme)acs.clone();
			// The key is the copy shown in the dialog and the value is the original in the
			// manager; for read-only schemes both are the same object.
			mapColSchemes.put(acsCopy, acs);
			nameTable.put(acsCopy.getName(), acsCopy);
			jcboChooser.addItem(acsCopy);
		}
  }
	/**
	 * Installs an editor for Color cells. A click on a cell returns the swatch button, a click on
	 * the button stops editing and opens a modal chooser, and the chooser's OK stores the picked
	 * color in colorEditor.currentColor, which the table then reads as the cell value.
	 */
	private void setUpColorEditor(JTable table)
	{
	//First, set up the button that brings up the dialog.
		final JButton button = new JButton("") {
			// Overridden empty so that the editor's setText(value.toString()) never shows text on
			// the swatch.
			public void setText(String s)
			{
	//Button never shows text -- only color.
			}
		};
		button.setBackground(Color.white);
		button.setBorderPainted(false);
		button.setMargin(new Insets(0,0,0,0));

	//Now create an instance of the editor that uses that button.
		final ColorEditor colorEditor = new ColorEditor(button);
    table.setDefaultEditor(Color.class, colorEditor);

	//Set up the dialog that the button brings up.
		final JColorChooser colorChooser = new JColorChooser();
		// Only OK copies the chosen color into the editor; with no cancel listener, Cancel leaves
		// currentColor at the cell's previous color.
		final JDialog dialog = JColorChooser.createDialog(button,
							      "Pick a Color",
							      true,  //modal
							      colorChooser,
							      new ActionListener() {
								      public void actionPerformed(ActionEvent e) {
									      colorEditor.currentColor = colorChooser.getColor();
								      }
							      },
							      null); //No cancel listener.

		//Here's the code that brings up the dialog.
		button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
			{
				// The chooser opens preset to the cell's current color, which
				// getTableCellEditorComponent stored.
				button.setBackground(colorEditor.currentColor);
				colorChooser.setColor(colorEditor.currentColor);
				dialog.show();
			}
        });
    }

	/**
	 * Read-only schemes can't be renamed or deleted here, so the combo text field and Delete are
	 * disabled for them; Duplicate stays available as the way to get an editable copy.
	 */
	void setActiveColScheme( AnnColScheme acs ) {
		jcboChooser.setEditable(!acs.isReadOnly());
		jcmdDel.setEnabled(!acs.isReadOnly());
		dataModel.setColScheme(acs);
	}

	
	/**
	 * setItem remembers the scheme object behind the shown text so that getItem can rename that
	 * same object and hand it back to the combo box.
	 */
	class CBOAnnColSchemeEditor extends BasicComboBoxEditor {
		AnnColScheme colScheme = null;
		public CBOAnnColSchemeEditor() {
			super();
			editor = new JTextField();
		}
		public void setItem(Object obj) {
			// A null item, as when the combo box is empty, shows an empty field.
			if (obj != null) editor.setText(obj.toString());
			else editor.setText("");
			colScheme = (AnnColScheme)obj;
		}
		/**
		 * Whatever is typed in the editable combo box is written straight into the current
		 * scheme's name, and nameTable moves it to the new name.
		 */
		public Object getItem() {
			String s = editor.getText();
			nameTable.remove(colScheme.getName());
                	colScheme.setName(s);
			nameTable.put(s, colScheme);
            		return colScheme;
		}		
	}

	/**
	 * The name is made unique against nameTable before the scheme is indexed. The null original
	 * tells apply() to clone the scheme into the manager. Import passes select=false so the
	 * current selection stays.
	 */
	void addNewColScheme( AnnColScheme acs, boolean select ) {
		// give the scheme a unique name
		acs.setName(globTools.getUniqueName( acs, acs.getName(), nameTable ));
		mapColSchemes.put(acs,null);
		nameTable.put(acs.getName(),acs);
		jcboChooser.addItem( acs );
		if (select) jcboChooser.setSelectedItem( acs );
	}


	/**
	 * The placeholder name goes through getUniqueName in addNewColScheme, so repeated New clicks
	 * don't produce duplicate names.
	 */
	void jcmdNew_actionPerformed(ActionEvent e) {
		AnnColScheme acs = new AnnColScheme();
		acs.setName( "No Name" );
		addNewColScheme( acs, true );
	}

	/**
	 * OK applies and closes; Cancel only closes, and the unapplied copies are discarded at the
	 * next setProject.
	 */
	void jbutOk_actionPerformed(ActionEvent e) {
		apply();
		dispose();
	}

	void jcmdDup_actionPerformed(ActionEvent e) {
		AnnColScheme src = (AnnColScheme)jcboChooser.getSelectedItem();
		// The selected item may be a shared read-only original. Cloning it and clearing the flag
		// gives an editable, renamable and deletable scheme that the manager sees only after
		// apply().
		AnnColScheme acs = (AnnColScheme)src.clone();
		acs.setReadOnly(false);
		addNewColScheme( acs, true );
	}

	void jcmdDel_actionPerformed(ActionEvent e) {
		AnnColScheme acs = (AnnColScheme)jcboChooser.getSelectedItem();
		// Read-only schemes are never deleted. A deleted scheme leaves both maps and the list at
		// once, so Apply and Export no longer see it.
		if (!acs.isReadOnly()) {
			String s = "Are you sure you want to remove the color scheme " + acs + " ?";
			if ( JOptionPane.showConfirmDialog( this, s, "Confirm", JOptionPane.OK_CANCEL_OPTION ) != JOptionPane.OK_OPTION ) return;
			// The manager holds the original, so that is what Apply removes; a scheme new in this
			// dialog has none.
			AnnColScheme orig = (AnnColScheme)mapColSchemes.remove(acs);
			nameTable.remove(acs.getName());
			if (orig != null) deleteTable.add(orig);
			jcboChooser.removeItem(acs);
		}
	}

	/**
	 * Example: a copy C of original O edited in the table makes O import C's values. A new scheme
	 * N is cloned to N2, mapped N→N2 and inserted at index 0 of the manager, so a second Apply
	 * finds N2 and takes the import branch instead of adding it again. Replacing the value of an
	 * existing key while iterating is not a structural change to the HashMap, so the iteration
	 * continues.
	 */
	void apply() {
		// perform the global operations ...
		Set s = mapColSchemes.keySet();
		for ( Iterator i = s.iterator(); i.hasNext(); ) {
			AnnColScheme acsNew = (AnnColScheme)i.next();
			AnnColScheme acsOld = (AnnColScheme)mapColSchemes.get(acsNew);
			if (acsNew == acsOld) continue; // unmodified old scheme
			if (acsOld != null) { // modified old scheme
				acsOld.importValues(acsNew);
				acsOld.setReadOnly(false);
			} else {
				acsOld = (AnnColScheme)acsNew.clone();
				mapColSchemes.put(acsNew,acsOld);
				globMan.add(0,acsOld); // insert new entry at first place
			}
		}
		// Deletions reach the global manager only here. A rebuild by setUpColorSchemes, as on the
		// next opening after Cancel, drops those not yet applied.
		for ( Iterator j = deleteTable.iterator(); j.hasNext(); ) {
			AnnColScheme acsDel = (AnnColScheme)j.next();
			globMan.remove(acsDel);
		}
		deleteTable.clear();
		// The project or the global active gets the scheme the manager holds, not the working copy.
		AnnColScheme acs = (AnnColScheme)mapColSchemes.get(jcboChooser.getSelectedItem());
		if (project != null) {
			project.setColScheme(acs);
			project.fireChangeEvent();
		}
		else {
			AnnColSchemeManager.getGlobalManager().setActive(acs);
		}
	}

	void jbutApply_actionPerformed(ActionEvent e) {
		apply();
	}

	void jcmdExport_actionPerformed(ActionEvent e) {
		ArrayList al = new ArrayList();
		al.addAll(mapColSchemes.keySet());
		DlgAnnColExport dage = new DlgAnnColExport();
		dage.setData(al);
		ToolBox.showDialog(dage, false);
	}

	void jbutCancel_actionPerformed(ActionEvent e) {
		dispose();
	}

	void jcmdImport_actionPerformed(ActionEvent e) {
		final JFileChooser fc = ToolBox.getGlobalFileChooser();
		fc.setFileFilter(ToolBox.colFileFilter);
		fc.setDialogTitle("Import color scheme from file");
		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.CANCEL_OPTION) return;

		ArrayList values = new ArrayList();
		int importCount = 0;
		int skipCount = 0;
		int renameCount = 0;
		boolean active = false;
		File inFile = fc.getSelectedFile();
		BufferedReader br = null;
		String s = null;
		AnnColScheme acs = null;
		try {
			br = new BufferedReader( new FileReader( inFile ) );
			while ((s = br.readLine()) != null) {
				// A name line starts a fresh block and discards lines gathered so far, so a block
				// without its closing default line is dropped when the next block begins.
				if ( s.startsWith(AnnColScheme.KEYNAME) ) {
					values.clear();
					active = true;
				} 
				if (active) {
					values.add(s);
				}
				// The default line closes the block. It is collected with the others, then the
				// block is parsed into a scheme, and suggestMerge compares that scheme with the
				// dialog's current schemes.
				if ( active && s.startsWith(AnnColScheme.KEYDEFAULT) ) {
					active = false;
					String oldName = null;
					acs = globTools.annColSchemeImport(values);
					oldName = acs.getName();
					acs = globTools.suggestMerge( acs, nameTable );
					// If suggestMerge returned a scheme already in nameTable, the import counts as
					// skipped. Otherwise the scheme is added unselected, and it is counted as
					// renamed when suggestMerge or the unique-naming step changed its name from
					// the one in the file.
					if (!nameTable.containsValue(acs)) {
						addNewColScheme(acs, false);
						importCount++;
						if (!oldName.equals(acs.getName())) renameCount++;
					} else skipCount++;
				}
			}
			br.close();
			// Example: a file with three blocks, one matching a known scheme and one whose name
			// was taken, reports "2 new item(s) added", "1 known item(s) skipped" and "1 item(s)
			// renamed".
			String msg = importCount + " new item(s) added.\n";
			if (skipCount > 0) msg += skipCount + " known item(s) skipped.\n";
			if (renameCount > 0) msg += renameCount + " item(s) renamed due to naming conflict(s).\n";
			JOptionPane.showMessageDialog( this, msg,
				"Import summary", JOptionPane.INFORMATION_MESSAGE );
        	} catch (IOException ex) {
				// Schemes added before the read failed stay in the dialog; like all imports, they
				// reach the manager only through Apply.
				JOptionPane.showMessageDialog( this, "Import error.\n\nPlease verify that the input file is valid.",
				"File error", JOptionPane.ERROR_MESSAGE );
		} finally {
			try { if (br != null) br.close(); } catch (IOException ex) { }
		}
	}

  /**
   * The editor delegate class.
   */
  class ColorEditor
    extends DefaultCellEditor  {
    /**
     * Set from the cell when editing starts, overwritten by the chooser's OK, and returned as the
     * edited value.
     */
    Color currentColor = null;

    public ColorEditor(final JButton button) {
      // DefaultCellEditor needs a component to construct, so a check box is passed and then
      // replaced by the swatch button in editorComponent.
      super(new JCheckBox());
      setClickCountToStart(1); //This is usually 1 or 2.
      this.editorComponent = button;

			//Notify the cell editor that editing has finished when
			//the button is pressed to display the color chooser.
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					fireEditingStopped();
				}
			});
    }

		protected void fireEditingStopped()
		{
		  super.fireEditingStopped();
		}


    public Object getCellEditorValue() {
      return currentColor;
    }

    public Component getTableCellEditorComponent(JTable table,
        Object value,
        boolean isSelected,
        int row,
        int column)
    {

      ((JButton)editorComponent).setText(value.toString());
      // The cell value must be a non-null Color, since it is both printed and cast here.
      currentColor = (Color)value;
      return editorComponent;
    }
  }

  /**
   * Draws a cell as a solid swatch of its color. When bordered, a matte border in the table's
   * selection or background color insets the swatch so selection stays visible. Each border is
   * created on first use and then reused.
   */
  class ColorRenderer extends JLabel implements TableCellRenderer {
    Border unselectedBorder = null;
    Border selectedBorder = null;
		boolean isBordered = true;

    public ColorRenderer(boolean isBordered) {
			this.isBordered = isBordered;
      // JLabel is transparent by default and would not paint its background without this.
      setOpaque(true); //MUST do this for background to show up.

    }

    public Component getTableCellRendererComponent(
                            JTable table, Object color,
                            boolean isSelected, boolean hasFocus,
                            int row, int column) {

      setBackground((Color)color);
      if (isBordered) {
				if (isSelected) {
					if (selectedBorder == null) {
						selectedBorder = BorderFactory.createMatteBorder(2,5,2,5,
													table.getSelectionBackground());
					}
					setBorder(selectedBorder);
				} else {
					if (unselectedBorder == null) {
						unselectedBorder = BorderFactory.createMatteBorder(2,5,2,5,
												  table.getBackground());
					}
					setBorder(unselectedBorder);
				}
			}

      return this;
    }
  }

  /**
   * Fires on selection changes and on committed renames. The item is null while the combo box is
   * empty, for example during removeAllItems in setUpColorSchemes, and that case is skipped.
   */
  void jcboChooser_actionPerformed(ActionEvent e) {
    AnnColScheme acs = (AnnColScheme)jcboChooser.getSelectedItem();
    if (acs != null) {
      setActiveColScheme(acs);
    }
  }

  void jcboChooser_inputMethodTextChanged(InputMethodEvent e) {
  }

  void jcboChooser_caretPositionChanged(InputMethodEvent e) {
  }

	
}
