/*
 * Holds one sequence with its optional annotation and, for each candidate oligo starting at a
 * character position, its length, a Tm value and one score per weight, plus a list of selected
 * oligos with one of them active. Data is loaded lazily through ensureData, which also drops the
 * cached weighted scores when the weight set's version changes; calcWScores2 then rebuilds them as
 * a weighted average. The search methods build boolean masks from regular expressions over oligo
 * text or whole regions, combine them, and greedily place new selected oligos by descending
 * weighted score while keeping a minimum distance. Selection changes fire change or structure
 * events.
 */
package torrolio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SeqSet extends SimpleEventHandler implements Debug {
  /**
   * Added to zero-based positions to give the one-based numbers used by getOligoRange.
   */
  public final static int OFFSET = 1;

  public boolean includeInExport = true;

  /**
   * SelectedOligo entries; curSelOligo indexes the active one, or is -1 when none is active.
   */
  protected ArrayList selectedOligos = new ArrayList();
  protected int curSelOligo = -1;

  /**
   * Empty means no annotation; otherwise it is read at the same character positions as seqStr.
   */
  String annStr = "";
  String seqStr;
  String seqName;
  String seqNote;
  int numOligos;
  /**
   * Indexed by oligo, and that index is also the oligo's start index in seqStr.
   */
  int[] oligoLenghts;

  double[] oligoTm = null;

  /**
   * Indexed as [weight][oligo], matching getOligoScore.
   */
  double[][] oScores = null;
  WeightSet scoreWeights = null;
  double totWeight;

  protected boolean ensureData() {
    // Only when expandData succeeds is the cache version compared, so stale weighted scores are
    // dropped and rebuilt by the next weighted-score read.
    final boolean res = SeqSetManager.globalSSM.expandData(this);
    if(res)
      if(twVersion != scoreWeights.getVersion()) {
        twScores = null;
      }
    return res;
  }

  protected SeqSet() {
    curSelOligo = -1;

  }

  /**
   * Cache of weighted scores and the weight-set version they were computed from; twVersion starts
   * at -1.
   */
  double[] twScores = null;
  int twVersion = -1;
  // calculates the weighted combined score of every oligo
  public void calcWScores2() {
    ensureData();
    double tmp;

    int numWeights = scoreWeights.numWeights();
    double[] weights = scoreWeights.getWeights();
    twVersion = scoreWeights.getVersion();

    if(twScores == null)
      twScores = new double[numOligos];

    totWeight = 0;
    for(int j = 0; j < numWeights; j++)
      totWeight += weights[j];

    for(int o = 0; o < numOligos; o++) {
      tmp = 0;
      for(int j = 0; j < numWeights; j++)
        tmp += (oScores[j][o]) * weights[j];
      tmp /= totWeight;
      twScores[o] = tmp;
    }
  }

  public String getAnnotation() {
    ensureData();
    return annStr;
  }

  public double getOligoScore(int pos, int weight) {
    ensureData();
    return oScores[weight][pos];
  }

  public double getOligoCombinedWScore(int pos) {
    ensureData();
    // Computes all weighted scores on first use after the cache was cleared.
    if(twScores == null)
      calcWScores2();
    return twScores[pos];
  }

  public double getOligoTm(int pos) {
    ensureData();
    return oligoTm[pos];
  }

  public double getBestOligoCombinedWScore() {
    ensureData();
    return getOligoCombinedWScore(getBestOligo());
  }

  public double getSelectedOligoCombinedWScore() {
    ensureData();
    return getOligoCombinedWScore(getSelectedOligo());
  }

  public String getOligoRange(int pos) {
    // One-based and inclusive: position 0 with length 20 gives "1-20".
    return "" + (pos + OFFSET) + "-" + (pos + getOligoLength(pos) - 1 + OFFSET);
  }

  public String getOligoSeq(int pos) {
    ensureData();
    // Any out-of-range span yields "" instead of an exception.
    try {
      return seqStr.substring(pos, pos + oligoLenghts[pos]);
    } catch(Exception ex) {
      return "";
    }
  }

  /** Getter for property seqName.
   * @return Value of property seqName.
   *
   */
  public String getSeqName() {
    return seqName;
  }

  /** Getter for property seq.
   * @return Value of property seq.
   *
   */
  public String getSeq() {
    ensureData();
    return seqStr;
  }

  /** Getter for property numOligos.
   * @return Value of property numOligos.
   *
   */
  public int numOligos() {
    ensureData();
    return numOligos;
  }

  public int getOligoLength(int pos) {
    ensureData();
    // Out-of-range positions report length 0 rather than throwing.
    if((pos > -1) && (pos < numOligos))
      return oligoLenghts[pos];
    else
      return 0;
  }

  /** Getter for property scoreWeights.
   * @return Value of property scoreWeights.
   *
   */
  public WeightSet getScoreWeights() {
    return scoreWeights;
  }

  /** Getter for property seqNote.
   * @return Value of property seqNote.
   *
   */
  public String getNotes() {
    return seqNote;
  }

  /** Setter for property seqNote.
   * @param seqNote New value of property seqNote.
   *
   */
  public void setNotes(String seqNote) {
    this.seqNote = seqNote;
  }

  public int findBestOligo() {
    return findBestOligo(0, numOligos);
  }

  /**
   * Scans from inclusive to to exclusive and keeps the first index with the highest weighted
   * score; because the running best starts at index 0 with score 0, a range with no score above
   * zero returns 0 even when 0 lies outside the range.
   */
  public int findBestOligo(int from, int to) {

    int bestSoFar = 0;
    double bestSoFarScore = 0;
    double cur;

    ensureData();
    if(twScores == null)
      this.calcWScores2();

    for(int i = from; i < to; i++) {
      cur = twScores[i];
      if(cur > bestSoFarScore) {
        bestSoFar = i;
        bestSoFarScore = cur;
      }
    }
    return bestSoFar;
  }

  public int getBestOligo() {
    return findBestOligo();
  }

  public String getBestOligoSeq() {
    return getOligoSeq(getBestOligo());
  }

  public int getSelectedOligo() {
    return doGetSelectedOligo(this.curSelOligo);
  }

  /**
   * index is a position in selectedOligos, not an oligo position; a negative index gives -1.
   */
  protected int doGetSelectedOligo(int index) {
    if(index < 0)
      return -1;
    else
      return ((SelectedOligo)selectedOligos.get(index)).oligoPos;
  }

  public String getSelectedOligoSeq() {
    return getOligoSeq(getSelectedOligo());
  }

  public String getOligoAnn(int pos) {
    // Reads the annotation over the oligo's span; with no annotation or an out-of-range span the
    // result is "".
    if("".equals(annStr))
      return "";
    try {
      return annStr.substring(pos, pos + getOligoLength(pos));
    } catch(Exception ex) {
      return "";
    }
  }

  public double[][] getAllOligoScores() {
    ensureData();
    return oScores;
  }

  public String getSelectedOligoAnn() {
    if("".equals(annStr))
      return "";

    // With no active entry pos is -1, getOligoLength gives 0, and substring(-1, -1) throws, so ""
    // is returned.
    int pos = getSelectedOligo();

    try {
      return annStr.substring(pos, pos + getOligoLength(pos));
    } catch(Exception ex) {
      return "";
    }
  }

  /**
   * Changes only the active entry's position: nothing happens when no entry is active, a position
   * at or past numOligos is ignored silently, and a negative one only prints a warning.
   */
  public void setSelectedOligo(int num) {
    if(curSelOligo == -1)
      return;

    SelectedOligo active = (SelectedOligo)selectedOligos.get(curSelOligo);

    if((num < numOligos()) & (num > -1)) {
      active.oligoPos = num;
      fireChangeEvent();
    } else if(num < 0)
      System.err.println("Warning negative oligo pos: " + num);
  }

  public void setActiveSeletedOligo(int which) {
    // fails on an index outside the list
    selectedOligos.get(which);
    // Fires only when the active index really changes.
    if(curSelOligo != which) {
      curSelOligo = which;
      fireChangeEvent();
    }
  }

  public int getActiveSelecedOligo() {
    return curSelOligo;
  }

  public int getSelectedOligoListSize() {
    return selectedOligos.size();
  }

  public int getSelectedOligoFromList(int which) {
    return doGetSelectedOligo(which);
  }

  /**
   * The new entry starts at position 0; with activate false the active index stays as it was.
   */
  public void addNewSelectedOligo(boolean activate) {
    selectedOligos.add(new SelectedOligo());
    if(activate)
      curSelOligo = selectedOligos.size() - 1;
    fireStructureChanged();
  }

  public void addNewSelectedOligo(boolean activate, int oligoPos) {
    // Only the upper bound of the position is checked here.
    if(oligoPos >= numOligos())
      return;

    SelectedOligo newOne = new SelectedOligo();
    newOne.oligoPos = oligoPos;
    selectedOligos.add(newOne);
    if(activate)
      curSelOligo = selectedOligos.size() - 1;
    fireStructureChanged();
  }

  /**
   * Keeps the active index on a surviving entry: with three entries and active 2, removing 0 makes
   * it 1; removing the active entry 0 leaves 0, now the former second entry; an emptied list sets
   * -1.
   */
  public void removeSelectedOligo(int which) {
    selectedOligos.remove(which);
    if(selectedOligos.size() == 0)
      curSelOligo = -1;
    else if(curSelOligo >= which)
      curSelOligo = Math.max(0, curSelOligo - 1);
    fireStructureChanged();
  }

  // *********************************************************
  // *********************************************************
  //
  // Search for oligos functions
  //
  // *********************************************************
  // *********************************************************

  private boolean[] filterAnd(boolean[] f1, boolean[] f2) {
    // The result has the shorter input's length, and a null input gives an empty array.
    int l = (f1 == null) || (f2 == null) ? 0 : Math.min(f1.length, f2.length);
    boolean[] res = new boolean[l];

    for(int i = 0; i < l; i++) {
      res[i] = f1[i] && f2[i];
    }

    return res;
  }

  // finds which oligos match the include pattern and not the exclude pattern
  public boolean[] searchFilterOligoStringSearch(OligoSearchInfo osi) {
    Pattern sig = null;
    Pattern sel = null;
    String inclStr = osi.oligoIncl;
    String exclStr = osi.oligoExcl;
    int flags = (osi.ignoreCase ? Pattern.CASE_INSENSITIVE : 0);
    boolean[] res = new boolean[numOligos];

    Arrays.fill(res, true);

    // No patterns, an invalid pattern, or an annotation search without annotation all return the
    // all-true mask, so this filter then lets every oligo through.
    if("".equals(inclStr) && "".equals(exclStr))
      return res;

    if(!"".equals(inclStr)) {
      try {
        sig = Pattern.compile(inclStr, flags);
      } catch(Exception ex) {
        return res;
      }
    }

    if(!"".equals(exclStr)) {
      try {
        sel = Pattern.compile(exclStr, flags);
      } catch(Exception ex) {
        return res;
      }
    }
    Matcher m = null;

    if(osi.searchAnnotation && annStr.equals(""))
      return res;

    String target;
    for(int oNum = 0; oNum < numOligos; oNum++) {
      // Each oligo's own text is tested; find means a match anywhere in the span suffices, and an
      // exclude match anywhere removes the oligo, so exclusion wins over inclusion.
      if(osi.searchAnnotation)
        target = annStr.substring(oNum, oNum + oligoLenghts[oNum]);
      else
        target = seqStr.substring(oNum, oNum + oligoLenghts[oNum]);
      if(sig != null)
        if(sig.matcher(target).find())
          res[oNum] = true;
        else
          res[oNum] = false;
      else
        res[oNum] = true;

      if(sel != null)
        if(sel.matcher(target).find())
          res[oNum] = false;

    }
    return res;
  }

  // returns for each oligo whether all its nucleotides lie in included and not in excluded regions
  public boolean[] searchFilterRegionStringSearch(OligoSearchInfo osi) {
    Pattern sig = null;
    Pattern sel = null;
    String inclStr = osi.regionIncl;
    String exclStr = osi.regionExcl;
    int flags = (osi.ignoreCase ? Pattern.CASE_INSENSITIVE : 0);
    boolean[] res = new boolean[numOligos];

    Arrays.fill(res, true);

    if("".equals(inclStr) && "".equals(exclStr))
      return res;

    if(!"".equals(inclStr)) {
      try {
        sig = Pattern.compile(inclStr, flags);
      } catch(Exception ex) {
        return res;
      }
    }

    if(!"".equals(exclStr)) {
      try {
        sel = Pattern.compile(exclStr, flags);
      } catch(Exception ex) {
        return res;
      }
    }

    Matcher m = null;

    // Unlike the oligo filter, the patterns run once over the whole target, so a match may span
    // several oligos.
    String target = osi.searchAnnotation ? annStr : seqStr;

    if(target.equals(""))
      return res;

    boolean[] isIncl = new boolean[target.length()];
    Arrays.fill(isIncl, true);

    if(sig != null) // optimization
    {
      // Marks every character covered by an include match, e.g. a match over 3 to 5 marks 3, 4 and
      // 5; without an include pattern all characters stay marked.
      Arrays.fill(isIncl, false);
      m = sig.matcher(target);
      while(m.find()) {
        Arrays.fill(isIncl, m.start(), m.end(), true);
      }
    }

    // Exclude matches then unmark their characters, so exclusion wins where both overlap.
    if(sel != null) {
      m = sel.matcher(target);
      while(m.find()) {
        Arrays.fill(isIncl, m.start(), m.end(), false);
      }
    }

    /* the function could exit here for positions. */

    for(int oNum = 0; oNum < numOligos(); oNum++) {
      // An oligo passes only if every character it covers is still marked; with the example above
      // an oligo at 3 of length 3 passes and one at 2 fails.
      boolean allIncluded = true;
      for(int i = 0; i < oligoLenghts[oNum]; i++) {
        allIncluded = allIncluded && isIncl[oNum + i];
        if(!allIncluded)
          break;
      }
      res[oNum] = allIncluded;
    }

    return res;
  }

  public int searchForOligos(OligoSearchInfo osi) {
    // Nothing is searched or changed when the data cannot be loaded.
    if(!ensureData()) {
      return 0;
    }
    boolean[] mask;

    // Keeps oligos that pass both the text filter and the region filter.
    mask = filterAnd(searchFilterOligoStringSearch(osi), searchFilterRegionStringSearch(osi));

    // When existing selections are kept, positions too close to them are excluded, and the limit
    // in optimizedPlaceOligos counts them too.
    if(!osi.replaceExisting)
      mask = filterAnd(mask, maskExistingOligos(osi));

    ArrayList newOligos = optimizedPlaceOligos(osi, mask);

    int generated = newOligos.size();

    // Kept entries follow the newly generated ones in the list.
    if(!osi.replaceExisting)
      newOligos.addAll(this.selectedOligos);

    // A dry run only returns the count; otherwise the list is replaced and the first entry becomes
    // active.
    if(!osi.dryRun) {
      selectedOligos = newOligos;
      if(selectedOligos.size() > 0)
        curSelOligo = 0;
      else
        curSelOligo = -1;
      fireStructureChanged();
    }

    return generated;
  }

  private boolean[] maskExistingOligos(OligoSearchInfo osi) {
    boolean[] mask = new boolean[numOligos];
    Arrays.fill(mask, 0, numOligos, true);

    Iterator i = selectedOligos.iterator();
    while(i.hasNext()) {
      SelectedOligo curOligo = (SelectedOligo)i.next();

      // mask out all oligos that would overlap if mask was set earlier
      Arrays.fill(mask, Math.max(0, curOligo.oligoPos - (osi.minOligoDist - 1)), Math.min(numOligos, curOligo.oligoPos + osi.minOligoDist),
          false);
    }
    return mask;
  }

  // places oligos greedily by best score, keeping the minimum distance;
  // edits the mask

  private ArrayList optimizedPlaceOligos(OligoSearchInfo osi, boolean[] mask) {
    // Keys are ordered by ScoreAndPos.compareTo, highest score first, so firstKey is the best
    // remaining candidate; scorePos finds each key by position for removal.
    TreeMap candidates = new TreeMap();
    ScoreAndPos[] scorePos = new ScoreAndPos[numOligos];
    ScoreAndPos cur = null;
    ArrayList res = new ArrayList();

    // initial load
    for(int i = 0; i < numOligos; i++) {
      if(mask[i]) {
        cur = new ScoreAndPos(this.getOligoCombinedWScore(i), i, false);
        scorePos[i] = cur;
        candidates.put(cur, cur);
      } else
        scorePos[i] = null;
    }

    int numToGo = osi.replaceExisting ? 0 : selectedOligos.size();
    boolean noLimit = osi.maxOligos == OligoSearchInfo.UNLIMITED;

    // Stops when the map is empty or the limit is reached. numToGo starts at the count of kept
    // existing oligos, so they count toward maxOligos; UNLIMITED means no limit.
    while(candidates.size() != 0 && (noLimit || (numToGo < osi.maxOligos))) {

      // get BEST
      cur = (ScoreAndPos)candidates.get(candidates.firstKey());

      // Keys come in descending score, so the first one below the threshold means every remaining
      // one is too.
      if(cur.score < osi.minTotalScore) {
        break; // we are done
      }

      // create the new oligo
      SelectedOligo newOligo = new SelectedOligo();
      newOligo.autoGenerated = true;
      newOligo.oligoPos = cur.pos;
      res.add(newOligo);

      // for each affect oligo:
      // remove from map
      int rad1 = osi.minOligoDist - 1;
      int start = Math.max(0, cur.pos - rad1);
      int end = Math.min(numOligos - 1, cur.pos + rad1);

      for(int i = start; i <= end; i++) {
        // A set mask entry means scorePos[i] was filled in the initial load, since the mask is
        // only ever cleared afterwards.
        if(mask[i]) {
          mask[i] = false;
          ScoreAndPos toKill = scorePos[i];
          toKill.masked = true;
          candidates.remove(toKill);
        }
      }

      numToGo++;
    }

    return res;
  }

  /**
   * Takes the best masked-in oligo with a positive score, masks best - minOligoDist up to best +
   * minOligoDist - 1, then keeps adding the best candidate near any placed oligo from
   * doPlaceSimple until it finds none or maxOligos is reached.
   */
  private ArrayList loopPlaceOligos(OligoSearchInfo osi, boolean[] mask) {
    ArrayList res = new ArrayList();
    int curBest = -1;
    double curBestScore = 0;

    for(int i = 0; i < numOligos; i++) {
      if(mask[i])
        if(getOligoCombinedWScore(i) > curBestScore) {
          curBest = i;
          curBestScore = getOligoCombinedWScore(i);
        }
    }

    while(curBest > -1) {
      // get oligo
      SelectedOligo newOligo = new SelectedOligo();
      newOligo.autoGenerated = true;
      newOligo.oligoPos = curBest;
      res.add(newOligo);

      // mask
      Arrays.fill(mask, Math.max(0, curBest - osi.minOligoDist), Math.min(numOligos, curBest + osi.minOligoDist), false);

      // if more are allowed then place another
      if(((osi.maxOligos == OligoSearchInfo.UNLIMITED) || (res.size() < osi.maxOligos)))
        curBest = doPlaceSimple(osi.maxOligoDist, res, mask);
      else
        curBest = -1;
    }
    return res;
  }

  /**
   * Scans pos - maxOligoDist to pos + maxOligoDist - 1 around each placed oligo, or every oligo
   * when maxOligoDist is not above UNLIMITED, and returns the masked-in position with the highest
   * positive score, or -1.
   */
  private int doPlaceSimple(int maxOligoDist, ArrayList oligos, boolean[] mask) {
    int curBest = -1;
    double curBestScore = 0;
    Iterator i = oligos.iterator();
    while(i.hasNext()) {
      SelectedOligo lastAdded = (SelectedOligo)i.next();
      int start = 0;
      int end = numOligos();
      if(maxOligoDist > OligoSearchInfo.UNLIMITED) {
        start = Math.max(0, lastAdded.oligoPos - maxOligoDist);
        end = Math.min(numOligos, lastAdded.oligoPos + maxOligoDist);
      }

      for(int j = start; j < end; j++) {
        if(mask[j])
          if(getOligoCombinedWScore(j) > curBestScore) {
            curBest = j;
            curBestScore = getOligoCombinedWScore(j);
          }
      }
    }
    return curBest;
  }

  public int localOptimize(int before, int after) {
    // Searches curSel - before through curSel + after, clipped to the oligo range, so selection 50
    // with 5 and 5 scans 45 to 55; without an active entry the selection stays unset but the found
    // index is still returned.
    int curSel = getSelectedOligo();
    int start = Math.max(0, curSel - before);
    int end = Math.min(curSel + after + 1, this.numOligos);

    int nuBest = findBestOligo(start, end);

    setSelectedOligo(nuBest);

    return nuBest;
  }

  public String toTAB() {
    StringBuffer outStr = new StringBuffer();

    int numSelected = this.getSelectedOligoListSize();

    // One tab-separated line: name, sequence, annotation and the number of selected oligos.
    outStr.append(getSeqName() + "\t" + getSeq() + "\t" + getAnnotation() + "\t" + "#probes: " + numSelected + "\n");

    return outStr.toString();
  }

  public String toFASTA() {
    StringBuffer outStr = new StringBuffer();
    String fullStr = getSeq();

    int numSelected = this.getSelectedOligoListSize();

    // Sequence lines are cut at 60 characters; 130 characters give lines of 60, 60 and 10, and an
    // empty sequence gives only the header.
    int wrapLen = 60;

    outStr.append(">" + getSeqName() + "\t[" + "#probes: " + numSelected + "]\n");

    for(int i = 0; i < fullStr.length(); i += wrapLen) {
      int js = i;
      int je = Math.min(i + wrapLen, fullStr.length());

      outStr.append(fullStr.substring(js, je) + "\n");
    }

    return outStr.toString();
  }

  /** Summary for debug messages */
  public String toString() {
    return "seq:" + seqStr + " #oligos:" + numOligos + " #scores:" + scoreWeights.numWeights();
  }

  /* local classes */
  class ScoreAndPos implements Comparable {
    double score = 0;
    int pos = -1;
    /**
     * Set when the candidate is removed during placement.
     */
    boolean masked = false;

    public ScoreAndPos(double score, int pos, boolean masked) {
      this.score = score;
      this.pos = pos;
      this.masked = masked;
    }

    public int compareTo(Object o) {
      if(o instanceof ScoreAndPos) {
        if(this.score < ((ScoreAndPos)o).score)
          return 1;
        if(this.score > ((ScoreAndPos)o).score)
          return -1;
        if(this.pos < ((ScoreAndPos)o).pos)
          return 1;
        if(this.pos > ((ScoreAndPos)o).pos)
          return -1;
        return 0;
      } else
        return 0;
    }

    public String toString() {
      return "score: " + score + "; pos: " + pos + "; masked: " + masked;
    }
  }

  protected class SelectedOligo {
    public int oligoPos = 0;
    public boolean autoGenerated = false;
  }
}
