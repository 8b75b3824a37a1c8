/*
 * Gives an iterator over the SeqSets behind the rows selected in a sorted JTable. Each selected
 * row index is passed through tableSorter.viewIndex, and the result is used as the position in
 * seqSetCol. The list is built at call time, so later selection changes do not alter an iterator
 * already returned.
 */
package torrolio;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JTable;

public class SortedTableSeqSetIterator {
	TableSorter tableSorter;
	JTable sortedTable;
	SeqSetCollection seqSetCol;
	
	public SortedTableSeqSetIterator(JTable sortedTable, TableSorter tableSorter, SeqSetCollection seqSetCol) {
		this.sortedTable = sortedTable;
		this.tableSorter = tableSorter;
		this.seqSetCol = seqSetCol;
	}
	
	public Iterator iterator() {
		ArrayList selb = new ArrayList();
		// Hack to use selected rows as selected proteins
		int[] selrs = sortedTable.getSelectedRows();
		// Copy them all to an ArrayList
		for(int i=0; i<selrs.length; i++) {
			int tmpI = selrs[i];
			tmpI = tableSorter.viewIndex(tmpI);
			selb.add((SeqSet)seqSetCol.get(tmpI));
		}
		return(selb.iterator());
	}
	
	public int elementsSelected() {
		// Counts selected rows directly, matching the number of items the iterator yields.
		return(sortedTable.getSelectedRowCount());
	}
}
