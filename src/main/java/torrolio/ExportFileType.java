package torrolio;

/**
 * A format an export can be written in; shown by its name.
 */
public class ExportFileType implements Debug
{
  public int fileType;
  public String name;
  public String extension;

  public ExportFileType(int fileType, String name, String extension)
  {
    this.fileType = fileType;
    this.name = name;
    this.extension = extension;
  }

  public String toString()
  {
    return name;
  }
}
