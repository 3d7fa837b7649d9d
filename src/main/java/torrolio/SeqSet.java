package torrolio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * One sequence with the scores of the oligos starting at each position. SeqSetManager fills and
 * frees the data fields; lock the SeqSet there while using them.
 */
public class SeqSet extends SimpleEventHandler {

   public String seqName = "";
   public String seqNote = "";
   public String seqStr = null;
   public String annStr = null;
   public double[][] oScores = null;   // [score][start position]
   /**
    * Indexed by start position, like the second index of oScores.
    */
   public int[] oligoLengths = null;
   public double[] oligoTm = null;
   public double[] twScores = null;    // total weighted score per start position
   public WeightSet scoreWeights = null;
   public int numOligos = 0;
   public boolean includeInExport = true;

   protected ArrayList selectedOligos = new ArrayList(); // Integer start positions
   /**
    * Weight version that twScores was computed for; a mismatch forces a new sum.
    */
   protected int twVersion = 0;

   public String getSeqName() {
      return seqName;
   }

   public WeightSet getScoreWeights() {
      return scoreWeights;
   }

   public int getSelectedOligoListSize() {
      return selectedOligos.size();
   }

   public int getSelectedOligoFromList (int i) {
      return ((Integer)selectedOligos.get(i)).intValue();
   }

   /**
    * Replaces the selected oligos with the given Integer start positions.
    */
   public void setSelectedOligoList (ArrayList positions) {
      // A copy, so later changes to the caller's list leave the selection alone.
      selectedOligos = new ArrayList (positions);
   }

   /**
    * Computed again when freed or when the weights have changed since.
    */
   public double[] getTwScores() {
      // The non-short-circuit | reads scoreWeights.getVersion() even when twScores is null, so
      // scoreWeights must be set.
      if ((twScores == null) | (twVersion != scoreWeights.getVersion())) {
	 double[] tw = new double[numOligos];
	 // scorePercW needs at least oScores.length entries. Example: weights 0.5 and 0.25 with scores
	 // 0.8 and 0.4 give 0.5*0.8 + 0.25*0.4 = 0.5.
	 for (int i=0; i<oScores.length; i++)
	    for (int pos=0; pos<numOligos; pos++)
	       tw[pos] += scoreWeights.scorePercW[i] * oScores[i][pos];
	 twVersion = scoreWeights.getVersion();
	 twScores = tw;
      }
      return twScores;
   }

   /**
    * Selects up to num start positions, best total weighted score first (the lower position on
    * equal scores), each at least minDist from those already chosen. The SeqSet must be expanded.
    */
   public void placeOligos (int num, int minDist) {
      // Recomputed here if the weights changed, so the ranking always uses the current weights.
      final double[] tw = this.getTwScores();
      Integer[] order = new Integer[tw.length];
      for (int i=0; i<order.length; i++)
	 order[i] = new Integer (i);
      // a stable sort, so equal scores keep their rising positions
      Arrays.sort (order, new Comparator() {
	    public int compare (Object a, Object b) {
	       // b before a gives descending order; Double.compare ranks NaN above every number, so
	       // NaN positions come first.
	       return Double.compare (tw[((Integer)b).intValue()], tw[((Integer)a).intValue()]);
	    }
	 });
      ArrayList chosen = new ArrayList();
      // num 0 or less chooses nothing and clears the selection. Example: scores 0.95 at 5 and 0.9
      // at 1, 2, 7 with minDist 3 take 5 and 1, reject 2 and 7, and later 9.
      for (int i=0; (i<order.length) & (chosen.size()<num); i++) {
	 boolean free = true;
	 for (Iterator it = chosen.iterator(); it.hasNext(); )
	    if (Math.abs (((Integer)it.next()).intValue() - order[i].intValue()) < minDist)
	       free = false;
	 if (free)
	    chosen.add (order[i]);
      }
      // Chosen in score order; sorted so the selection lists positions rising.
      Collections.sort (chosen);
      this.setSelectedOligoList (chosen);
   }
}
