/*
 * A List of SeqSet objects backed by an ArrayList, with a name lookup map kept in step on add,
 * set, remove and clear, a selected set, and a per-weight colour table. Adding registers the
 * collection as a change listener of each set, and removing or replacing a set detaches it. List
 * changes, selection changes and total-number changes fire change events, while colour changes go
 * out through a separate event object. Only SeqSet instances are stored.
 */
package torrolio;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.event.ChangeEvent;

public class SeqSetCollection extends SimpleEventHandler implements List, Debug {
  private ArrayList seqList;
  private SeqSet selectedSeqSet;
  /**
   * One set per name: a later set with the same name replaces the earlier entry, and removing
   * either one drops the name.
   */
  private HashMap seqSetMap;
  private boolean autoSelectFirst = true;

  private int totalNumber = 0;

  public final ChangeEvent colorEvent;

  /**
   * Palette cycled through by setUpColors.
   */
  private Color[] stdCols = { Color.blue, ToolBox.darkGreen, Color.orange, Color.magenta, ToolBox.darkBlue, Color.darkGray,
      Color.pink, Color.yellow, };

  private ArrayList colList;

  public SeqSetCollection() {
    super();
    colorEvent = new ChangeEvent(this);
    seqList = new ArrayList();
    selectedSeqSet = null;
    seqSetMap = new HashMap();
    totalNumber = 0;
    colList = new ArrayList();
  }

  public void fireColorChangeEvent() {
    stateChanged(colorEvent);
  }

  public SeqSet getSelected() {
    return selectedSeqSet;
  }

  public void setSelected(SeqSet selectedSeqSet) {
    // Accepts a different set only when it is in the list or is null; anything else is silently
    // ignored.
    if((selectedSeqSet != this.selectedSeqSet) & ((indexOf(selectedSeqSet) > -1) | (selectedSeqSet == null))) {
      this.selectedSeqSet = selectedSeqSet;
      fireChangeEvent();
    }
  }

  /**
   * Unlike setSelected, fires even when the first set is already selected.
   */
  public void selectFirst() {
    if(seqList.size() == 0)
      return;
    selectedSeqSet = (SeqSet)seqList.get(0);
    fireChangeEvent();
  }

  public SeqSet getSeqSetByName(String s) {
    return (SeqSet)seqSetMap.get(s);
  }

  /**
   * One colour per score weight of the first set, cycling the eight standard colours, so with 10
   * weights indexes 8 and 9 reuse blue and dark green.
   */
  private void setUpColors() {
    colList.clear();
    if(size() == 0)
      return;

    SeqSet s = (SeqSet)get(0);
    int weights = s.getScoreWeights().numWeights();

    for(int i = 0; i < weights; i++) {
      Color cur = stdCols[i % stdCols.length];
      colList.add(cur);
    }
  }

  public Color getColor(int index) {
    // The table is built lazily; an index at or past the count throws from the ArrayList.
    if(colList.size() == 0)
      setUpColors();
    return (Color)colList.get(index);
  }

  public void setColor(int index, Color c) {
    if(colList.size() == 0)
      setUpColors();

    // Slots added to reach index are filled with c as well.
    for(int i = colList.size(); i <= index; i++)
      colList.add(c);

    colList.set(index, c);
  }

  public int getColorCount() {
    if(colList.size() == 0)
      setUpColors();
    return colList.size();
  }

  public int size() {
    return seqList.size();
  }

  public boolean isEmpty() {
    return seqList.isEmpty();
  }

  public boolean contains(Object o) {
    return seqList.contains(o);
  }

  public Iterator iterator() {
    return seqList.iterator();
  }

  public Object[] toArray() {
    return seqList.toArray();
  }

  public Object[] toArray(Object[] array) {
    return seqList.toArray(array);
  }

  public boolean add(Object o) {

    // Registers as a high-priority listener here, while add(int, Object) and set register a normal
    // one.
    if(o instanceof SimpleEventHandler)
      ((SimpleEventHandler)o).addHighPriorityChangeListener(this);

    boolean res = false;
    if(o instanceof SeqSet) {
      SeqSet ss = (SeqSet)o;
      res = seqList.add(o);
      seqSetMap.put(ss.getSeqName(), ss);
      // Selects the set only when this makes the name map hold exactly one entry.
      if(autoSelectFirst && (seqSetMap.size() == 1))
        setSelected((SeqSet)o);
      fireChangeEvent();
    }

    return res;
  }

  public boolean remove(Object o) {
    int index = indexOf(o);
    return index < 0 ? false : remove(index) != null;
  }

  public boolean containsAll(Collection c) {
    return seqList.containsAll(c);
  }

  public boolean addAll(Collection c) {
    return addAll(size(), c);
  }

  /**
   * Inserts each element at successive indexes so their order is kept; returns true however many
   * were stored.
   */
  public synchronized boolean addAll(int index, Collection c) {
    Iterator it = c.iterator();
    Object cur;

    while(it.hasNext()) {
      cur = it.next();

      add(index, cur);
      index++;
    }
    return true;
  }

  public boolean removeAll(Collection c) throws UnsupportedOperationException {
    throw new UnsupportedOperationException();
  }

  public boolean retainAll(Collection c) throws UnsupportedOperationException {
    throw new UnsupportedOperationException();
  }

  public synchronized void clear() {
    // Detaches from every set and empties the colour table so it is rebuilt from the next first
    // set.
    Iterator i = seqList.iterator();
    while(i.hasNext())
      ((SeqSet)i.next()).removeChangeListener(this);
    seqList.clear();
    seqSetMap.clear();
    selectedSeqSet = null;
    colList.clear();
    fireChangeEvent();
  }

  public boolean equals(Object o) {
    return seqList.equals(o);
  }

  public int hashCode() {
    return seqList.hashCode();
  }

  public Object get(int index) {
    // Out-of-range indexes give null instead of an exception.
    if((index > -1) & (index < size()))
      return seqList.get(index);
    else
      return null;
  }

  public synchronized Object set(int index, Object element) {
    if(element instanceof SimpleEventHandler)
      ((SimpleEventHandler)element).addChangeListener(this);

    // A non-SeqSet element is not stored and gives null; a replaced set is detached, its name
    // dropped, and the selection moves to the new element if the old one was selected.
    if(element instanceof SeqSet) {
      Object old = seqList.set(index, element);
      if(old != element) {
        ((SeqSet)old).removeChangeListener(this);
        seqSetMap.remove(((SeqSet)old).getSeqName());
        if(old == selectedSeqSet)
          selectedSeqSet = (SeqSet)element;
      }
      seqSetMap.put(((SeqSet)element).getSeqName(), element);
      fireChangeEvent();
      return old;
    }

    return null;
  }

  public void add(int index, Object element) {
    if(element instanceof SimpleEventHandler)
      ((SimpleEventHandler)element).addChangeListener(this);

    if(element instanceof SeqSet) {
      seqList.add(index, element);
      seqSetMap.put(((SeqSet)element).getSeqName(), element);
      // Every insertion selects the inserted set while autoSelectFirst is set, not only the first.
      if(autoSelectFirst)
        setSelected((SeqSet)element);
      fireChangeEvent();
    }
  }

  public synchronized Object remove(int index) {
    SeqSet toRem = (SeqSet)seqList.remove(index);

    // Detaches this collection from the removed set, drops its name from the lookup map and
    // clears the selection when it was the selected set.
    toRem.removeChangeListener(this);

    seqSetMap.remove(toRem.getSeqName());
    if(toRem == selectedSeqSet)
      selectedSeqSet = null;

    fireChangeEvent();

    return toRem;
  }

  public int indexOf(Object o) {
    return seqList.indexOf(o);
  }

  public int lastIndexOf(Object o) {
    return seqList.lastIndexOf(o);
  }

  public ListIterator listIterator() {
    return seqList.listIterator();
  }

  public ListIterator listIterator(int index) {
    return seqList.listIterator(index);
  }

  public List subList(int fromIndex, int toIndex) {
    return seqList.subList(fromIndex, toIndex);
  }

  public void setTotalNumber(int totalNumber) {
    // Fires only on a real change; the value is independent of size().
    if(totalNumber != this.totalNumber) {
      this.totalNumber = totalNumber;
      fireChangeEvent();
    }
  }

  public int getTotalNumber() {
    return totalNumber;
  }
}
