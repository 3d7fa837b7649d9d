package torrolio;

/**
 * One sequence record of a data file, as handed to SeqSetManager.addRaw.
 */
public class SeqData implements Debug {
   public String seqName = "";
   public String notes = "";
   public String seqStr = "";
   public String seqAnn = "";
   /**
    * Starts null; the string fields start empty, not null.
    */
   public WeightSet weightSet = null;
}
