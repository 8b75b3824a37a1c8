/*
 * Presents a SeqSetCollection as a four-column Swing table: row number, an editable export
 * checkbox, sequence name and oligo count. The model registers itself as a change listener on the
 * collection and turns each change event into a table event, using prevSize to work out which rows
 * were appended. The export checkbox writes straight into the SeqSet's includeInExport field.
 */
package torrolio;

import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

public class SeqSetDataModel extends AbstractTableModel
	implements ChangeListener, Debug {

	protected SeqSetCollection seqsetlist = null;

	protected ArrayList selectedlist = new ArrayList();
	
	protected ArrayList colnames = new ArrayList();
	
	protected NumberFormat nform = NumberFormat.getInstance();

	/**
	 * Row count at the last handled event, used to compute the range of newly appended rows.
	 */
	protected int prevSize = 0;

	public void stateChanged( ChangeEvent e )
	{
		int newSize = seqsetlist.size();
		// An event whose source is the collection itself means rows were appended: with prevSize 3
		// and newSize 5, rows 3 to 4 are reported as inserted.
		if( e.getSource() == seqsetlist ) {
			if( prevSize == seqsetlist.size() ) {
				// Nothing really changed
				return;
			}
			// more items
			fireTableRowsInserted( prevSize, newSize-1 );
		} else {
			// something near the SeqSet changed
			int where = seqsetlist.indexOf( e.getSource() );
			// Other sources are looked up in the collection; only the row holding that object is
			// redrawn, and sources not found are ignored.
			if( where > -1 ) {
				fireTableRowsUpdated( where, where );
			}
		}
		
		prevSize = newSize;
	}

	public SeqSetDataModel( SeqSetCollection ssc ) {
		// Runs before seqsetlist is assigned, so it must touch only the column list.
		setupColNames();

		this.seqsetlist = ssc;
		this.seqsetlist.addChangeListener( this );
	}

	protected void setupColNames()
	{
		colnames.clear();

		colnames.add( "#" );
		colnames.add( "Export" );
		colnames.add( "Seq name" );
		colnames.add( "Number of oligos" );
		
		fireTableStructureChanged();
	}

	public int ssSize() 
	{
		return seqsetlist.size();
	}

	public void clear()
	{
		seqsetlist.clear();
		selectedlist.clear();
	}

	public void setSeqSetCollection( SeqSetCollection ssc )
	{
		if( ssc == null ) return;
		this.seqsetlist.removeChangeListener( this );
		this.seqsetlist = ssc;
		this.seqsetlist.addChangeListener( this );
		// Resyncing prevSize stops the next append event from counting the new collection's
		// existing rows as inserted.
		prevSize = ssc.size();
		fireTableStructureChanged();
	}

	public String getColumnName( int col )
	{
		if( col > -1 & col < colnames.size() ) {
			return (String)colnames.get( col );
		} else {
			return "";
		}
	}

	public int getColumnCount()
	{
		return colnames.size();
	}

	public int getRowCount()
	{
		return seqsetlist.size();
	}

	public Class getColumnClass( int col ) {
		switch( col ) {
			case 0:
				return Integer.class;
			case 1:
				return Boolean.class;
			case 3:
				return OligoNumber.class;
			default:
				// Column 2 and any other index are treated as String.
				return "".getClass();
		}
	}

	public Object getValueAt( int rowIndex, int columnIndex )
	{
		// Any failure while reading a row, such as an index outside the collection, yields a null
		// cell instead of an exception; column numbers above 3 show "-".
		try {
			switch( columnIndex ) {
				case 0:
					// Row numbers shown are 1-based.
					return( new Integer( rowIndex + 1 ) );
				case 1:
					if( ((SeqSet)seqsetlist.get( rowIndex )).includeInExport ) {
						return Boolean.TRUE;
					} else {
						return Boolean.FALSE;
					}
				case 2:
					return( ((SeqSet)seqsetlist.get( rowIndex )).getSeqName() );
				case 3:
					int olsize = ((SeqSet)(seqsetlist.get( rowIndex ))).getSelectedOligoListSize();
					// Wrapping the count lets the column sort numerically while displaying text.
					return new OligoNumber( olsize );
			}
		} catch( Exception e ) {
			return null; 
		}
		return "-";
	}

	public boolean isCellEditable( int rowI, int colI )
	{
		if( colI == 1 ) return true;
		return false;
	}

	public void setValueAt( Object aValue, int rowIndex, int columnIndex )
	{
		// Only Boolean values in the export column are stored; other edits are ignored.
		if( columnIndex == 1 & aValue instanceof Boolean ) {
			((SeqSet)seqsetlist.get( rowIndex )).includeInExport = ((Boolean)aValue).booleanValue();
			fireTableCellUpdated( rowIndex, columnIndex );
		}
	}

	/**
	 * Sort key for the oligo-count column; it compares by count and prints a readable label, e.g.
	 * 0 as "No oligos", 1 as "1 oligo", 7 as "7 oligos".
	 */
	public class OligoNumber implements Comparable {
		int numOligos = 0;
		public OligoNumber( int num )
		{
			this.numOligos = num;
		}

		public int compareTo( Object obj )
		{
			if( obj instanceof OligoNumber ) {
				OligoNumber olnum = (OligoNumber)obj;
				return( this.numOligos - olnum.numOligos );
			}
			// Arguments that are not OligoNumber compare as equal.
			return( 0 );
		}

		public String toString()
		{
			switch( numOligos ) {
				case 0:
					return "No oligos";
				case 1:
					return "1 oligo";
				default:
					return numOligos + " oligos";
			}
		}
	}
}
