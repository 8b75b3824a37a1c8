/*
 * Shows a row of weight editors, one per score of the current sequence set, with a fixed total
 * editor on the right. Weights come from the current SeqSet's WeightSet, and colors come from the
 * shared SeqSetCollection. Editor events pass through three listener fields into weightChanged,
 * colChanged and showScoreChanged. These write back to the weight set or the collection, then
 * exportToGraph pushes colors and show flags into the graph bar. setSeqSetList must run before
 * setupComponents gets a non-null weight set, because setupComponents reads colors from the
 * collection.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JScoreBar extends JPanel implements ChangeListener, Debug{
    protected SeqSet curSeqSet = null;
    protected SeqSetCollection globalSeqSetList = null;
    protected JBoxSeqSelect gbar = null;
    /**
     * Editors are kept in weight order, so a position in this list is also the weight index and
     * the collection's color index.
     */
    protected ArrayList compList = new ArrayList(); // list of components colors and weights
    protected FrameSeqSet parent = null; // edit with this

    public JScoreBar() {
        try {
            jbInit();
            customInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void customInit(){ // add sub-gui callback listeners
        jwsTotal.addColorListener(colCallBack);
        jwsTotal.addShowListener(showScoreCallBack);

    }

    public void setParent(FrameSeqSet parent){
        this.parent = parent;
    }

    public void setGraphBar(JBoxSeqSelect gbar){
        this.gbar = gbar;
    }

    public void setSeqSetList(SeqSetCollection globalSeqSetList){
        // Unregistering from the previous collection keeps its color events from rebuilding this
        // bar.
        if (this.globalSeqSetList != null){
            this.globalSeqSetList.removeChangeListener(this);
        }
        this.globalSeqSetList = globalSeqSetList;
        globalSeqSetList.addChangeListener(this);
    }

    //SeqSetList changed listener
    public void stateChanged(ChangeEvent e){
        // Only the collection's color event rebuilds the editors; any other event from it is
        // ignored.
        if (globalSeqSetList != null && e==globalSeqSetList.colorEvent){
            removeAllComponents();
            if (curSeqSet != null){
                setupComponents(curSeqSet.getScoreWeights());
            }
        }
    }

    protected void removeAllComponents() {
        int i;
        JWeightedScore jws;
        // All three listeners are detached before removal so discarded editors can no longer call
        // back into this bar.
        for (i = 0 ; i < compList.size();i++){
            jws = (JWeightedScore) compList.get(i);
            jws.removeColorListener(colCallBack);
            jws.removeWeightListener(weightCallBack);
 
            jws.removeShowListener(showScoreCallBack);
            jpBar.remove(jws);
        }
        compList.clear();
    }

    protected void setupComponents(WeightSet ws){
        if (ws==null) return;
        JWeightedScore jws;
        int i;
        removeAllComponents();
        String [] names = ws.getScoreNames();
        // For example, a weight set with three weights yields three editors, named from
        // names[0..2] and colored with collection colors 0, 1 and 2.
        for (i = 0; i < ws.numWeights() ; i++){
            jws = new JWeightedScore(false);
            jws.addColorListener(colCallBack);
            jws.addWeightListener(weightCallBack);
            jws.addShowListener(showScoreCallBack);
            jws.setScoreName(names[i]);
            jws.setColor(globalSeqSetList.getColor(i));
            compList.add(jws);
            jpBar.add(jws);
        } // end for
        // This must follow the loop, because setWeights looks up editors in compList by weight
        // index.
        setWeights(ws);
  
        exportToGraph();
  
        revalidate();
        repaint();
    }

    protected void setWeights(WeightSet ws){
        int i;
        JWeightedScore jws;
        double sum = 0.0;
        // The total editor shows the sum, and each editor shows its raw weight and its share:
        // weights 1 and 3 give a total of 4 and percents 0.25 and 0.75; all-zero weights give
        // 0.0/0.0, which is NaN.
        double [] w = ws.getWeights();
        for (i = 0; i < w.length; i++){
            sum+= w[i];
        }
        jwsTotal.setWeight(sum);
        for (i = 0; i < ws.numWeights() ; i++){
            jws = (JWeightedScore) compList.get(i);
            jws.setWeight(w[i]);
            jws.setPercent(w[i] / sum);
        }
    }

    // curSeqSet changed !
    void setSeqSet(SeqSet ss){
        // The first set after none builds the editors; null clears them; otherwise the existing
        // editors are reused and only their values change, which requires the new set to have the
        // same number of weights.
        if (curSeqSet == null & ss != null){
            //redraw the global graph
            setupComponents(ss.getScoreWeights()); //re-configure for new seqset
        }
        else if (ss ==null){
            removeAllComponents();
        }
        else{
            curSeqSet = ss;
            setWeights(ss.getScoreWeights());
        }
        // curSeqSet is assigned on every path, including after the rebuild branch.
        curSeqSet = ss;
    }

    //*****************************************
    // callback methods

    void weightChanged(ChangeEvent e){
        if (globalSeqSetList == null) return;
        if (curSeqSet == null) return;
        WeightSet ws = curSeqSet.getScoreWeights();
        JWeightedScore jw = (JWeightedScore) e.getSource();
        int indw = compList.indexOf(jw);
        // Comparing first skips the event and redraw when the editor reports the value it already
        // holds.
        if (jw.getWeight() != ws.getWeights()[indw]) { //only change if really different !
            double w[] = ws.getWeights();
            w[indw] = jw.getWeight();
            ws.setWeights(w);
            // Firing on the SeqSet lets its other listeners see the new weight before the total
            // and percents are recomputed here.
            curSeqSet.fireChangeEvent();
            setWeights(ws);
            exportToGraph();
        }
    }
    // callback methods for sub jwscores
    void showScoreChanged(ChangeEvent e){
        if (curSeqSet == null) return;
        JWeightedScore jw = (JWeightedScore) e.getSource();
        int ind = compList.indexOf(jw);
        exportToGraph();
    }
    void colChanged(ChangeEvent e){
        if (curSeqSet == null) return;
        JWeightedScore jw = (JWeightedScore) e.getSource();
        int ind = compList.indexOf(jw);

        // The total editor also uses colCallBack, but it is not in compList, so its index is -1;
        // only the graph refresh runs, and that refresh reads the total color directly.
        if (ind > -1) globalSeqSetList.setColor(ind,jw.getColor());
        exportToGraph();
    }

    public void exportToGraph(){
        if (gbar == null ) return;
        int i;
        // Colors are taken from the collection rather than from the editors, so the graph matches
        // the shared palette.
        int ns = globalSeqSetList.getColorCount();
        Color [] cols = new Color[ns];
        boolean [] be = new boolean[compList.size()];
        for (i = 0; i < ns; i++){
            cols[i] = globalSeqSetList.getColor(i);
            be[i] = ((JWeightedScore) compList.get(i)).getShowScore();
        }
        // The graph's draw state is written field by field, and the repaint then shows it.
        gbar.dg.cols = cols;             // score colors !
        gbar.dg.drawscore = be;
        gbar.dg.drawtotal = jwsTotal.getShowScore();
        gbar.dg.totcol = jwsTotal.getColor();
        gbar.repaint();

    }

    //--------------------

    private ChangeListener colCallBack = new ChangeListener(){
        public void stateChanged(ChangeEvent ce){
            colChanged(ce);
        }
    };

    private ChangeListener weightCallBack = new ChangeListener(){
        public void stateChanged(ChangeEvent ce){
            weightChanged(ce);
        }
    };

    private ChangeListener showScoreCallBack = new ChangeListener(){
        public void stateChanged(ChangeEvent ce){
            showScoreChanged(ce);
        }
    };
    //**************************************************************
    // GUI stuff

    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel jpBar = new JPanel();
    private FlowLayout flowLayout1 = new FlowLayout();
    private JPanel jPanel2 = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JWeightedScore jwsTotal = new JWeightedScore(true);
    private JScrollPane jScrollPane1 = new JScrollPane();
    private Border border1 = BorderFactory.createEmptyBorder();
    private Border border2 = BorderFactory.createEmptyBorder(0,5,5,5);

    /**
     * The total editor sits fixed on the east side, while the score editors flow left-aligned in a
     * scrolling row in the center.
     */
    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        jpBar.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.LEFT);
        flowLayout1.setVgap(0);
        jPanel2.setLayout(borderLayout2);
        jScrollPane1.setBorder(null);
        jwsTotal.setBorder(border2);
        jwsTotal.setMinimumSize(new Dimension(40, 85));
        jwsTotal.setPreferredSize(new Dimension(110, 85));
        this.add(jPanel2, BorderLayout.EAST);
        jPanel2.add(jwsTotal, BorderLayout.CENTER);
        this.add(jScrollPane1,BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jpBar, null);
  
    }
}
