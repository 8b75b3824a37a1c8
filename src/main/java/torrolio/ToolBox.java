package torrolio;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

//*****************************************************************************
//
// ToolBox
//
//
// collection of small static tool methods

public class ToolBox implements Debug, DataConst
 {
  // define various standard colors
  public static final Color darkGreen=new Color(0,125,0);
  public static final Color darkBlue=new Color(0,0,125);

  /**
   * Shared instance holding the lazily created dialogs handed out by the static getters below.
   */
  final static ToolBox globalToolBox=new ToolBox();

  // global font
  // take one which is available and looks nice (try Lucida Grande first)
  static final Font globalFont = getGlobalFont(10);

  // shared dialog instances, created on demand
  private DlgPlacement globalPlacementDlg = null;
  private DlgAnnCol globalAnnColDlg = null;
  private JFileChooser globalFileChooser = null;

  // file filter can be reused quite often
  public static final SimpleFileFilter owpFileFilter =
    new SimpleFileFilter("owp","OligoWiz project (*.owp)",true);

  public static final SimpleFileFilter owzFileFilter =
    new SimpleFileFilter(new String[] { "owz","owz.gz"}, 
                            "OligoWiz data file (*.owz,*.owz.gz)",true);

  public static final SimpleFileFilter annFileFilter =
    new SimpleFileFilter("ann","OligoWiz annotation file [FASTA format](*.ann)",
                          true);

  public static final SimpleFileFilter colFileFilter =
    new SimpleFileFilter("col","OligoWiz color specification file (*.col)",
                          true);

  public static final SimpleFileFilter owallFileFilter =
    new SimpleFileFilter(new String[] {"owz","owp","owz.gz"},
                         "All OligoWiz files",true);

  public static final SimpleFileFilter fsaFileFilter =
    new SimpleFileFilter(new String[] {"fsa","fsa.txt"},"FASTA file (*.fsa,*.fsa.txt)",
                         true);

  public static final SimpleFileFilter inputFileFilter =
    new SimpleFileFilter(new String[] {"fsa","fsa.txt","tab","tab.txt"},
                         "FASTA or TAB file (*.fsa,*.fsa.txt,*.tab,*.tab.txt)",
                         true);

  // file extension filter used when saving
  public static final SimpleFileFilter owpSaveFilter =
    new SimpleFileFilter("owp","OligoWiz project (*.owp)",false);

  public static final SimpleFileFilter owzSaveFilter =
    new SimpleFileFilter(new String[] {"owz"},"OligoWiz data file (*.owz)",true);

  /**
   * Output follows the default locale, e.g. 1234.5678 gives "1,234.568" with an English locale.
   */
  public final NumberFormat nformat = new DecimalFormat();
  // process the double number
  // the double is processed to the format string of the default locale
  public String formatDouble(double num) { return(nformat.format(num)); }

  // define the global font for the application
  // on Mac OS X take the font they recommend (Lucida Grande)
  public static Font getGlobalFont(int iSize)
   {
    ArrayList al=new ArrayList();

    String[] sList = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

    for (int i=0;i<sList.length;i++) al.add(sList[i]);

    // define list of acceptable fonts, best test match first
    String sPref[]={"Lucida Grande", "Helvetica", "Arial", "Utopia"};

    // Exact, case-sensitive family names, tried in order of preference.
    for (int i=0;i<sPref.length;i++)
      if (al.indexOf(sPref[i])>-1)
        { return(new Font(sPref[i],Font.PLAIN,iSize)); }

    // otherwise use the application font
    return(new Font("Application",Font.PLAIN,iSize));
   }

  // switch to the "crossplatform" look and feel
  // also known as "metal" look-and-feel
  public void goCrossPlatForm()
   {
    try {
      // On failure the current look and feel stays in place and the error is only printed.
      UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
    } catch (Exception e)
       { System.err.println("Failed to set crossplatform environment:"+e); }
    }

    /**
     * Returns null when there is no dot, the only dot is first (".oligowizrc"), or the name ends
     * with a dot. Only the last part is returned, lowercased, so "a.owz.gz" gives "gz".
     */
    public static String getExtension(File f) {
       String ext = null;
       String s = f.getName();
       int i = s.lastIndexOf('.');
       if (i > 0 &&  i < s.length() - 1)
           ext = s.substring(i+1).toLowerCase();
       return ext;
    }

  // try to translate string into color red;green;blue
  // delimiters is a string with possible delimiters,
  //  example ";,\t"
  // string is in any of these delimiter combinations
  // default is color if string is invalid
  public Color strToColor(String sIn, String sDelimiters,Color cDefault)
   {
    // Fewer than three numbers, a non-number, or a component outside 0..255 all give cDefault.
    // Tokens after the third are ignored. Example: "0;125;0" with ";," gives dark green.
    try
     {
      StringTokenizer st=new StringTokenizer(sIn,sDelimiters);

      int iRed=Integer.parseInt(st.nextToken());
      int iGreen=Integer.parseInt(st.nextToken());
      int iBlue=Integer.parseInt(st.nextToken());

      return(new Color(iRed,iGreen,iBlue));
     }
    catch(Exception e) { return(cDefault); }
   }

  // return color red;green;blue string
  //  with specified delimiter
  // returns "" if color is null, so this can be used
  //  to write out empty colors
  public String colorToString(Color c,String s)
   {
    if (c==null) return("");

    // Inverse of strToColor when the same delimiter is used. Alpha is dropped.
    return(c.getRed()+s+c.getGreen()+s+c.getBlue());
   }

  // load user's properties, empty if file not found
  public static Properties loadProperties()
   {
    // find out the user's home directory
    String sHome=System.getProperty("user.home");

    File propFile=new File(sHome,".oligowizrc");

    Properties props=new Properties();

    // A missing or unreadable file leaves props empty.
    try (FileInputStream in=new FileInputStream(propFile)) { props.load(in); }
    // doesn't matter if the file can't be found
    catch(Exception e) { }

    return(props);
   }

  //**************************************************************************
  //
  //  explode
  //
  // use stringtokenizer to split string into String[]

  public static String[] explode(String sIn,String sDelim,int iMinLen)
   {
    // delim is a string (maybe of length 1) of alternative delimiters
    StringTokenizer st=new StringTokenizer(sIn,sDelim);

    // generate split-array
    // at least of specified length, because
    //  missing fields maybe filled in lateron
    String[] sSplit=new String[Math.max(st.countTokens(),iMinLen)];

    int i;
    // Counted before the loop because countTokens shrinks as tokens are taken. Consecutive
    // delimiters count as one, so empty fields vanish and later fields shift left: "a\t\tb" gives
    // {"a","b"}.
    int nTokens=st.countTokens();

    for (i=0;i<nTokens;i++)
      sSplit[i]=st.nextToken();

    // Padding so callers may index up to iMinLen-1, e.g. explode("a","\t",2) gives {"a",""}.
    for (;i<iMinLen;i++) sSplit[i]="";

    return(sSplit);
   }

    //**************************************************************************
    //
    // getFilenameOnly; returns filename part without path
    public static String getFilenameOnly(String input) {
      File inputFile = new File (input);

      return(inputFile.getName());
   }

   // gets the directory name from a filename including path

   public static String getDir(String input)
    {
     try
      {
      File newFile=new File(input);
      // Null for a bare file name without a directory; "" only when input is null.
      return(newFile.getParent());
     }
    catch(Exception e)
     {
      System.err.println("getDir e:"+e);
      return("");
     }
   }

   //**************************************************************************
   //
   // global dialog instances

   // DlgPlacement

   public static DlgPlacement getGlobalPlacementDlg() {
    // check if instance already exists

    if (globalToolBox.globalPlacementDlg == null) {
      // create instance
      globalToolBox.globalPlacementDlg = new DlgPlacement();
    }

    // return existing
    return (globalToolBox.globalPlacementDlg);

   }

   // DlgAnnCol

   public static DlgAnnCol getGlobalColSchemeDlg() {
    // check if instance already exists

    if (globalToolBox.globalAnnColDlg == null) {
      // create instance
      globalToolBox.globalAnnColDlg = new DlgAnnCol();
     }

    // return existing
    return (globalToolBox.globalAnnColDlg);
   }

   // JFileChooser

   public static JFileChooser getGlobalFileChooser() {
    // check if instance already exists

    if (globalToolBox.globalFileChooser == null) {
      // create instance
      globalToolBox.globalFileChooser = new JFileChooser();
     }

    // return existing
    // make sure that former filters discarded
    JFileChooser jfc = globalToolBox.globalFileChooser;

    // Each caller starts without the filters of the previous use, while the last directory and
    // selection are kept.
    jfc.resetChoosableFileFilters();

    return (jfc);
   }

   //**************************************************************************
   //
   // selectFile
   //
   // shows the file chooser open dialog with the given filters

   public static File selectFile(
    FileFilter[] choosableFilters,FileFilter defaultFilter,
    Component widget, String title) {

    // get static file chooser
    JFileChooser jfc = getGlobalFileChooser();

    // apply file filters
    for (int i=0;i<choosableFilters.length;i++) {
      jfc.addChoosableFileFilter(choosableFilters[i]);
     }

     // default independently
     jfc.setFileFilter(defaultFilter);

    // set dialog title
    jfc.setDialogTitle(title);

    jfc.showOpenDialog(widget);

    // only returns when dialog OK or cancel pressed
    return(jfc.getSelectedFile());
   }

   //**************************************************************************
   //
   // getUniqueFile
   //
   // gets unique file name based on the fastafile
   // returns file object appropriate for denoted extension
   //
   // extension: just a string of extension, like "owz"

   public static File getUniqueFile(File fastaFile,String extension) {
    String dirPlusBasename = fastaFile.getPath();
    String uniqueFullFile = null;

    // Handled first because cutting at the last dot would leave "x.owz" from "x.owz.gz".
    if (dirPlusBasename.endsWith(".owz.gz")) {
       // cut ".owz.gz" completely so that we get a true basename

       dirPlusBasename = dirPlusBasename.substring(0,
         dirPlusBasename.length()-(".owz.gz").length());
    } else
    if (dirPlusBasename.lastIndexOf(".") > dirPlusBasename.lastIndexOf(File.separatorChar) + 1) {

       dirPlusBasename = dirPlusBasename.substring(0,
         dirPlusBasename.lastIndexOf("."));
     }

    // Example: for "/d/x.fsa" and "owz", tries "/d/x.owz", then "/d/x_1.owz", "/d/x_2.owz", until
    // a name does not exist.
    int fileNr = 0;

    while (true) {
       // try appending _nr to filename

       String middle = "";

       if (fileNr > 0) { middle = "_"+ fileNr;}

       uniqueFullFile = dirPlusBasename + middle + "." + extension;

       // look if file already exists

       File uniqueFile = new File(uniqueFullFile);

       if (! uniqueFile.exists()) {
         return(uniqueFile);
       }

       fileNr++;
    }
   }

  //**************************************************************************
  //
  // removeTags
  //
  // removes xml tags from annotation file lines

  public static String removeTags(String sLineIn)
   {
    String sPlain=sLineIn;

    // remove XML tags from plain string
    // may be any number
    int iStart=0;
    int iEnd=0;

    // Each pass removes from the first '<' to the first '>'. When that '>' is missing or comes
    // before the '<', everything up to the end goes: "a<b>c" gives "ac", "a>b<c" gives "a>b".
    while (sPlain.indexOf("<")!=-1)
     {
      iStart=sPlain.indexOf("<");
      iEnd=sPlain.indexOf(">");

      // for unclosed tags
      if (iEnd<=iStart) iEnd=sPlain.length()-1;

      sPlain=sPlain.substring(0,iStart)+
        sPlain.substring(iEnd+1);
    }

    return(sPlain);
  }

  //**************************************************************************
  //
  // FastaFileRefDecode decode fasta file reference
  //  if standard format, leave
  //  otherwise, if marked as URL-encoded, decode it

  public static String FastaFileRefDecode(String sLine,OwzQuery queryNow)
   {
    // Minimum length 2 keeps sSplit[1] valid for lines without a tab. Fields after the second are
    // dropped in the decoded result.
    String[] sSplit = ToolBox.explode(sLine,"\t",2);

    // incoming filenames could also be URL-encoded
    if (sSplit[1].startsWith("URLENCODED"))
      {
      String decoded=null;

      try
       {
        // '+' decodes to a space. Malformed %-escapes throw IllegalArgumentException, which is not
        // caught here.
        decoded=URLDecoder.decode(
          (sSplit[1].substring("URLENCODED".length())),
          "UTF-8");
       }
      catch(UnsupportedEncodingException e)
       { decoded="BAD FILE NAME"; }

      // Side effect: only encoded references change queryNow.fastaFile. Example:
      // "Fastafile\tURLENCODED%2Fd%2Fx.fsa" sets /d/x.fsa and returns "Fastafile\tx.fsa".
      queryNow.fastaFile =  new File(decoded);

      return("Fastafile"+"\t"+queryNow.fastaFile.getName());
     }

    else
     return(sLine);

   }



  public static void showDialog(JDialog jd,boolean makeCompact)
   {
    // pack dialog
    if (makeCompact)
      jd.pack();
    // get current size of screen
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // get size of dialog
    Dimension frameSize = jd.getSize();

    // Without packing, the dialog's current size is used for centering.
    jd.setLocation((screenSize.width - frameSize.width) / 2,
                 (screenSize.height - frameSize.height) / 2);

    jd.show();
   }

    //**************************************************************************
    //
    // crc32FromString - convert string into crc value
    //   standard definition of crc gets used
    //
    public static long crc32FromString(String s) {
      CRC32 crc32gen = new CRC32();
       // getBytes uses the platform charset, so non-ASCII text can give different values on
       // different platforms.
       crc32gen.update(s.getBytes());
      return(crc32gen.getValue());
     }

    //**************************************************************************
    //
    // stringPseudoFileFromFastaList - builds a FASTA string with
    //   CRC-encoded headers from a list of sequences
    //
    public static String stringPseudoFileFromFastaList(ArrayList sequenceList) {
       StringBuffer sb = new StringBuffer();
       String gencrc = "";
       int fastalinelen = 50;

       for (Iterator i = sequenceList.iterator(); i.hasNext();) {
         SimpleFastaSeq fs = (SimpleFastaSeq)i.next();
           // crc value header
           gencrc = Long.toHexString(crc32FromString(fs.getSeq()));
           sb.append(">CRC32ENCODED" + gencrc + "\n");
           // go through sequence
           char [] seqA = fs.getSeq().toCharArray();

           // Lines of 50 characters, the last one shorter. An empty sequence yields only its
           // header line.
           for (int p=0;p<seqA.length;p+=fastalinelen) {
               sb.append(seqA,p,Math.min(seqA.length-p,fastalinelen));
               sb.append("\n");
           }
       }
       return (sb.toString());
    }

    //**************************************************************************
    //
    // owzBrowse - let the user choose the target owz file for a query

    public static void owzBrowse(File owzFile,OwzQuery queryNow,
                                  JFrame fs,boolean useCompression) {
       // generate dialog for target file name

       // default filename
       String targetOwzFilename = "OligoWizQuery";

       File targetFile = owzFile;

       if (targetFile == null) {
             // project name not set, take default filename
             targetFile = new File(targetOwzFilename);
           }

       if (targetFile != null) {
          // get unique filename from there
          //  (based on the fasta file)
          //  = with sub version if existing file

          queryNow.fastaFile = targetFile;
          queryNow.owzFile = null;

          String ext = "owz";

          if (useCompression) {
             ext = "owz.gz";
           }

          JFileChooser jfc = ToolBox.getGlobalFileChooser();

          jfc.addChoosableFileFilter(ToolBox.owzSaveFilter);

          jfc.setFileFilter(ToolBox.owzSaveFilter);

          jfc.setDialogTitle("Choose filename for query result");

          // retry until a new file or an accepted overwrite is chosen
          while (true) {
        // Recomputed on each retry from fastaFile, not from the name the user typed last.
        File uniquePossFile = getUniqueFile(queryNow.fastaFile, ext);

           jfc.setSelectedFile(uniquePossFile);

           // start in the directory of the suggested file
           jfc.setCurrentDirectory(uniquePossFile.getParentFile());

           if (jfc.showDialog(fs,"OK") != JFileChooser.APPROVE_OPTION) {
               return;
           }

           targetFile = jfc.getSelectedFile();

           // append extension if missing
           String newFilename = targetFile.getName();

           if (! newFilename.endsWith(ext)) {
              newFilename = newFilename+"."+ext;
              targetFile = new File(targetFile.getParentFile(), newFilename);
           }

           // A new file ends the loop. For an existing one, a declined overwrite shows the chooser
           // again.
           if (! targetFile.exists()) break;

           // ask if overwrite

           String msgOverwrite =  "File :'" + targetFile.getName()+"' already exists. \n\n"+
                     "Do you want to replace it?\n\n";

           int overwrite = JOptionPane.showConfirmDialog(fs, msgOverwrite,
                 "Confirm overwrite", JOptionPane.OK_CANCEL_OPTION,
                 JOptionPane.WARNING_MESSAGE);

           if (overwrite == JOptionPane.OK_OPTION)   { break; }
         } // end of retry loop

       queryNow.owzFile= targetFile;
    } // end if filename!=null
   } // end owzBrowse

  //**************************************************************************
  //
  // doCompress

  public byte[] doCompress(byte[] input) {
        // Default Deflater output is zlib format, not gzip; doDecompress reads it back.
        Deflater compresser = new Deflater();
        compresser.setInput(input);
        compresser.finish();
        ByteArrayOutputStream bos1 = new ByteArrayOutputStream(input.length);
        byte[] buf = new byte[1024*4];
        while (!compresser.finished()) {
            int count = compresser.deflate(buf);
            bos1.write(buf, 0, count);
        }
        compresser.end();

        try {
            bos1.close();
        } catch (IOException e) {
          System.err.println("bos err:"+e);
        }

        return bos1.toByteArray();
   }

  //**************************************************************************
  //
  // doDecompress

  public byte[] doDecompress (byte[] input) {
       Inflater decompresser = new Inflater();
       decompresser.setInput(input);
       ByteArrayOutputStream bos2 = new ByteArrayOutputStream(input.length);
       try {
            byte[] buf = new byte[1024*4];
            while (!decompresser.finished()) {
                int count = decompresser.inflate(buf);
                // stop on truncated or empty input
                if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    break;
                }
                // Corrupt data ends the loop through the empty catch, and the bytes inflated so
                // far are returned.
                bos2.write(buf, 0, count);
            }
        } catch (DataFormatException e) {
        }
        decompresser.end();
        try {
            bos2.close();
        } catch (IOException e) {
          System.err.println("bos err:"+e);
        }

        return bos2.toByteArray();
  }



}
