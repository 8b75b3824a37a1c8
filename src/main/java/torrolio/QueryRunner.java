/*
 * Submits a query's parameters and input to its server as a form POST, follows the job by polling,
 * and writes the returned result to the query's data file. requestStatusChange sets status 2 and
 * starts a daemon thread that runs submit, which stores the job id and sets 3, and then follow,
 * which sets 4 once the file is written. Any exception on that thread sets 6 with errMsg. The
 * query is shared with the Swing thread: status is written at once, and listeners hear of it later
 * through setStatus.
 */
package torrolio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import javax.swing.SwingUtilities;

/**
 * Sends a query to its server and follows it until the result is written to the query's data
 * file. Every status change fires this runner's and the query's change events on the Swing
 * thread.
 */
public class QueryRunner extends SimpleEventHandler implements Debug
{
  // wait between two status requests
  public static int pollMillis = 2000;

  protected OwzQuery query;
  protected FrameSeqSet frame;

  /**
   * A query that already waits for the server (status 3, imported by its job id) is followed at
   * once.
   */
  public QueryRunner(OwzQuery q, FrameSeqSet frame)
  {
    query = q;
    this.frame = frame;
    if (q.status == 3)
      startWorker(false);
  }

  public OwzQuery getQuery()
  {
    return query;
  }

  /**
   * Status 2 submits the query, when it is new, ready or failed. Other requests are ignored.
   */
  public void requestStatusChange(int newStatus)
  {
    if (newStatus != 2)
      return;
    // Statuses 2, 3 and 4 are refused. Since status 2 is set before the thread starts, a repeated
    // request cannot launch a second worker for the same query.
    if (query.status != 0 && query.status != 1 && query.status != 6)
      return;
    query.errMsg = "";
    setStatus(2);
    startWorker(true);
  }

  private void startWorker(final boolean submit)
  {
    Thread t = new Thread("QueryRunner " + query.jobId)
    {
      public void run()
      {
        try
        {
          if (submit)
            submit();
          follow();
        }
        catch (Exception e)
        {
          // Any failure in submit or follow ends here at status 6, whether it is a refused
          // connection, a non-200 reply, a missing job id or a missing input file.
          query.errMsg = "" + e.getMessage();
          setStatus(6);
        }
      }
    };
    // Daemon, so a query that is still polling does not keep the JVM alive when the program exits.
    t.setDaemon(true);
    t.start();
  }

  /**
   * Sets the status at once and tells the listeners on the Swing thread.
   */
  protected void setStatus(int status)
  {
    query.status = status;
    Runnable fire = new Runnable()
    {
      public void run()
      {
        fireChangeEvent();
        query.fireChangeEvent();
      }
    };
    if (SwingUtilities.isEventDispatchThread())
      fire.run();
    else
      SwingUtilities.invokeLater(fire);
  }

  private void submit() throws Exception
  {
    OwzQuery q = query;
    if (q.fastaFile == null)
      throw new Exception("No input file");
    StringBuffer form = new StringBuffer();
    addField(form, "OligoAimLen", "" + q.pOligoLenAim);
    addField(form, "OligoMinLen", "" + q.pOligoLenMin);
    addField(form, "OligoMaxLen", "" + q.pOligoLenMax);
    addField(form, "AutoLen", q.pAutoOligoLen ? "TRUE" : "FALSE");
    addField(form, "AimTm", "" + q.pTm);
    addField(form, "AutoTm", q.pAutoTm ? "TRUE" : "FALSE");
    addField(form, "DnaRna", q.pDnaRna ? "TRUE" : "FALSE");
    addField(form, "MinHomLen", "" + q.pHomMinLen);
    addField(form, "MinPercHom", "" + q.pHomMinPerc);
    addField(form, "MaxPercHom", "" + q.pHomMaxPerc);
    addField(form, "MaxHomCutoff", "" + q.pHomMaxCutoff);
    addField(form, "PosScoreType", "" + q.pPosPref);
    addField(form, "species", q.species);
    addField(form, "email", q.server.email);
    addField(form, "fastafile", q.fastaFile.getPath());
    addField(form, "seqs", readInput(q.fastaFile));

    HttpURLConnection con = open("submit");
    con.setRequestMethod("POST");
    con.setDoOutput(true);
    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    OutputStream os = con.getOutputStream();
    os.write(form.toString().getBytes("UTF-8"));
    os.close();
    String answer = new String(read(con), "UTF-8").trim();
    int idx = answer.indexOf("jobid=");
    if (idx < 0)
      throw new Exception("The server gave no job id: " + answer);
    // The id keeps its "jobid=" prefix and ends at the first whitespace. An answer "OK jobid=17
    // queued" gives "jobid=17", so status requests go to status?jobid=17.
    q.jobId = answer.substring(idx).split("\\s")[0];
    setStatus(3);
  }

  /**
   * A TAB input file (.tab, .tab.txt) is sent as its lines; a FASTA file as FASTA with
   * CRC32-encoded names.
   */
  static String readInput(File input) throws Exception
  {
    String name = input.getName();
    if (name.endsWith(".tab") || name.endsWith(".tab.txt"))
    {
      StringBuffer sb = new StringBuffer();
      BufferedReader br = new BufferedReader(new InputStreamReader(new java.io.FileInputStream(input), "UTF-8"));
      String line;
      while ((line = br.readLine()) != null)
        if (line.trim().length() > 0)
          sb.append(line).append("\n");
      br.close();
      return sb.toString();
    }
    ArrayList seqs = new SimpleFastaReader(1).parseFastaFile(input);
    return ToolBox.stringPseudoFileFromFastaList(seqs);
  }

  private void follow() throws Exception
  {
    while (true)
    {
      // Sleeping first puts the first status request pollMillis after the start. Answers other
      // than 4 or 6 keep the loop polling with no limit.
      Thread.sleep(pollMillis);
      String st = new String(read(open("status?" + query.jobId)), "UTF-8").trim();
      if (st.startsWith("4"))
        break;
      // The text after the first two characters is the error message, so "6 bad species" gives
      // "bad species".
      if (st.startsWith("6"))
        throw new Exception(st.length() > 2 ? st.substring(2).trim() : "The server reported an error");
    }
    if (query.owzFile == null)
    {
      // invokeAndWait runs owzBrowse on the Swing thread and blocks this worker until it returns.
      // If owzFile is still null afterwards, the job fails.
      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          ToolBox.owzBrowse(null, query, frame, true);
        }
      });
      if (query.owzFile == null)
        throw new Exception("No output file chosen for the finished job " + query.jobId);
    }
    byte[] data = read(open("result?" + query.jobId));
    OutputStream out = new FileOutputStream(query.owzFile);
    // A name ending in .gz compresses the bytes as they are written. Closing the stream also
    // writes the GZIP trailer, and status 4 is set only after that.
    if (query.owzFile.getName().endsWith(".gz"))
      out = new GZIPOutputStream(out);
    out.write(data);
    out.close();
    setStatus(4);
  }

  private HttpURLConnection open(String page) throws Exception
  {
    // The page is appended to baseUrl as is, so baseUrl must end with the separator the pages
    // need. Timeouts are 10 s to connect and 60 s per read.
    HttpURLConnection con = (HttpURLConnection) new URL(query.server.baseUrl + page).openConnection();
    con.setConnectTimeout(10000);
    con.setReadTimeout(60000);
    return con;
  }

  private static byte[] read(HttpURLConnection con) throws Exception
  {
    if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
      throw new Exception("Server error " + con.getResponseCode() + " for " + con.getURL());
    try (InputStream in = con.getInputStream())
    {
      return in.readAllBytes();
    }
  }

  private static void addField(StringBuffer form, String name, String value) throws Exception
  {
    if (form.length() > 0)
      form.append('&');
    // Every field but the first is preceded by &. Values are URL-encoded as UTF-8, with null sent
    // as empty, so species "Homo sapiens" becomes species=Homo+sapiens.
    form.append(name).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
  }
}
