/*
 * Keeps a compressed copy of each registered SeqSet's sequence, annotation, oligo scores, melting
 * temperatures and lengths, and restores the plain fields on demand. addRaw and addSeqSet register
 * data, and expandData decompresses it into the SeqSet's fields. Expanded sets are capped near
 * CACHESIZE by evicting the oldest unlocked ones and nulling their fields. Numeric arrays are
 * scaled to integers, delta-encoded, split into low and high byte planes and compressed through
 * ToolBox.globalToolBox. lockSeqSet keeps a set expanded until unLockSeqSet; the public methods
 * are synchronized on the single shared instance, which also covers every use of the unlocked
 * Queue.
 */
package torrolio;

import java.util.HashMap;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class SeqSetManager implements Debug {
   /**
    * Number of expanded SeqSets above which trimExpanded starts evicting.
    */
   final int CACHESIZE = 20;

   /**
    * Compressed form of one SeqSet, kept in gzSeqSets under that SeqSet as key.
    */
   class SeqSetData {
      public SeqSet owner = null;
      public byte[] gzSeq = null;    // gzipped sequence string
      public byte[] gzAnn = null;    // gzipped annotation string
      public byte[] gzScores = null; // gzipped oligo scores
      public byte[] gzTm = null;     // gzipped oligo Tm's
      public byte[] gzLengths = null;// gzipped oligoLengths, int values
      /**
       * Needed to split the flat score array back into rows on decompression.
       */
      public int numScores = 0;      // number of scores in oligoScores

   }

   /**
    * FIFO over SeqSet objects keyed by a rising counter: mapQueue maps id to object and mapReverse
    * maps object to its current id.
    */
   class Queue {
      // this is a VERY simple non-locking in-memory data-queue

      HashMap mapQueue = new HashMap();
      HashMap mapReverse = new HashMap();
      long low = 1;
      long hi = 1;

      /**
       * Each push takes the next id, so later pushes pop later.
       */
      public void push (Object o) {
	 Long id = new Long (hi);
	 mapQueue.put (id, o);
	 mapReverse.put (o,id);
	 hi++;
      }

      // WARNING: UNLOCKED
      // get first element, remove from queue
      public Object pop() {
	 // Ids released by toTop leave gaps between low and hi; the loop skips them and advances low
	 // past each, returning null once low reaches hi.
	 while (low != this.hi) {
	    Long id = new Long (low);
	    low++;
	    if (mapQueue.containsKey (id)) {
	       Object o = mapQueue.remove(id);
	       mapReverse.remove (o);
	       return o;
	    }
	 }
	 return null;
      }

      public void toTop (Object o) {
	 if (!mapReverse.containsKey (o))
	    this.push (o);
	 else {
	    Long id = (Long)mapReverse.get(o);
	    if (id.longValue() == this.hi)  // already on top
	       return;
	    // Moving to the top drops the old id, leaving a gap that pop skips, and pushes the object
	    // again under a fresh, higher id.
	    this.mapQueue.remove(id);   // release id
	    this.push (o);
	 }
      }

      public long size() {
	 return mapQueue.size();
      }

   }

   Deflater _globDeflater = new Deflater();
   Inflater _globInflater = new Inflater();

   HashMap gzSeqSets = new HashMap();    // gzipped SeqSet data, indexed by SeqSet object
   HashMap mapExpanded = new HashMap();  // uncompressed SeqSet data, indexed by SeqSet object
   Queue  qExpanded = new Queue();     // queue for expanded SeqSets. Contains SeqSet objects
   /**
    * Values are only markers; containsKey is what is checked.
    */
   HashMap lockedSeqSets = new HashMap();// locked SeqSets (do not free if in mapExpanded)
   /**
    * Running total of compressed bytes from addSeqSet, printed in kilobytes after each add; e.g.
    * 5000 bytes prints "4kb" by integer division.
    */
   long totalGzSize = 0L;
   
   
   // singleton pattern
   public static SeqSetManager globalSSM= new SeqSetManager();
   /**
    * Private so globalSSM is the only instance.
    */
   private SeqSetManager() {};
   
   private byte[] doCompress (byte[] input) {
      return ToolBox.globalToolBox.doCompress (input);
   }
   
   private byte[] doDecompress (byte[] input) {
      return ToolBox.globalToolBox.doDecompress (input);
   }

   /**
    * Replaces each element after the first with its difference from the original previous value,
    * in place; e.g. [100, 103, 98] becomes [100, 3, -5]. An empty array is left as it is.
    */
   private void deltaMinus (int[] data) {
      if (data.length < 1)
	 return;
      int pre = data[0];
      for (int i=1; i<data.length; i++) {
	 int cur = data[i];
	 data[i] = cur-pre;
	 pre = cur;
      }
   }

   /**
    * Undoes deltaMinus by a running sum: [100, 3, -5] becomes [100, 103, 98].
    */
   private void deltaPlus (int[] data) {
      if (data.length < 1)
	 return;
      int pre = data[0];
      for (int i=1; i<data.length; i++) {
	 data[i] = pre+data[i];
	 pre = data[i];
      }
   }
   
   /**
    * Flattens row by row and stores thousandths: 0.8237 becomes 824, which int2Scores reads back
    * as 0.824. Needs at least one row, since the width comes from scores[0].
    */
   private int[] scores2Int (double[][] scores) {
      int numScores = scores.length;
      int numOligos = scores[0].length;

      int[] result = new int[numScores*numOligos];
      for (int i=0; i<numScores; i++)
	 for (int j=0; j<numOligos; j++)
	    result[i*numOligos+j] = (int)Math.round(scores[i][j]*1000f);
      return result;
   }

   private double[][] int2Scores (int[] sdata, int numScores) {
      // numScores must be positive; the row width is the flat length divided by it.
      int numOligos = sdata.length / numScores;
      double[][] result = new double[numScores][numOligos];
      for (int i=0; i<numScores; i++)
	 for (int j=0; j<numOligos; j++)
	    result[i][j] = sdata[i*numOligos+j]/1000.0;
      return result;
   }
   
   private byte[] compressScores (double[][] scores) {
      int[] sdata = scores2Int (scores);
      byte[] b_all = packData (sdata);
      return this.doCompress (b_all);
   }

   /**
    * Overwrites its argument with deltas, so callers pass a copy or a throwaway array. Each delta
    * is cut to a signed 16-bit short, with low bytes in the first half of the result and high
    * bytes in the second, so values round trip only while every difference fits in that range.
    */
   private byte[] packData (int[] sdata) {
      this.deltaMinus (sdata);
      int l = sdata.length;
      byte[] b_all = new byte[l*2];
      for (int i=0; i<l; i++) {
	 short s = (short)sdata[i];
	 b_all[i]   = (byte)((s&0x00ff));
	 b_all[l+i] = (byte)((s&0xff00) >> 8);
      }
      return b_all;
   }
   
   private double[][] decompressScores (byte[] gzData, int numScores) {
      byte[] data = this.doDecompress(gzData);
      int[] sdata = this.unpackData (data);
      return this.int2Scores (sdata, numScores);
   }

   private int[] unpackData (byte[] data) {
      int iLen = data.length/2;
      int[] sdata = new int[iLen];
      for (int i=0; i<iLen; i++) {
	 int bl = data[i];
	 bl &= 0xff;
	 int bh = data[iLen+i];
	 // The low byte is masked to 0..255 while the high byte keeps its sign, so low 0xFB and high
	 // 0xFF give 251 - 256 = -5.
	 short s = (short)(bl + (bh << 8));  // signed short
	 sdata[i] = s;
      }
      this.deltaPlus (sdata);
      return sdata;
   }

   private byte[] compressLengths (int[] oligoLength) {
      
      // Cloned because packData would otherwise overwrite the caller's lengths with deltas.
      byte[] b_oLen = this.packData (oligoLength.clone());
      return this.doCompress (b_oLen);
   }
   
   private int[] decompressLengths (byte[] gzOLen) {
      byte[] b_oLen = this.doDecompress (gzOLen);
      return this.unpackData (b_oLen);
   }
   
   private byte[] compressTm (double[] oligoTm) {
      int[] i_oTm = new int[oligoTm.length];
      for (int i=0; i<oligoTm.length; i++)
	 i_oTm[i] = (int)Math.round(oligoTm[i]*10f);
      byte[] b_oTm = this.packData (i_oTm);
      return this.doCompress (b_oTm);
   }
   
   private double[] decompressTm (byte[] gzTm) {
      byte[] b_oTm = this.doDecompress (gzTm);
      int[] i_oTm = this.unpackData (b_oTm);
      double[] d_oTm = new double[i_oTm.length];
      for (int i=0; i<i_oTm.length; i++)
	 d_oTm[i] = (double)i_oTm[i]/10f;
      return d_oTm;
   }

   public synchronized void unLockSeqSet (SeqSet ss) {
      lockedSeqSets.remove(ss);
      // trimming may have popped it from the queue while it was locked
      if (mapExpanded.containsKey(ss))
	 qExpanded.toTop(ss);
   }

   /**
    * Locking a SeqSet that has no compressed data still records the lock, though nothing gets
    * expanded.
    */
   public synchronized void lockSeqSet (SeqSet ss) {
      this.expandData(ss);  // make sure it's expanded
      lockedSeqSets.put (ss, Boolean.TRUE);
   }

   /**
    * Returns false only for a SeqSet never registered through addRaw or addSeqSet. Otherwise the
    * fields are restored, or, if already restored, the set moves to the newest queue position so
    * it is evicted last.
    */
   public synchronized boolean expandData (SeqSet ss) {
      // if given seqset contains compressed data, unpack to
      // the uncompressed variables
      if (!gzSeqSets.containsKey(ss))
	 return false;   // nothing to do
      if (!mapExpanded.containsKey(ss)) {
	 // expand
	 this.trimExpanded();  // remove any space on top
	 // real uncompress work
	 SeqSetData dat = (SeqSetData)gzSeqSets.get(ss);
	 ss.seqStr = new String(doDecompress (dat.gzSeq));
	 ss.oScores = this.decompressScores (dat.gzScores, dat.numScores);
	 ss.oligoLengths = this.decompressLengths (dat.gzLengths);
	 ss.oligoTm = this.decompressTm (dat.gzTm);
	 // addSeqSet stores no annotation, so for sets added that way annStr is left untouched here
	 // unless addAnn has supplied one.
	 if (dat.gzAnn != null)
	    ss.annStr = new String (doDecompress(dat.gzAnn));
	 // register expansion
	 mapExpanded.put(ss, dat);
	 qExpanded.push(ss);
      } else {
	 // already expanded, raise priority
	 qExpanded.toTop(ss);
      }
      return true;
   }

   private boolean needsTrimming() {
      // Strictly greater: with CACHESIZE 20, trimming starts at 21 expanded sets and stops at 20.
      return mapExpanded.size() > CACHESIZE;
   }

   private void trimExpanded() {
      // get rid of expanded but not locked SeqSets
      while (this.needsTrimming()) {
	 // Oldest first. A locked entry is popped but kept in mapExpanded; unLockSeqSet queues it
	 // again.
	 SeqSet ss = (SeqSet)qExpanded.pop();
	 if (ss == null)
	    return;// queue is empty
	 if (lockedSeqSets.containsKey (ss))
	    continue;// locked, keep it expanded
	 mapExpanded.remove(ss);
	 
	 // really get rid of it
	 ss.oScores = null;
	 ss.oligoLengths = null;
	 ss.oligoTm = null;
	 ss.seqStr = null;
	 ss.twScores = null;
	 ss.annStr = null;
      }
   }

   /**
    * Registers a SeqSet from values that are already integers, so they are packed without
    * rescaling. On read-back, scores are divided by 1000 and Tm values by 10. Only the metadata is
    * set on the new SeqSet; its plain fields stay empty until expandData decompresses them.
    */
   public synchronized SeqSet addRaw (SeqData seqData, int[] intLen, 
				      int[] intTm, int[][] intScores, int numOligos) {
      
      SeqSet ss = new SeqSet();
      ss.scoreWeights = seqData.weightSet;
      ss.seqName = seqData.seqName;
      ss.seqNote = seqData.notes;
      ss.numOligos = numOligos;

      SeqSetData dat = new SeqSetData();
      dat.owner = ss;
      dat.gzSeq = this.doCompress(seqData.seqStr.getBytes());
      dat.gzAnn = this.doCompress(seqData.seqAnn.getBytes());

      // Only the first numOligos entries of intLen and intTm are used, and copying them into buff
      // keeps packData from overwriting the caller's arrays.
      int[] buff = new int[numOligos];  // use same buffer for all data transferrals

      System.arraycopy (intLen, 0, buff, 0, numOligos);
      dat.gzLengths = this.doCompress(this.packData (buff));

      System.arraycopy (intTm, 0, buff, 0, numOligos);
      dat.gzTm = this.doCompress (this.packData (buff));

      // flatten the scores into one array before packing
      dat.numScores = intScores.length;
      int[] comScores = new int[dat.numScores * numOligos];
      for (int i=0; i<dat.numScores; i++)
	 for (int j=0; j<numOligos; j++)
	    comScores[i*numOligos+j] = intScores[i][j];
      dat.gzScores = this.doCompress (this.packData (comScores));
      
      // Not pushed into the expanded cache, so the first expandData call does the decompression.
      gzSeqSets.put (ss, dat);
      
      return ss;
   }
   
   /**
    * Acts only on a registered SeqSet. annStr is set directly only while the set is expanded;
    * otherwise the next expandData decompresses the new text.
    */
   public synchronized void addAnn (SeqSet ss, String annotation) {
      if (this.gzSeqSets.containsKey (ss)) {
	 SeqSetData dat = (SeqSetData)this.gzSeqSets.get(ss);
	 dat.gzAnn = doCompress (annotation.getBytes());
	 if (mapExpanded.containsKey (ss)) {
	    ss.annStr = annotation;
	 }
      }
   }

   /**
    * A SeqSet already registered is ignored, so its first data is kept. This method does not fill
    * the SeqSet's fields itself; it compresses the given arrays and records the set as expanded
    * straight away.
    */
   public synchronized void addSeqSet (SeqSet ss, String seq, double[][] scores,
				       int[] oligoLength, double[] oligoTm) {
      // check if already existing ...
      if (this.gzSeqSets.containsKey (ss))
	 return; // already added
      
      SeqSetData dat = new SeqSetData();
      dat.owner = ss;
      dat.gzSeq = this.doCompress(seq.getBytes()); 
      dat.gzScores = compressScores (scores);
      dat.gzLengths = compressLengths (oligoLength);
      dat.gzTm = compressTm (oligoTm);
      this.totalGzSize += (dat.gzLengths.length + dat.gzScores.length +
			   dat.gzSeq.length + dat.gzTm.length);
      System.out.println("gzData: "+(this.totalGzSize/1024L)+"kb");
      gzSeqSets.put (ss, dat);
      
      // Trimming before the insert evicts older unlocked sets to make room for this one.
      this.trimExpanded();
      mapExpanded.put (ss, dat);   // immediately expanded
      qExpanded.push(ss);
   }

   /**
    * Diagnostic that decompresses dat and prints mismatches with the inputs: the sequence in full,
    * and the first 25 entries of each score row, length and Tm array.
    */
   private void testGz (String seq, double[][] scores, int[] oligoLength, 
			double[] oligoTm, SeqSetData dat) {
      String s = new String(doDecompress(dat.gzSeq));
      if (!seq.equals(s))
	 System.err.println("gzSeq != seq\n"+seq+"\n"+s);
 
      double[][] ns = this.decompressScores (dat.gzScores, scores.length);
      for (int i=0; i<ns.length; i++) 
	 for (int j=0; j<25; j++) {
	    double d1 = ns[i][j];
	    double d2 = scores[i][j];
	    if (d1 != d2) {
	       System.out.println(i+":"+j+"\t"+d1+"!="+d2);
	    }
	 }
      
      int[] nl = this.decompressLengths (dat.gzLengths);
      for (int i=0; i<25; i++) {
	 if (nl[i] != oligoLength[i])
	    System.out.println(i+":"+nl[i]+" - "+oligoLength[i]);
      }
      
      double[] nt = this.decompressTm (dat.gzTm);
      for (int i=0; i<25; i++) {
	 if (nt[i] != oligoTm[i])
	    System.out.println(i+":"+nt[i]+" - "+oligoTm[i]);
      }
   }

   /**
    * Diagnostic that prints raw and compressed sizes with their percentage per field and in total,
    * counting 8 bytes per double and 4 per int.
    */
   private void printInfo (String seq, double[][] scores, 
			   int[] oligoLength, double[] oligoTm, SeqSetData dat) {
      int sOrig = 0;
      int sGz = 0;

      System.out.println("l Seq:   "+seq.length());
      System.out.println("l gzSeq: "+dat.gzSeq.length);
      System.out.println("% gzSeq: "+((dat.gzSeq.length*100.0)/seq.length()));
      sOrig += seq.length();
      sGz += dat.gzSeq.length;

      
      int ls= scores.length*scores[0].length*8;
      System.out.println("l Scores:   "+ls);
      System.out.println("l gzScores: "+dat.gzScores.length);
      System.out.println("% gzScores: "+(dat.gzScores.length*100.0/ls));
      sOrig += ls;
      sGz += dat.gzScores.length;

      int lol = oligoLength.length*4;
      System.out.println("l oLen:   "+lol);
      System.out.println("l gzLen:  "+dat.gzLengths.length);
      System.out.println("% gzLen:  "+(dat.gzLengths.length*100.0/lol)); 
      sOrig += lol;
      sGz += dat.gzLengths.length;

      int tml = oligoTm.length*8;
      System.out.println("l tm:     "+tml);
      System.out.println("l gzTm:   "+dat.gzTm.length);
      System.out.println("% gzTm:   "+(dat.gzTm.length*100.0/tml));
      sOrig += tml;
      sGz += dat.gzTm.length;

      System.out.println("l total:   "+sOrig);
      System.out.println("l gzTotal: "+sGz);
      System.out.println("% gzTotal: "+(sGz*100.0/sOrig));

      System.out.println("---");
   }


    
}
