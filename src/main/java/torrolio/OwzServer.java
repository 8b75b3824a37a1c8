package torrolio;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Where a query is sent, and the species list the query service offers. The service address is
 * the setting "server" of the user's settings file (ToolBox.loadProperties); the web pages are on
 * the public web site.
 */
public class OwzServer implements Debug
{
  public static final String DEFAULTSERVER = "http://www.lab.example/server/";

  public String webPageUrl = "http://www.lab.example/";
  public String webHelp = webPageUrl + "guide.html";
  public String webHelpPlace = webPageUrl + "guide.html#placement";
  public String webDBPage = webPageUrl + "databases.html";

  public String baseUrl = ToolBox.loadProperties().getProperty("server", DEFAULTSERVER);
  // the job page; a job id is added as query string
  public String webFace = baseUrl + "status";
  public String email = "";

  // lines of the species list, as fetched by QueryHandler
  public ArrayList dbFile = new ArrayList();
  // species name -> database code
  public HashMap dbMap = new HashMap();
  public ArrayList dbNames = new ArrayList();

  /**
   * A copy that keeps the addresses, the e-mail and the species list.
   */
  public Object clone()
  {
    OwzServer s = new OwzServer();
    s.webPageUrl = webPageUrl;
    s.webHelp = webHelp;
    s.webHelpPlace = webHelpPlace;
    s.webDBPage = webDBPage;
    s.baseUrl = baseUrl;
    s.webFace = webFace;
    s.email = email;
    s.dbFile = new ArrayList(dbFile);
    s.dbMap = new HashMap(dbMap);
    s.dbNames = new ArrayList(dbNames);
    return s;
  }
}
