package torrolio;

import java.io.File;

//*****************************************************************************
//
// ThreadedDataImport
//
// do real data import in a separate thread

public class ThreadedDataImport extends Thread
  implements Debug
 {
  protected OwzProject   project;
  protected DataImportFile di;
  protected File inputFile;

  public String errors="";
  public Exception exception=null;

  // constructor

  public ThreadedDataImport(DataImportFile newDi, File newInputFile,
                            OwzProject newProject)
   {
    di=newDi;
    project=newProject;
    inputFile=newInputFile;
   }

  /**
   * No exception leaves this thread. On a failure exception is set, and the project's query gets
   * status 6 with the message, so the tab title and the query list show the error.
   */
  public void run()
   {
    exception=null;

      try
       {
        // getExtension returns null for names without an extension, which throws here and ends up
        // in exception. "x.owz.gz" yields "gz" and is read as an owz file.
        if (ToolBox.getExtension(inputFile).equals("owp"))
          project = di.readProject(inputFile,project);
        else
          project = di.readOwzFile(inputFile,project,null);
       }
      // pass the exception back to the caller
      catch(Exception e)
       {
        exception=e;
        project.getQuery().errMsg=e.getMessage();
        project.getQuery().status=6;
        project.getQuery().fireChangeEvent();
        project.fireChangeEvent();
       }
   }
 }
