/*
 * Keeps an ordered list of ChangeListeners and forwards each event to them in list order. The
 * events are either its own two fixed events or any event passed to stateChanged, which lets it
 * relay another component's events.
 */
package torrolio;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SimpleEventHandler implements ChangeListener, Debug {

   /**
    * Both events have this handler as source, so listeners tell them apart only by identity.
    */
   public final ChangeEvent changeEvent = new ChangeEvent (this);
   public final ChangeEvent structureChanged = new ChangeEvent(this);
   protected ArrayList eventListeners = new ArrayList();

   public SimpleEventHandler() {
   }
   
   public void addChangeListener (ChangeListener cl) {
      eventListeners.add (cl);
   }

   /**
    * Front insertion makes this listener run before those already added.
    */
   public void addHighPriorityChangeListener (ChangeListener cl) {
      eventListeners.add (0, cl);
   }

   public void removeChangeListener (ChangeListener cl) {
      int i = eventListeners.indexOf(cl);
      if (i > -1)
	 eventListeners.remove (i);
   }

   public void fireChangeEvent() {
      this.stateChanged (changeEvent);
   }

   public void fireStructureChanged() {
      this.stateChanged (structureChanged);
   }
   
   /**
    * Forwards the event unchanged; the list's iterator is fail-fast, so listeners must not add or
    * remove listeners during notification.
    */
   public void stateChanged (ChangeEvent e) {
      // notify all listeners
      
      Iterator i = eventListeners.iterator();
      while (i.hasNext()) {
	 ChangeListener cl = (ChangeListener)i.next();
	 cl.stateChanged (e);
      }
   }

   public String toString() {
      return this.getClass().getName()+this.getClass().hashCode()
	 + " #:"+eventListeners.size();
   }
   
}
