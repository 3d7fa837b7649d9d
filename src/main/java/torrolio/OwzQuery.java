package torrolio;

import java.io.File;

/**
 * A query's FASTA file and the data file that holds its result.
 */
public class OwzQuery implements Debug {
   /**
    * Both stay null until the caller fills them in.
    */
   public File fastaFile = null;
   public File owzFile = null;
}
