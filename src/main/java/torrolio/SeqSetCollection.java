package torrolio;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The SeqSets of a project in order, and the colours of the scores. It listens to each SeqSet it
 * holds, so their change events reach its listeners with the SeqSet as source.
 */
public class SeqSetCollection extends SimpleEventHandler {

   protected ArrayList seqSets = new ArrayList();
   /**
    * One colour per score; getColor and setColor indices must stay below this length.
    */
   protected Color[] scoreColors = {Color.red, Color.blue, ToolBox.darkGreen, Color.magenta,
				    Color.orange};

   public void add (SeqSet ss) {
      seqSets.add (ss);
      // Listening forwards the SeqSet's change events to this collection's listeners.
      ss.addChangeListener (this);
      // Adding counts as a change, so a project holding the collection becomes modified.
      this.fireChangeEvent();
   }

   public Object get (int i) {
      return seqSets.get(i);
   }

   public int size() {
      return seqSets.size();
   }

   public int indexOf (Object o) {
      return seqSets.indexOf (o);
   }

   public Iterator iterator() {
      return seqSets.iterator();
   }

   public void clear() {
      // Stops listening to each SeqSet before dropping it. Unlike add, clearing fires no event.
      for (Iterator i = seqSets.iterator(); i.hasNext(); )
	 ((SeqSet)i.next()).removeChangeListener (this);
      seqSets.clear();
   }

   public int getColorCount() {
      return scoreColors.length;
   }

   public Color getColor (int i) {
      return scoreColors[i];
   }

   public void setColor (int i, Color col) {
      scoreColors[i] = col;
   }
}
