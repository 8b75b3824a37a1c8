/*
 * Serves a query service over HTTP on the loopback address, and handle picks the route by how the
 * path ends. The constructor reads the db-2.0.txt resource once and keeps as species codes the
 * text before the first tab of each line that has a tab past its first character and starts with
 * neither # nor SECTION. Each submit files a Job in a concurrent map under the next number from 1
 * and scores it on its own thread, so status answers 3 until that thread sets result or error.
 * score checks the form, parses FASTA or tab text into entries, then writes a header and each
 * entry's scoreEntry rows.
 */
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the remote scoring server, which can't be had here: a plain HTTP service on this
 * machine that takes design queries and scores every oligo of the submitted sequences.
 *
 * GET /db-2.0.txt the species list; POST /submit a query, answered by "jobid=torrolio,N";
 * GET /status?JOBID 3 while running, 4 when done, "6 TAB message" on an error; GET /result?JOBID
 * the .owz text. It computes the oligo length, the Tm (GC-based formula) and three scores
 * (nearness to the aimed Tm, position, sequence complexity); homology needs genome databases and
 * is not computed. It sends no mail.
 *
 * Start: java -cp target/classes stubserver.ScoringServer [port]
 */
public class ScoringServer
{
  static final String DBFILE = "db-2.0.txt";

  static class Job
  {
    volatile String result = null;
    volatile String error = null;
  }

  private final Map<Integer, Job> jobs = new ConcurrentHashMap<Integer, Job>();
  private final AtomicInteger nextJob = new AtomicInteger(1);
  private final String dbText;
  private final Set<String> speciesCodes = new HashSet<String>();

  ScoringServer() throws IOException
  {
    InputStream in = ScoringServer.class.getResourceAsStream(DBFILE);
    dbText = new String(readAll(in), "UTF-8");
    for (String line : dbText.split("\n"))
      if (!line.startsWith("#") && !line.startsWith("SECTION") && line.indexOf('\t') > 0)
        speciesCodes.add(line.substring(0, line.indexOf('\t')));
  }

  public static void main(String[] args) throws Exception
  {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
    HttpServer server = start(port);
    System.out.println("Stand-in scoring server on http://localhost:" + server.getAddress().getPort() + "/");
  }

  /**
   * Starts the server on the loopback address; port 0 takes a free port.
   */
  public static HttpServer start(int port) throws IOException
  {
    final ScoringServer s = new ScoringServer();
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", exchange -> {
      try
      {
        s.handle(exchange);
      }
      catch (Exception e)
      {
        send(exchange, 500, "Server error: " + e);
      }
    });
    server.start();
    return server;
  }

  private void handle(HttpExchange ex) throws IOException
  {
    String path = ex.getRequestURI().getPath();
    String query = ex.getRequestURI().getRawQuery();
    if (path.endsWith("/" + DBFILE))
      send(ex, 200, dbText);
    else if (path.endsWith("/submit") && "POST".equals(ex.getRequestMethod()))
      send(ex, 200, "jobid=torrolio," + submit(parseForm(new String(readAll(ex.getRequestBody()), "UTF-8"))));
    else if (path.endsWith("/status"))
    {
      Job job = findJob(query);
      if (job == null)
        send(ex, 200, "6\tUnknown job: " + query);
      else if (job.error != null)
        send(ex, 200, "6\t" + job.error);
      else
        send(ex, 200, job.result != null ? "4" : "3");
    }
    else if (path.endsWith("/result"))
    {
      Job job = findJob(query);
      if (job == null || job.result == null)
        send(ex, 404, "No result for " + query);
      else
        send(ex, 200, job.result);
    }
    else
      send(ex, 404, "Not found: " + path);
  }

  /**
   * A job is known by the number after the last comma of its id.
   */
  private Job findJob(String jobId)
  {
    if (jobId == null)
      return null;
    try
    {
      String id = URLDecoder.decode(jobId, "UTF-8");
      return jobs.get(Integer.valueOf(id.substring(id.lastIndexOf(',') + 1).trim()));
    }
    catch (Exception e)
    {
      return null;
    }
  }

  private int submit(final Map<String, String> form)
  {
    final int id = nextJob.getAndIncrement();
    final Job job = new Job();
    jobs.put(id, job);
    new Thread(() -> {
      try
      {
        job.result = score(form);
      }
      catch (Exception e)
      {
        job.error = e.getMessage();
      }
    }).start();
    return id;
  }

  /** One submitted entry: the name to write after "Sequence >", its sequence and annotation. */
  static class Entry
  {
    String name;
    String seq;
    String ann = "";
  }

  /**
   * The .owz text for the query.
   */
  String score(Map<String, String> f) throws Exception
  {
    String species = get(f, "species", "");
    if (!speciesCodes.contains(species))
      throw new Exception("Unknown species: '" + species + "'");
    String seqs = get(f, "seqs", "");
    boolean fasta = seqs.trim().startsWith(">");
    List<Entry> entries = fasta ? parseFasta(seqs) : parseTab(seqs);
    if (entries.isEmpty())
      throw new Exception("The submission holds no sequence");

    int aim = Integer.parseInt(get(f, "OligoAimLen", "50"));
    int min = Integer.parseInt(get(f, "OligoMinLen", "" + aim));
    int max = Integer.parseInt(get(f, "OligoMaxLen", "" + aim));
    boolean autoLen = "TRUE".equals(get(f, "AutoLen", "FALSE"));
    if (!autoLen)
      min = max = aim;
    if (min < 1 || min > aim || aim > max)
      throw new Exception("Bad oligo lengths: min " + min + ", aim " + aim + ", max " + max);
    double aimTm = Double.parseDouble(get(f, "AimTm", "75"));
    int posType = Integer.parseInt(get(f, "PosScoreType", "0"));
    if ("TRUE".equals(get(f, "AutoTm", "FALSE")))
      aimTm = meanTm(entries, aim, aimTm);

    StringBuilder sb = new StringBuilder();
    sb.append("Owz\n");
    if (fasta)
      sb.append("Fastafile\tURLENCODED").append(URLEncoder.encode(get(f, "fastafile", ""), "UTF-8")).append('\n');
    else
      sb.append("Fastafile\t[embedded]\n");
    sb.append("Parameters\tLength\tTm\tDeltaTm\tPosition\tComplexity\n");
    sb.append("Species\t").append(species).append('\n');
    sb.append("AimTm\t").append(fmt(aimTm)).append('\n');
    sb.append("OligoAimLen\t").append(aim).append('\n');
    sb.append("OligoMinLen\t").append(min).append('\n');
    sb.append("OligoMaxLen\t").append(max).append('\n');
    sb.append("MinHomLen\t").append(get(f, "MinHomLen", "15")).append('\n');
    sb.append("MinPercHom\t").append(get(f, "MinPercHom", "45")).append('\n');
    sb.append("MaxPercHom\t").append(get(f, "MaxPercHom", "96")).append('\n');
    sb.append("MaxHomFrac\t").append(Integer.parseInt(get(f, "MaxHomCutoff", "80")) / 100.0).append('\n');
    sb.append("PosScoreType\t").append(posType).append('\n');
    sb.append("CM\tScored by the stand-in server; homology was not computed.\n");
    sb.append("CM\tEntries:\t").append(entries.size()).append('\n');
    sb.append("//\n");
    for (Entry e : entries)
    {
      sb.append("Sequence >").append(e.name).append('\n');
      if (!fasta)
      {
        sb.append("Seq\t").append(e.seq).append('\n');
        if (e.ann.length() > 0)
          sb.append("Ann\t").append(e.ann).append('\n');
      }
      scoreEntry(sb, e.seq, min, max, autoLen, aimTm, posType);
    }
    sb.append("End\n");
    return sb.toString();
  }

  /**
   * A row "length Tm deltaTm position complexity" for each oligo start, scores in thousandths.
   * With a free length the oligo takes the length from min to max whose Tm is nearest the aim.
   */
  static void scoreEntry(StringBuilder sb, String seq, int min, int max, boolean autoLen, double aimTm, int posType)
  {
    String s = seq.toUpperCase(Locale.ROOT);
    int n = s.length();
    // counts of A, C, G, T before each position
    int[][] cnt = new int[4][n + 1];
    for (int i = 0; i < n; i++)
    {
      for (int b = 0; b < 4; b++)
        cnt[b][i + 1] = cnt[b][i];
      int b = "ACGT".indexOf(s.charAt(i) == 'U' ? 'T' : s.charAt(i));
      if (b >= 0)
        cnt[b][i + 1]++;
    }
    for (int p = 0; p + min <= n; p++)
    {
      int len = min;
      double tm = tm(cnt, p, min);
      for (int l = min + 1; autoLen && l <= max && p + l <= n; l++)
      {
        double t = tm(cnt, p, l);
        if (Math.abs(t - aimTm) < Math.abs(tm - aimTm))
        {
          len = l;
          tm = t;
        }
      }
      double deltaTm = Math.max(0.0, 1.0 - Math.abs(tm - aimTm) / 10.0);
      double x = (p + len / 2.0) / n;
      double pos;
      switch (posType)
      {
        case 0: pos = x * x; break;
        case 1: pos = 1.0; break;
        case 2: pos = 1.0 - x; break;
        case 3: pos = x; break;
        default: pos = 1.0 - 2.0 * Math.abs(x - 0.5);
      }
      double entropy = 0.0;
      for (int b = 0; b < 4; b++)
      {
        double fr = (cnt[b][p + len] - cnt[b][p]) / (double) len;
        if (fr > 0)
          entropy -= fr * Math.log(fr) / Math.log(2);
      }
      sb.append(len).append(' ').append(fmt(tm)).append(' ').append(milli(deltaTm)).append(' ')
          .append(milli(pos)).append(' ').append(milli(entropy / 2.0)).append('\n');
    }
  }

  /**
   * GC-based melting temperature: Wallace rule below 14 nt, 64.9 + 41 (GC - 16.4) / N above.
   */
  static double tm(int[][] cnt, int p, int len)
  {
    int at = cnt[0][p + len] - cnt[0][p] + cnt[3][p + len] - cnt[3][p];
    int gc = cnt[1][p + len] - cnt[1][p] + cnt[2][p + len] - cnt[2][p];
    if (len < 14)
      return 2 * at + 4 * gc;
    return 64.9 + 41.0 * (gc - 16.4) / len;
  }

  /**
   * The mean Tm of all oligos of the aimed length, used as the aim when the Tm is free.
   */
  static double meanTm(List<Entry> entries, int len, double fallback)
  {
    double sum = 0;
    int num = 0;
    for (Entry e : entries)
    {
      StringBuilder rows = new StringBuilder();
      scoreEntry(rows, e.seq, len, len, false, 0, 1);
      for (String row : rows.toString().split("\n"))
        if (row.length() > 0)
        {
          sum += Double.parseDouble(row.split(" ")[1]);
          num++;
        }
    }
    return num == 0 ? fallback : sum / num;
  }

  static List<Entry> parseFasta(String text)
  {
    List<Entry> res = new ArrayList<Entry>();
    Entry cur = null;
    StringBuilder seq = new StringBuilder();
    for (String line : (text + "\n>").split("\n"))
    {
      if (line.startsWith(">"))
      {
        if (cur != null && seq.length() > 0)
        {
          cur.seq = seq.toString();
          res.add(cur);
        }
        cur = new Entry();
        cur.name = line.substring(1).trim();
        seq.setLength(0);
      }
      else
        seq.append(line.trim());
    }
    return res;
  }

  static List<Entry> parseTab(String text)
  {
    List<Entry> res = new ArrayList<Entry>();
    for (String line : text.split("\n"))
    {
      String[] f = line.trim().split("\t");
      if (f.length < 2 || f[1].trim().length() == 0)
        continue;
      Entry e = new Entry();
      e.name = f[0].trim();
      e.seq = f[1].trim();
      if (f.length > 2)
        e.ann = f[2].trim();
      res.add(e);
    }
    return res;
  }

  static Map<String, String> parseForm(String body) throws IOException
  {
    Map<String, String> m = new HashMap<String, String>();
    for (String pair : body.split("&"))
    {
      int eq = pair.indexOf('=');
      if (eq > 0)
        m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
    }
    return m;
  }

  private static String get(Map<String, String> f, String key, String def)
  {
    String v = f.get(key);
    return v == null || v.length() == 0 ? def : v;
  }

  private static String fmt(double d)
  {
    return String.format(Locale.US, "%.1f", d);
  }

  private static int milli(double d)
  {
    return (int) Math.round(Math.max(0.0, Math.min(1.0, d)) * 1000);
  }

  private static byte[] readAll(InputStream in) throws IOException
  {
    try (in)
    {
      return in.readAllBytes();
    }
  }

  private static void send(HttpExchange ex, int code, String text) throws IOException
  {
    byte[] b = text.getBytes("UTF-8");
    ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
    ex.sendResponseHeaders(code, b.length);
    OutputStream os = ex.getResponseBody();
    os.write(b);
    os.close();
  }
}
