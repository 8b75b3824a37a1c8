/*
 * Keeps an ordered list of ChangeListeners and forwards events to them in list order. Because the
 * handler is itself a ChangeListener, it can be registered on another source to relay that
 * source's events. fireChangeEvent and fireStructureChanged send two prebuilt events that both
 * have this handler as source and differ only by identity.
 */
package torrolio;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SimpleEventHandler implements ChangeListener, Debug
{
	public final ChangeEvent changeEvent = new ChangeEvent(this);
	public final ChangeEvent structureChanged = new ChangeEvent( this );
	
	protected ArrayList eventListeners = new ArrayList();

	public SimpleEventHandler()
	{
		super();
	}

	public void addChangeListener( ChangeListener cl )
	{
		eventListeners.add( cl );
	}

	public void addHighPriorityChangeListener( ChangeListener cl )
	{
		// Inserting at index 0 makes this listener notified before those already registered.
		eventListeners.add( 0, cl );
	}

	public void removeChangeListener( ChangeListener cl )
	{
		int idx = eventListeners.indexOf( cl );
		// Removes only the first occurrence, so a listener added twice stays registered once.
		if( idx > -1 ) eventListeners.remove( idx );
	}

	public void fireChangeEvent()
	{
		stateChanged(changeEvent);
	}
	
	public void fireStructureChanged()
	{
		stateChanged(structureChanged);
	}
	
	public void stateChanged(ChangeEvent e)
	{
		ChangeListener cl;
		for(Iterator i=eventListeners.iterator(); i.hasNext(); ) {
			cl = (ChangeListener)i.next();
			cl.stateChanged(e);
		}
	}

	public String toString()
	{
		// Uses the hash code of the class, not of the instance.
		return this.getClass().getName()+this.getClass().hashCode() + " #:"+eventListeners.size();
	}
}
