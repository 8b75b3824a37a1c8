/*
 * Holds one loaded query together with its project settings: title, the optional Owp and Ann
 * files, score colors, a local annotation color scheme, a loading phase and an unsaved-changes
 * flag. It listens to the query's SeqSetCollection. Any change to a SeqSet marks the project
 * modified, and only some events are passed on to the project's own listeners. headLine builds a
 * display title from the load progress and these settings. The companion files must sit in the
 * same directory as the query's Owz file.
 */
package torrolio;

import java.awt.Color;
import java.io.File;

import javax.swing.event.ChangeEvent;

public class OwzProject extends SimpleEventHandler implements Debug {
    /**
     * Loading phases. isLoading counts every phase except LOADINGFINISHED as loading, including
     * NOTLOADING.
     */
    public static int NOTLOADING = 0, LOADINGDATA = 1, LOADINGPROJECT = 2, LOADINGFINISHED = 3;
    private String title = ""; // human readable name for project
    private OwzQuery query = null; // this contains all the data in the project
    private File owpFile = null; // the Project file - optional
    private File annFile = null; // the Ann data file - optional
    private boolean modified = false; // indicates unsaved changes to the settings
    private Color[] scoreCols = null;
    private int loadingStatus = NOTLOADING;
    private AnnColScheme colScheme = null; // local color scheme; when null the global one is used

    public OwzProject(OwzQuery q) {
        query = q;
        // This registration is what routes collection events into stateChanged.
        q.getSeqSetCollection().addChangeListener(this);
    }

    public Color[] getScoreColors() {
        return scoreCols;
    }

    public void setScoreColors(Color[] cols) {
        scoreCols = cols;
        try {
            // Colors are pushed to collection slots by index, then a single color event follows. A
            // null array or too few slots is caught and printed, and slots already set keep their
            // new colors.
            for (int i = 0; i < scoreCols.length; i++) {
                getSeqSetCollection().setColor(i, scoreCols[i]);
            }
            getSeqSetCollection().fireColorChangeEvent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Will set the color scheme of this particular project. Set to null to assign the global manager color set. */
    public AnnColScheme setColScheme(AnnColScheme newSet) {
        AnnColScheme oldSet = colScheme;
        // Returns the previous scheme. Listeners are notified only when a different object is set,
        // not when an equal one is.
        if (colScheme != newSet) {
            colScheme = newSet;
            fireChangeEvent();
        }
        return oldSet;
    }

    public AnnColScheme getColScheme() {
        if (colScheme != null)
            return colScheme;
        // With no local scheme, the global manager's active scheme is used, so it can change
        // without this project changing.
        return AnnColSchemeManager.getGlobalManager().getActive();
    }

    public int getLoadingStatus() {
        return loadingStatus;
    }

    public synchronized void setLoadingStatus(int stat) {
        loadingStatus = stat;
        fireChangeEvent();
    }

    public boolean isLoading() {
        return loadingStatus != LOADINGFINISHED;
    }

    public String headLine() {
        String title = "";
        // Checked in order, and the first match wins. A query status of 6 overrides everything.
        // Then come the load progress, e.g. 3 of 10 sets gives "Loading [3/10]", the
        // project-settings phase, the title, the Owp file name, the Owz file name, and finally
        // "<Untitled>".
        if (query.status == 6) {
            title = "File error!";
        } else {
            SeqSetCollection sseqCol = query.getSeqSetCollection();
            if (sseqCol.size() == 0)
                title = "Reading file...";
            else if (sseqCol.size() < sseqCol.getTotalNumber())
                title = "Loading [" + sseqCol.size() + "/" + sseqCol.getTotalNumber() + "]";
            else if (loadingStatus == LOADINGPROJECT)
                title = "Loading project settings ...";
            else if (!this.title.equals(""))
                title = this.title;
            else if (owpFile != null)
                title = owpFile.getName();
            else if (getOwzFile() != null)
                title = getOwzFile().getName();
            else
                title = "<Untitled>";
        }
        return title;
    }

    public void stateChanged(ChangeEvent evt) {
        Object src = evt.getSource();
        SeqSetCollection seqCol = query.getSeqSetCollection();
        // Once set, the flag stays set until clearModified.
        modified = modified || (src instanceof SeqSet);
        // forward own events, and collection events while data is still loading
        boolean doFire = src == this;
        if (src == seqCol) {
            // Collection events are forwarded only while sets are still arriving. They are re-sent
            // as the project's own changeEvent, so listeners see the project as the source.
            if (seqCol.size() != seqCol.getTotalNumber()) {
                doFire = true;
                evt = changeEvent;
            }
        }
        if (doFire)
            super.stateChanged(evt);
    }

    public boolean isModified() {
        return modified;
    }

    public void clearModified() {
        modified = false;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String newTitle) {
        // Setting an identical title does not mark the project modified.
        modified |= !title.equals(newTitle);
        title = newTitle;
    }

    public OwzQuery getQuery() {
        return query;
    }

    // Files --------------------------------------
    public File getOwzFile() {
        return query.owzFile;
    }

    public String getOwzFileStr() {
        return getOwzFile() == null ? "" : getOwzFile().getName();
    }

    public File getOwpFile() {
        return owpFile;
    }

    public String getOwpFileStr() {
        return owpFile == null ? "" : owpFile.getName();
    }

    private boolean compFile(File f1, File f2) {
        // Files match when they are the same reference or are equal. A null compared with a
        // non-null file gives false.
        if (f1 == f2)
            return true;
        if (f1 != null)
            return f1.equals((Object) f2);
        return f2.equals((Object) f1);
    }

    public void setOwpFile(File setTo) throws Exception {
        // Null clears the file. Otherwise the Owz file must exist and share the new file's parent
        // directory, or an exception with both paths is thrown and nothing changes.
        boolean fileOK = setTo == null;
        if (!fileOK)
            fileOK = getOwzFile().getParentFile().equals((Object) setTo.getParentFile());
        if (fileOK) {
            modified |= !compFile(owpFile, setTo);
            owpFile = setTo;
        } else
            throw new Exception("The Owp file must be in the same directory as the Owz file.\nOwp:" + setTo.getPath() + " Owz:" + getOwzFile().getPath());
    }

    public File getWorkingDir() {
        if (getOwzFile() != null)
            return getOwzFile().getParentFile();
        // With no Owz file, the result is a File with an empty path.
        return new File("");
    }

    public File getAnnFile() {
        return annFile;
    }

    public String getAnnFileStr() {
        return annFile == null ? "" : annFile.getName();
    }

    public void setAnnFile(File setTo) throws Exception {
        boolean fileOK = setTo == null;
        if (!fileOK)
            fileOK = getOwzFile().getParentFile().equals((Object) setTo.getParentFile());
        if (fileOK) {
            modified |= !compFile(annFile, setTo);
            annFile = setTo;
        } else
            throw new Exception("The Ann file must be in the same directory as the Owz file.\nAnn:" + setTo.getPath() + " Owz:" + getOwzFile().getPath());
    }

    public SeqSetCollection getSeqSetCollection() {
        return query.getSeqSetCollection();
    }

    public Object clone() {
        // The clone shares the same query and registers as a second listener on its collection.
        // Score colors, loading phase and modified flag are not copied and start at their
        // defaults, while a local scheme is cloned so it is not shared.
        OwzProject cloned = new OwzProject(query);
        cloned.title = title;
        cloned.annFile = annFile;
        cloned.owpFile = owpFile;
        if (colScheme != null) {
            cloned.colScheme = (AnnColScheme) colScheme.clone();
        }
        return cloned;
    }
    public String toString() {
        return "OwzProject:" + "\nTitle:       " + title + "\nOwpFile:     " + owpFile + "\nOwzFile:     " + getOwzFile() + "\nAnnFile:     " + annFile + "\nSeqSetCol size: " + query.getSeqSetCollection().size();
    }
}
