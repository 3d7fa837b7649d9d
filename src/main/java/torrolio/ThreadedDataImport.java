/*
 * Imports one file on a background thread into the given project: an "owp" extension is read as a
 * whole project, and any other or missing extension as an OWZ data file. After the thread ends,
 * the caller reads the resulting project and any caught exception from the fields.
 */
package torrolio;

import java.io.File;

public class ThreadedDataImport
    extends Thread
    implements Debug {

      protected OwzProject project;
      protected DataImportFile di;
      protected File inputFile;
      public String errors = "";
      public Exception exception = null;

      public ThreadedDataImport( DataImportFile di,
	                         File inputFile,
				 OwzProject project ) {
	  this.di = di;
	  this.project = project;
	  this.inputFile = inputFile;
      }

      public void run() {
	  this.exception = null;
	  try {
	      String ext = ToolBox.getExtension( inputFile );
	      if( "owp".equals( ext ) ) {
		  this.project = this.di.readProject( inputFile, this.project );
	      }
	      else {
		  this.project = this.di.readOwzFile( this.inputFile,
						  this.project,
						  null );
	      }
          } catch( Exception e ) {
	      this.exception = e;
          } //endtry
      } //end run
}
