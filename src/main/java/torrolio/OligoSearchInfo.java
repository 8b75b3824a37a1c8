/*
 * Plain holder for oligo search settings, plus counters for reporting search progress. sanityCheck
 * turns the settings into a report: each problem adds one line, and an empty string means nothing
 * was found wrong. Limits may be UNLIMITED (-1), and pattern fields equal to NO_REGEX are skipped.
 */
package torrolio;

import java.util.regex.Pattern;

public class OligoSearchInfo
{
  public static final int UNLIMITED=-1;
  public static final String NO_REGEX="";
  // OligoSearchDlg variables------------
  public int maxOligos=15;
  public int minOligoDist=25;
  public int maxOligoDist=UNLIMITED;
  public double minTotalScore=0.0;

  public String oligoIncl=NO_REGEX;
  public String oligoExcl=NO_REGEX;
  public String regionIncl=NO_REGEX;
  public String regionExcl=NO_REGEX;
  public boolean useIUPAC=false;
  public boolean searchAnnotation=true;
  public boolean ignoreCase=true;
  public boolean replaceExisting=true;
  public boolean dryRun=false;
  // OligoSearchProgress variables-------------
  public int oligosFound=0;
  public int progress=0;
  public int maxSearch=0;
  public String sanityCheck()
  {
    String errVal="";
    int flags;
    String badLimit="Out of range: ";
    // -1 stands for no limit, so only values below it are rejected. Zero passes for both limits.
    if (maxOligos < OligoSearchInfo.UNLIMITED) 
      errVal += badLimit + "Max oligos/sequence\n";
    // The minimum distance has no unlimited form and must be at least 1.
    if (minOligoDist < 1)
      errVal += badLimit + "Minimum oligo distance\n";
    if (maxOligoDist < OligoSearchInfo.UNLIMITED)
      errVal += badLimit + "Maximum oligo distance\n";
    // Patterns are test-compiled with the same case setting as ignoreCase, since some patterns are
    // only valid with or without it.
    flags = ignoreCase ? Pattern.CASE_INSENSITIVE : 0;
    // A pattern that fails to compile adds a line to the report instead of throwing, so every bad
    // pattern is reported together.
    if (oligoIncl != OligoSearchInfo.NO_REGEX)
      try { Pattern.compile(oligoIncl,flags); }
      catch (Exception e)
      {
        errVal += "Malformed regular expression (oligo include search) \n";
      }
    if (oligoExcl != OligoSearchInfo.NO_REGEX)
      try { Pattern.compile(oligoExcl,flags); }
      catch (Exception e)
      {
        errVal += "Malformed regular expression (oligo exclude search) \n";
      }
    if (regionIncl != OligoSearchInfo.NO_REGEX)
      try { Pattern.compile(regionIncl,flags); }
      catch (Exception e)
      {
        errVal += "Malformed regular expression (region include search) \n";
      }
    if (regionExcl != OligoSearchInfo.NO_REGEX)
      try { Pattern.compile(regionExcl,flags); }
      catch (Exception e)
      {
        errVal += "Malformed regular expression (region exclude search) \n";
      }
    return errVal;
  }
}
