/*
 * Table model listing the selected oligos of whichever SeqSet is currently selected in a
 * SeqSetCollection, one row each, with score, Tm, length and position columns. It listens to the
 * collection, and when the selection moves to another set it swaps curSeqSet and refreshes the
 * whole table. Events coming from the current set also refresh it. Cells are read-only, and values
 * are fetched from the set on each call rather than cached.
 */
package torrolio;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OligoDataModel extends SortedDataModel
  implements ChangeListener
{
  private final int CPOS=3;
  private final int CSCORE=0;
  private final int CTM=1;
  private final int CLEN=2;
  protected SeqSetCollection seqSetList=null;
  protected SeqSet curSeqSet=null;

  public OligoDataModel()
  {}
  public void stateChanged(ChangeEvent e)
  {
    if (e.getSource() == seqSetList)
    {
      // Reselecting the same set fires nothing, so the table is not redrawn needlessly.
      if (seqSetList.getSelected() != curSeqSet)
      {
        curSeqSet = seqSetList.getSelected();
        fireTableDataChanged();
      }
    }
    else if (e.getSource() == curSeqSet)
    {
      fireTableDataChanged();
    }
  }
  public OligoDataModel(SeqSetCollection seqSetList)
  {
    this.seqSetList=seqSetList;
    this.seqSetList.addChangeListener(this);
  }
  public void clear()
  {
  }
  public void setSeqSetCollection(SeqSetCollection s)
  {
    if (s == null)
    {
      return;
    }
    // Moves the listener from the old collection to the new one, so events from the old one stop
    // reaching this model.
    seqSetList.removeChangeListener(this);
    this.seqSetList = s;
    seqSetList.addChangeListener(this);
    this.fireTableStructureChanged();
  }
  public String getColumnName(int columnIndex)
  {
    switch (columnIndex)
    {
      case CSCORE: return "Score";
      case CTM: return "Tm";
      case CLEN: return "Length";
      case CPOS: return "Pos";
    }
    return "";
  }

  public int getColumnCount()
  {
    return 4;
  }
  public int getRowCount()
  {
    if (curSeqSet == null)
      return 0;
    return curSeqSet.getSelectedOligoListSize();
  }
  public Class getColumnClass(int columnIndex)
  {
    switch (columnIndex)
    {
    case CSCORE: return Double.class;
    case CTM: return Double.class;
    case CLEN: return Integer.class;
    case CPOS: return Integer.class;
    }
    return String.class;
  }

  public Object getValueAt(int rowIndex, int columnIndex)
  {
    if (curSeqSet == null)
    {
      // No set selected gives a row count of 0, so this is only a guard.
      return "";
    }
    // Rows map to oligos through the set's selected-oligo list, so row 0 is the first selected
    // oligo, not oligo 0.
    int oligoIndex = curSeqSet.getSelectedOligoFromList(rowIndex);
    double tmVal;
    switch (columnIndex)
    {
      case CSCORE:
	return new Double(curSeqSet.getOligoCombinedWScore(oligoIndex));
      case CTM:
	tmVal = curSeqSet.getOligoTm(oligoIndex);
	return new Double(tmVal);
      case CLEN: return new Integer(curSeqSet.getOligoLength(oligoIndex));
      // Shown position is the oligo index shifted by SeqSet.OFFSET, e.g. index 9 with an offset of
      // 1 shows 10.
      case CPOS: return new Integer(oligoIndex + SeqSet.OFFSET);
    }
    return "";
  }
  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    return false;
  }
  public void setValueAt(Object aValue, int rowIndex, int columnIndex)
  {
  }
}
