package torrolio;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches the species list of a query service.
 */
public class QueryHandler implements Debug
{
  public static final String DBFILE = "db-2.0.txt";

  /**
   * Reads baseUrl + db-2.0.txt into server.dbFile, one line an element. False, with dbFile left
   * as it was, when the service can't be read.
   */
  public boolean connectToServer(OwzServer server)
  {
    try
    {
      HttpURLConnection con = (HttpURLConnection) new URL(server.baseUrl + DBFILE).openConnection();
      con.setConnectTimeout(5000);
      con.setReadTimeout(15000);
      if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
        return false;
      ArrayList lines = new ArrayList();
      BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
      String line;
      while ((line = br.readLine()) != null)
        lines.add(line);
      br.close();
      server.dbFile = lines;
      return true;
    }
    catch (Exception e)
    {
      System.err.println("Failed to connect to " + server.baseUrl + ": " + e);
      return false;
    }
  }
}
