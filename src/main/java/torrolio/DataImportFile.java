/*
 * Loads sequence and score data for an OwzProject from a tab-keyed data file (plain or gzip),
 * loads a project file that points to such a data file, and attaches per-sequence annotation
 * strings read from a FASTA-style file. doReadOwzFile reads keyed header lines up to a line
 * starting with "//". It then tokenizes the rest into rows of start, end and score numbers,
 * turning each entry block into a SeqSet through the global SeqSetManager. readProject reads its
 * own header and, on reaching "//", calls doReadOwzFile and readAnnotations, then applies oligo
 * selections to SeqSets looked up by name. Progress is shared through totalSeq, loadedSeq and
 * filename, and registered ChangeListeners are told of each step through fireChangeEvent.
 */
package torrolio;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * DEFWEIGHTS comes from DataConst. The progress fields are reset at the start of every data-file
 * read, so listeners see the counts of whichever load ran last.
 */
public class DataImportFile implements DataConst,Debug {
    
    /**
     * Expected number of entries, used as the progress total: first taken from a "CM Entries:"
     * header comment, then replaced by the size of the FASTA index once the first entry is
     * reached.
     */
    public int totalSeq = 0;
    /**
     * Number of SeqSets in the collection, refreshed at each entry boundary and once more at the
     * end of the data.
     */
    public int loadedSeq = 0;
    public String filename = "";
    // DEBUG
    private SeqSet debugSS = null;

    /**
     * Raw list of ChangeListener objects; fireChangeEvent casts each element back.
     */
    protected ArrayList listeners = new ArrayList();

    public void addListener(ChangeListener l) {
        listeners.add(l);
    }

    public void removeListener(ChangeListener l) {
        listeners.remove(l);
    }

    /**
     * Builds one ChangeEvent with this reader as source and calls every listener in registration
     * order on the caller's thread, so listeners can read totalSeq and loadedSeq at that moment.
     */
    public void fireChangeEvent() {
        ChangeEvent e = new ChangeEvent(this);
        Iterator iter = listeners.iterator();
        while (iter.hasNext()) {
            Object o = iter.next();
            ((ChangeListener)o).stateChanged(e);
        }
    }

    /**
     * Any parse failure, including null input, prints the stack trace and yields 0, so a malformed
     * header value silently becomes 0.0.
     */
    private double safeStrToDouble(String s) {
        double d = 0;
        try {
            d = Double.parseDouble(s);
        } catch (Exception e) {
            e.printStackTrace();
            d = 0;
        }
        return d;
    }

    /**
     * Trims first because Integer.parseInt rejects surrounding whitespace; "12 " gives 12, while
     * "1.5" or null print a stack trace and give 0.
     */
    private int safeStrToInt(String s) {
        int i = 0;
        try {
            i = Integer.parseInt(s.trim());
        } catch (Exception e) {
            e.printStackTrace();
            i = 0;
        }
        return i;
    }

    /**
     * Unlike the name and notes lookups, a missing key is fatal: the exception leaves
     * doReadOwzFile and aborts the whole load.
     */
    private String safeGetSeq(String key, HashMap seqs) throws Exception {
        if (seqs.containsKey(key)) {
            return((SimpleFastaSeq)seqs.get(key)).getSeq();
        } else {
            throw new Exception("Failed to retrive sequence data for entry: " + key + "\n\nPlease cross-check the Owz and FASTA file");
        }
    }

    /**
     * Missing keys yield an empty string instead of failing.
     */
    private String safeGetNotes(String key, HashMap seqs) {
        if (seqs.containsKey(key)) {
            return((SimpleFastaSeq)seqs.get(key)).getNotes();
        } else {
            return "";
        }
    }

    /**
     * Returns the FASTA description as the display name, or an empty string when the key is
     * absent.
     */
    private String safeGetName(String key, HashMap seqs) {
        if (seqs.containsKey(key)) {
            return((SimpleFastaSeq)seqs.get(key)).getDescription();
        } else {
            return "";
        }
    }

    /**
     * vp is the number of position rows filled for the current entry, which bounds how much of the
     * shared arrays belongs to it.
     */
    private SeqSet combSeqSet(SeqData sd, int st[], int fin[], int sc[][], int vp) {
        SeqSet ss = SeqSetManager.globalSSM.addRaw(sd, st, fin, sc, vp);
        return ss;
    }

    /**
     * The project is marked LOADINGFINISHED only when the read returns normally; on an exception
     * the status set inside the read is left as it is.
     */
    public OwzProject readOwzFile(File file, OwzProject owz, double[] def) throws Exception {
        OwzProject o = doReadOwzFile(file, owz, def);
        o.setLoadingStatus(OwzProject.LOADINGFINISHED);
        return o;
    }

    /**
     * Shared by readOwzFile and readProject; a null project is replaced by a new one, and def
     * supplies the initial score weights, resized to match the Parameters column names.
     */
    private OwzProject doReadOwzFile(File file, OwzProject owzp, double[] def) throws Exception {
        if (owzp == null) {
            owzp = new OwzProject(new OwzQuery());
        }
        owzp.setLoadingStatus(OwzProject.LOADINGDATA);
        SeqSetCollection ssc = owzp.getSeqSetCollection();
        OwzQuery owz = owzp.getQuery();
        // When lengths match, the weights passed in, or a copy of DEFWEIGHTS, go to WeightSet
        // without being copied here.
        if (def == null) {
            def = DEFWEIGHTS.clone();
        }
        WeightSet weights = null;
        String line = "";
        int linebr = 0;
        boolean isEmbed = false;
        filename = file.getPath();
        totalSeq = 0;
        loadedSeq = 0;
        fireChangeEvent();
        InputStreamReader r = null;
        boolean eobLoad = false;

        HashMap idxSeq = new HashMap();
        ArrayList seqLines = new ArrayList();
        String bulkline = "";
        String fastatmp = "", pref = "";
        String weightNames[] = new String[] { };
        int numWr = 1;
        SimpleFastaReader fastaReader = new SimpleFastaReader(numWr);

        try {
            owz.owzFile = file;
            // The ".gz" suffix alone selects gzip decoding; any other name is read as plain text.
            if (owz.owzFile.getName().endsWith(".gz")) {
                GZIPInputStream gzip = new GZIPInputStream(new FileInputStream(owz.owzFile));
                r = new InputStreamReader(gzip);
            } else {
                r = new FileReader(owz.owzFile);

            }
            // The same reader serves the header loop, the StreamTokenizer below, and direct
            // readLine calls for entry names and Seq/Ann lines, so all three advance one shared
            // stream position.
            BufferedReader s = new BufferedReader(r);
            owz.comments = "";
            while ((line = s.readLine()) != null) {
                linebr++;
                // pref is computed for every line, including the first, and serves as the value
                // for the keyed branches below.
                pref = ToolBox.explode(line, "\t", 2)[1];
                // The keyword check runs only on the first line; later lines need not start with
                // any known key.
                if (linebr == 1 && !line.startsWith("Owz")) {
                    throw new Exception("The file " + owz.owzFile + " does not start with the OwzFile keyword " + "Owz");
                }
                // "[embedded]" means entry names are used as given and sequence strings come from
                // Seq lines; otherwise the reference is decoded, resolved against the data file's
                // directory, and its lines are read now but indexed only when the first entry is
                // reached.
                if (line.startsWith("Fastafile")) {
                    fastatmp = ToolBox.explode(line, "\t", 2)[1];
                    if ("[embedded]".equals(fastatmp)) {
                        isEmbed = true;
                    } else {
                        fastatmp = ToolBox.FastaFileRefDecode(line, owz);
                        fastatmp = ToolBox.explode(fastatmp, "\t", 2)[1];
                        owz.fastaFile = new File(owz.owzFile.getParentFile(), fastatmp);
                        seqLines = fastaReader.parseFastaFile(owz.fastaFile);
                        }
                } else if (line.startsWith("Parameters")) {
                    StringTokenizer st = new StringTokenizer(line, "\t");
                    ArrayList al = new ArrayList();
                    st.nextToken();
                    st.nextToken();
                    st.nextToken();
                    while (st.hasMoreTokens()) {
                        al.add(st.nextToken());
                        }
                    weightNames = (String[])al.toArray(weightNames);
                    // pad missing weights with the default 1.0
                    if (def.length != weightNames.length) {
                        double[] dTmp = new double[weightNames.length];
                        for (int i = 0; i < dTmp.length; i++) {
                            if (i < def.length) {
                                dTmp[i] = def[i];
                            } else {
                                dTmp[i] = 1;
                            }
                        }
                        def = dTmp;
                    }
                    // Without a Parameters line weights stays null and weightNames stays empty, so
                    // sc gets no score rows.
                    weights = new WeightSet(def, weightNames);
                } else if (line.startsWith("Species")) {
                    owz.species = pref;
                } else if (line.startsWith("AimTm")) {
                    owz.pTm = safeStrToDouble(pref);
                } else if (line.startsWith("OligoAimLen")) {
                    owz.pOligoLenAim = safeStrToInt(pref);
                } else if (line.startsWith("OligoMinLen")) {
                    owz.pOligoLenMin = safeStrToInt(pref);
                } else if (line.startsWith("OligoMaxLen")) {
                    owz.pOligoLenMax = safeStrToInt(pref);
                } else if (line.startsWith("MinHomLen")) {
                    owz.pHomMinLen = safeStrToInt(pref);
                } else if (line.startsWith("MinPercHom")) {
                    owz.pHomMinPerc = safeStrToInt(pref);
                } else if (line.startsWith("MaxPercHom")) {
                    owz.pHomMaxPerc = safeStrToInt(pref);
                } else if (line.startsWith("MaxHomFrac")) {
                    // The fraction is stored as a truncated integer percentage: 0.75 becomes 75
                    // and 0.333 becomes 33.
                    owz.pHomMaxCutoff = (int)(safeStrToDouble(pref) * 100);
                } else if (line.startsWith("PosScoreType")) {
                    owz.pPosPref = safeStrToInt(pref);
                } else if (line.startsWith("CM")) {
                    int f = "CM".length() + "\t".length();
                    if (f < line.length()) {
                        pref = line.substring(f);
                    }
                    if ("".equals(owz.comments)) {
                        owz.comments = pref;
                    } else {
                        owz.comments += "\n" + pref;
                    }

                    // Gives an early progress total, e.g. "CM\tEntries:\t250" sets totalSeq to
                    // 250; an unparsable count leaves 0.
                    if (pref.startsWith("Entries:")) {
                        String tmp = ToolBox.explode(pref, "\t", 2)[1];
                        try {
                            totalSeq = Integer.parseInt(tmp);
                            ssc.setTotalNumber(totalSeq);
                        } catch (NumberFormatException e) {
                            totalSeq = 0;
                        }
                    }
                }
                else if (line.startsWith("//")) {
                    eobLoad = true;
                    owz.fireChangeEvent();
                    break;

                }
            } // END while lines
            // eolIsSignificant makes each newline a token, which is how rows are counted; the
            // default StreamTokenizer syntax also stays in effect.
            StreamTokenizer strt = new StreamTokenizer(s);
            strt.eolIsSignificant(true);
            strt.parseNumbers();
            // Row layout: column 0 goes to st, column 1 to fin, columns 2 onward to one sc row per
            // weight name. For example "15 61.3 80 20" stores st 15, fin 613, sc[0] 80 and sc[1]
            // 20. Capacity starts at 20000 rows and doubles on demand.
            int c = 0, column = 0, sc[][] = new int[weightNames.length][20000], st[] = new int[20000], fin[] = new int[20000];
            boolean run = true;
            boolean firstSeq = true;

            SeqSet ss;
            SeqData sd = new SeqData();
            // One SeqData is reused for all entries; its fields are reset after each entry is
            // handed over.
            sd.weightSet = weights;

            while (run) {
                switch (strt.nextToken()) {
                case StreamTokenizer.TT_NUMBER:
                    switch (column) {
                    case 0:
                        st[c] = (int)strt.nval;
                        break;
                    case 1:
                        // The value is scaled by ten and truncated, keeping one decimal place:
                        // 61.37 becomes 613.
                        fin[c] = (int)(10 * strt.nval);
                        break;
                    default:
                        sc[column - 2][c] = (int)strt.nval;
                    }
                    column++;
                    break;
                case StreamTokenizer.TT_EOF:
                    run = false;
                    break;
                // Sequence, Entry and End mark entry boundaries that flush the collected entry;
                // Seq and Ann take the whole next line as the sequence or annotation text; any
                // other word is ignored.
                case StreamTokenizer.TT_WORD:
                    String st2 = strt.sval;
                    if ("Sequence".equals(st2) || "Entry".equals(st2) || "End".equals(st2)) {
                            // An empty name means nothing has been collected yet, so the first
                            // boundary flushes nothing.
                            if (!"".equals(sd.seqName)) {
                                ss = combSeqSet(sd, st, fin, sc, c);
                                ssc.add(ss);
                                sd.seqName = "";
                                sd.seqStr = "";
                                sd.seqAnn = "";
                            }
                            loadedSeq = ssc.size();
                            fireChangeEvent();
                            // The name is read directly from the reader as the rest of the
                            // keyword's line, after the separator the tokenizer already consumed.
                            bulkline = s.readLine();
                            // At end of input the name stays empty, so a later boundary cannot
                            // flush a stale entry.
                            if (bulkline == null) {
                                sd.seqName = "";
                                sd.seqStr = "";
                                sd.seqAnn = "";
                            } else {
                                String sname = bulkline.trim();
                                if (sname.indexOf(">") == 0) {
                                    sname = sname.substring(1);
                                }
                                // parse 'real' fasta seqs
                                if (!isEmbed) {
                                    // The FASTA index is built once, on the first entry, and the
                                    // prefix on that first name alone decides between CRC32-keyed
                                    // and name-keyed maps for the whole file; totalSeq then
                                    // becomes the index size.
                                    if (firstSeq) {
                                        if (sname.startsWith("CRC32ENCODED")) {
                                            idxSeq = fastaReader.parseFastaSeqsToCRC32Map(seqLines, owz.fastaFile);
                                        } else {
                                            idxSeq = fastaReader.parseFastaSeqsToMap(seqLines, owz.fastaFile);
                                        }
                                        firstSeq = false;
                                        totalSeq = idxSeq.size();
                                        ssc.setTotalNumber(totalSeq);
                                    }
                                    if (sname.startsWith("CRC32ENCODED")) {
                                        sname = sname.substring("CRC32ENCODED".length());
                                    }
                                    // The name falls back to an empty string, but a missing
                                    // sequence aborts the load.
                                    sd.seqName = safeGetName(sname, idxSeq);
                                    sd.seqStr = safeGetSeq(sname, idxSeq);
                                    sd.seqAnn = "";
                                } else {
                                    // Embedded data carries no FASTA text, so the sequence must
                                    // come from a following Seq line.
                                    sd.seqName = sname;
                                    sd.seqStr = "";
                                    sd.seqAnn = "";
                                    }
                            }
                            // Rows for the new entry start again at index 0; older values beyond c
                            // stay in the arrays but lie outside the count passed to combSeqSet.
                            c = 0;
                    } else {
                        if ("Seq".equals(st2)) {
                            bulkline = s.readLine();
                            bulkline = bulkline.trim();
                            sd.seqStr = bulkline;
                        } else if ("Ann".equals(st2)) {
                            bulkline = s.readLine();
                            bulkline = bulkline.trim();
                            sd.seqAnn = bulkline;
                        }
                    }
                    break;
                // Every newline advances the row index, blank lines included, which then
                // contribute an all-zero row.
                case '\n':
                    column = 0;
                    c++;
                    // When c reaches the capacity, e.g. 20000, all arrays grow to 40000, with each
                    // score row copied on its own.
                    if (c >= st.length) {
                        int len = st.length + st.length;
                        int[] sTmp = new int[len];
                        int[] fTmp = new int[len];
                        int[][] sc2Tmp = new int[weightNames.length][len];
                        System.arraycopy(st, 0, sTmp, 0, st.length);
                        System.arraycopy(fin, 0, fTmp, 0, fin.length);
                        for (int i = 0; i < sc.length; i++) {
                            System.arraycopy(sc[i], 0, sc2Tmp[i], 0, sc[i].length);
                        }
                        st = sTmp;
                        fin = fTmp;
                        sc = sc2Tmp;
                    }

                }
            }
            // FASTA reader warnings are appended only when the header produced some comment text.
            if (owz.comments.length() > 0 && fastaReader.warnings.length() > 0) {
                owz.comments += "\n\nWARNINGS:\n\n" + fastaReader.warnings;
            }
            loadedSeq = ssc.size();
            fireChangeEvent();
            owz.fireChangeEvent();
            owzp.fireChangeEvent();
        } // END TRY
        catch (Exception e) {
            // owz.status is set to 6 and both listeners are notified before the exception is
            // rethrown, so views can react to the failed load.
            owz.status = 6;

            owz.fireChangeEvent();
            owzp.fireChangeEvent();
            throw e;
        } finally {
            // Closing the outermost stream reader also closes the file or gzip stream beneath it.
            if (r != null) {
                r.close();
            }
        }
        return( owzp);
    }

    /**
     * Maps each entry name to the byte offset of its "Sequence" line, counting only lines after
     * the first "//". The name is everything after the first ">", minus any CRC32ENCODED prefix,
     * and a repeated name keeps the later offset.
     */
    private HashMap indexFile(File fasta) throws Exception {
        HashMap idx = new HashMap();
        RandomAccessFile raf = new RandomAccessFile(fasta, "r");
        long pos = 0;
        String line = "";
        boolean eof = false;
        boolean eob = false;
        while (!eof) {
            line = raf.readLine();
            if (line == null) {
                eof = true;
                break;
            }
            if (!eob) {
                if( line.startsWith("//") ) {
                    
                    eob = true;
                }
            } else {
                if( line.startsWith("Sequence") ) {
                    int start = line.indexOf(">");

                    if( start > -1 ) {
                        String key = line.substring(start + 1);
                        if (key.startsWith("CRC32ENCODED")) {
                            key = key.substring("CRC32ENCODED".length());
                        }
                        idx.put( key, new Long( pos ) );
                    }
                }
            }
            // remember the offset of the next line
            pos = raf.getFilePointer();
        } // END WHILE !EOF
        raf.close();
        return idx;
    }

    /**
     * Drops the leading keyword token: "Weights\t1\t0.5" gives [1.0, 0.5], and an unparsable value
     * becomes 0.
     */
    private double[] parseWeights(String line) {
        String[] tokens = ToolBox.explode(line, "\t", 0);
        double[] tmp = new double[tokens.length-1];
        for (int i = 1; i < tokens.length; i++) {
            tmp[i-1] = safeStrToDouble(tokens[i]);
        }
        return tmp;
    }

    /**
     * The header part, up to "//", collects the data file reference, title, annotation file,
     * colour scheme and weights. At "//" the data and annotations are loaded, and the lines after
     * it are per-entry blocks: ">name" selects a SeqSet, whose oligo choices and export flag
     * follow.
     */
    public OwzProject readProject(File projectfile, OwzProject owz) throws Exception {
        if (owz == null) {
            owz = new OwzProject(new OwzQuery());
        }
        OwzQuery owzquery = owz.getQuery();
        boolean header = false;
        String line = "";
        int linebr = 0;
        SeqSet ss = null;
        String owzref = "", annfile = "", tmp = "", owptitle = "";
        String colschemename = "";
        ArrayList colScheme = new ArrayList();
        boolean isList = false;
        BufferedReader r = null;

            try {
                // Defaults apply unless a Weights line replaces them; the array is then passed to
                // doReadOwzFile and set on the first SeqSet.
                double[] weights = DEFWEIGHTS.clone();
                r = new BufferedReader(new FileReader(projectfile));

                while ((line = r.readLine()) != null) {
                    linebr++;
                    if (!header) {
                        // Only the first line is checked for the keyword.
                        if ((linebr == 1) & !line.startsWith("Owp")) {
                            throw new Exception("The file does not start with the OligoWiz project file keyword:" + "Owp");
                        }
                        if (line.startsWith("OwzFile")) {
                            owzref = ToolBox.explode(line, "\t", 2)[1];
                        } else if (line.startsWith("PrjTitle")) {
                            owptitle = ToolBox.explode(line, "\t", 2)[1];
                        } else if (line.startsWith("AnnFile")) {
                            annfile = ToolBox.explode(line, "\t", 2)[1];
                        } else if (line.startsWith(AnnColScheme.KEYNAME)) {
                            colschemename = ToolBox.explode(line, "\t", 2)[1];
                            isList = true;
                            colScheme.add(line);
                        } else if (line.startsWith(AnnColScheme.KEYDEFAULT)) {
                            colScheme.add(line);
                            isList = false;
                        } else if (isList) {
                            colScheme.add(line);
                        } else if (line.startsWith("ScoreCols")) {
                            // Each token after the keyword is read as a comma-separated colour,
                            // with Color.black passed as the fallback.
                            String[] tokens = ToolBox.explode(line, "\t", 1);
                            Color[] colors = new Color[tokens.length-1];
                            for (int i = 1; i < tokens.length; i++) {
                                colors[i-1] = ToolBox.globalToolBox.strToColor(tokens[i], ",", Color.black);
                            }
                            owz.setScoreColors(colors);
                        } else if (line.startsWith("Weights")) {
                            weights = parseWeights(line);
                        } else if (line.startsWith("//")) {
                            header = true;
                            owz.setTitle(owptitle);
                            owz.fireChangeEvent();
                            owzquery.owzFile = new File(projectfile.getParentFile(), owzref);
                            // Deferred to "//" so the data file reference and weights are known;
                            // the path is resolved against the project file's directory.
                            doReadOwzFile(owzquery.owzFile, owz, weights);
                            if (owz.getSeqSetCollection().size() == 0) {
                                throw new Exception("Failed to read any sequence or oligo score data from the oligoWiz data file:" + owzquery.owzFile);
                            }
                            owz.setLoadingStatus(OwzProject.LOADINGPROJECT);
                            owz.setOwpFile( projectfile ); // set the project file before loading annotation data
                            // Load anotations
                            if (!"".equals(annfile)) {
                                owz.setAnnFile( new File( projectfile.getParentFile(), annfile ));
                            }
                            // A list of at most two lines, e.g. just the KEYNAME and KEYDEFAULT
                            // lines, is looked up by name; longer lists are imported and merged.
                            if( colScheme.size() <= 2 ) {
                                owz.setColScheme( AnnColSchemeManager.getGlobalManager().getByName( colschemename ));
                            } else {
                                owz.setColScheme( AnnColSchemeManager.getGlobalManager().importAndMerge( colScheme ));
                            }
                            owz.fireChangeEvent();
                            if (!"".equals(annfile)) {
                                owz.setAnnFile( new File( projectfile.getParentFile(), annfile ));
                                // Annotation errors abort the project load through the exception
                                // wrapper below.
                                AnnStatus as = readAnnotations( owz.getAnnFile(), owz );
                                if (!as.ok) {
                                    throw new Exception("Error processing the sequence annotation file:" + annfile + "\nError-msg:" +
                                                        as.errmsg);
                                }
                            }
                            // The empty-collection check above guarantees that index 0 exists.
                            ss = (SeqSet)owzquery.getSeqSetCollection().get(0);
                            ss.getScoreWeights().setWeights( weights );
                        }
                        // LOAD OLIGO SCORE INFO
                    } else {
                        // An entry header: ss is reset so that lines for an unknown name are
                        // ignored.
                        if (line.startsWith(">")) {
                            tmp = line.substring(1);
                            // Names containing CRC32ENCODED are not looked up, so the lines of
                            // that entry are skipped.
                            ss = null;
                            if (line.indexOf("CRC32ENCODED") == -1) {
                                ss = owz.getSeqSetCollection().getSeqSetByName(tmp);
                            }
                        } else {
                            if (ss != null) {
                                // The first number becomes the active oligo and each later
                                // number adds another selection; lines with fewer than two fields
                                // are skipped.
                                if (line.startsWith("Oligos")) {
                                    String[] tokens = ToolBox.explode(line, "\t", 0);
                                    if (tokens.length < 2) {
                                        continue;
                                    }
                                    // Numbers are read with safeStrToInt, so an unparsable entry
                                    // selects oligo 0.
                                    ss.addNewSelectedOligo(true, safeStrToInt(tokens[1]));
                                    for (int i = 2; i < tokens.length; i++) {
                                        ss.addNewSelectedOligo(false, safeStrToInt(tokens[i]));
                                    }
                                } else if (line.startsWith("Export") && line.indexOf("No") != -1) {
                                    ss.includeInExport = false;
                                } // EXPORTED SEQUENCE
                            }
                        } // END LOAD OLIGO SCORE INFO
                    } // END LOAD OWZ, ANN + OLIGO INFO
                } // END WHILE LINES
            } // END TRY
            catch (Exception e) {
                // Every failure is rewrapped with the file and the line number reached, keeping
                // only the original message.
                throw new Exception("Error while reading the OligoWiz project\nFile: " + projectfile + "\nLine:" + linebr +
                                    "\nError message:" + e.getMessage());
            } finally {
                if (r != null) {
                    r.close();
                }
            }
            // Set only after success, and the modified flag is cleared so that the freshly loaded
            // state counts as unmodified.
            owz.setLoadingStatus(OwzProject.LOADINGFINISHED);
            owz.clearModified();
            owz.fireChangeEvent();
            return( owz);
    }

    /**
     * Reads the annotation file into a map keyed by name and gives each SeqSet the entry whose
     * name matches its sequence name. An annotation is accepted only when its length equals the
     * sequence length: a 500-base sequence with a 498-character annotation counts as lenMis. Any
     * exception marks the status failed and is rethrown.
     */
    public AnnStatus readAnnotations(File annfile, OwzProject owz) throws Exception {
        String tmp = "";
        AnnStatus as = new AnnStatus();
        SimpleFastaReader fastaReader = new SimpleFastaReader(1);
        try {
            HashMap annseqHM = fastaReader.parseFastaFileToMap(annfile);
            as.totRead = annseqHM.size();
            if (annseqHM.size() == 0) {
                throw new Exception("The file contains no useable information");
            }
            Iterator it = owz.getSeqSetCollection().iterator();
            while (it.hasNext()) {
                SeqSet ss = (SeqSet)it.next();
                SimpleFastaSeq ssfs = (SimpleFastaSeq)annseqHM.get(ss.getSeqName());
                if (ssfs == null) {
                    as.notFound++;
                } else {
                    tmp = ssfs.getSeq();
                    if (tmp.length() != ss.getSeq().length()) {
                        as.lenMis++;
                    } else {
                        SeqSetManager.globalSSM.addAnn(ss, tmp);
                        as.success++;
                    }
                }
            }
            as.ok = true;
        } catch (Exception e) {
            as.ok = false;
            as.errmsg = e.getMessage();
            throw e;
        }
        return as;
    }


    /**
     * totRead is the number of annotation entries read. After a normal run, notFound, lenMis and
     * success add up to the number of SeqSets checked.
     */
    public class AnnStatus {
        boolean ok = false;
        int notFound = 0, lenMis = 0, success = 0, totRead = 0;
        String errmsg = "";
    }
}
