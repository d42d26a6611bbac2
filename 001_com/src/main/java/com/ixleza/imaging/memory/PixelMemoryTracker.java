package com.ixleza.imaging.memory;

import javax.swing.event.EventListenerList;

/** All PixelMemory instances register their allocation sizes with
    this tracker. This gives a central location that knows how much
    pixel memory is in use.

    Tracking of pixel memory also provides notification of
    excessive allocation.
*/
public final class PixelMemoryTracker {
    
    /** lock object */
    private Object lock = new Object();
    private MemoryEntryCollection entries = new MemoryEntryCollection();
    private long memoryInUse;
    private long highWatermark = 1000000000L; // 1 GB
    private long pendingChange;
    private boolean exceededWatermark = false;
    private boolean droppedBelowWatermark = false;
    
    /** this instance */
    private static PixelMemoryTracker instance;
    private EventListenerList exceededListeners = new EventListenerList();
    private EventListenerList droppedListeners = new EventListenerList();
    private EventListenerList inUseListeners = new EventListenerList();
    private static final String[] errorMessages;

    /** hidden constructor, use getMemory() to get the instance of this class */
    private PixelMemoryTracker()
    {
    }

    static {
        String[] encoded = { "", "", "", "" };
        String[] tmpErrorMessages = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            // each message is stored XOR-ed with a repeating five-value key;
            // an empty string decodes to an empty string
            char[] chars = encoded[n].toCharArray();
            int index = 0;
            while (index < chars.length) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 59;
                        break;
                    case 1:
                        key = 25;
                        break;
                    case 2:
                        key = 28;
                        break;
                    case 3:
                        key = 12;
                        break;
                    default:
                        key = 37;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            }
            tmpErrorMessages[n] = new String(chars).intern();
        }
        errorMessages = tmpErrorMessages;
        instance = new PixelMemoryTracker();
    }

    /** Get an instance of the tracker */
    public static PixelMemoryTracker getMemory()
    {
        return instance;
    }

    /** Contains the size currently used by this instance */
    public final long getMemoryInUse() {
        return memoryInUse;
    }

    /** Defines the minimum value which triggers the high watermark
        limit. When an allocation which moves the MemoryInUse property
        to this value or higher the tracker note this is a high
        watermark excessive allocation and notifies all listeners
        there has been such a memory overflow.
    */
    public final long getHighWatermark() {
        return highWatermark;
    }
    public final void setHighWatermark(long highWatermark) {
        try
        {
            if (highWatermark <= 0)
                throw new IllegalArgumentException(errorMessages[0]);
        }
        catch (IllegalArgumentException ex)
        {
            throw ex;
        }
        this.highWatermark = highWatermark;
    }

    /* Directly tracks an object and starts monitoring it. Called by memoryAllocated when someone registers.
       @param key unique object to key off of
       @param length amount of memory held
       @throws IllegalArgumentException if the key is already tracked
    */
    private void track(Object key, long length)
    {
        try
        {
            if (entries.hasEntry(key))
                throw new IllegalArgumentException(errorMessages[1]);
        }
        catch (IllegalArgumentException ex)
        {
            throw ex;
        }
        entries.add(key, length);
        addMemory(length);
    }

    /** Registers memory of the given length under the key and fires the resulting events */
    public final void memoryAllocated(Object sender, long length) {
        synchronized (lock) {
            track(sender, length);
            fireEvents();
        }
    }

    /** Stops tracking the memory registered under the key */
    public final void memoryFreed(Object sender) {
        try
        {
            if (sender == null)
                throw new IllegalArgumentException(errorMessages[3]);
        }
        catch (IllegalArgumentException ex)
        {
            throw ex;
        }
        synchronized(lock)
        {
            try
            {
                if (!entries.hasEntry(sender))
                    throw new IllegalArgumentException(errorMessages[2]);
            }
            catch (IllegalArgumentException ex)
            {
                throw ex;
            }
            subtractMemory(entries.removeEntry(sender));
            fireEvents();
        }

    }

    private void addMemory(long length) {
        try
        {
            memoryInUse += length;
            if (memoryInUse >= highWatermark && memoryInUse - length < highWatermark) {
                droppedBelowWatermark = false;
                exceededWatermark = true;
            }
        }
        catch (IllegalArgumentException ex)
        {
            throw ex;
        }
        pendingChange += length;
    }

    private void subtractMemory(long length) {
    	try
    	{
	        memoryInUse -= length;
	        if (memoryInUse < highWatermark && memoryInUse + length >= highWatermark) {
	            exceededWatermark = false;
	            droppedBelowWatermark = true;
	        }
    	}
    	catch(IllegalArgumentException ex)
    	{
    		throw ex;
    	}
        pendingChange -= length;
    }

    private void fireEvents() {
    	try
    	{
	        if (exceededWatermark) {
	            exceededWatermark = false;
	            fireExceededHighWatermark(new MemoryUseEvent(this, memoryInUse, highWatermark, this.pendingChange));
	        }
    	}
    	catch (IllegalArgumentException ex)
    	{
    		throw ex;
    	}

    	try
    	{
	        if (droppedBelowWatermark) {
	            droppedBelowWatermark = false;
	            fireDroppedBelowHighWatermark(new MemoryUseEvent(this, memoryInUse, highWatermark, this.pendingChange));
	        }
    	}
    	catch (IllegalArgumentException ex)
    	{
    		throw ex;
    	}

    	try
    	{
	        if (pendingChange != 0) {
	            fireMemoryInUseChanged(new MemoryUseEvent(this, memoryInUse, highWatermark, this.pendingChange));
	            pendingChange = 0;
	        }
    	}
    	catch (IllegalArgumentException ex)
    	{
    		throw ex;
    	}
    }

    /** Builds the event and fires it to all subscribers */
    protected void fireExceededHighWatermark(MemoryUseEvent event)
    {
        dispatchEvent(exceededListeners, event);
    }
    public final void addFireExceededHighWatermarkListener(MemoryUseEventListener l) {
        exceededListeners.add(MemoryUseEventListener.class, l);
    }
    public final void removeFireExceededHighWatermarkListener(MemoryUseEventListener l) {
        exceededListeners.remove(MemoryUseEventListener.class, l);
    }
    /** Builds the event and fires it to all subscribers */
    protected void fireDroppedBelowHighWatermark(MemoryUseEvent event)
    {
        dispatchEvent(droppedListeners, event);
    }
    public final void addDroppedBelowHighWatermarkListener(MemoryUseEventListener l) {
        droppedListeners.add(MemoryUseEventListener.class, l);
    }
    public final void removeDroppedBelowHighWatermarkListener(MemoryUseEventListener l) {
        droppedListeners.remove(MemoryUseEventListener.class, l);
    }
    /** Routines indicating memory usage change */
    protected void fireMemoryInUseChanged(MemoryUseEvent event)
    {
        dispatchEvent(inUseListeners, event);
    }
    public final void addMemoryInUseChanged(MemoryUseEventListener l) {
        inUseListeners.add(MemoryUseEventListener.class, l);
    }
    public final void removeMemoryInUseChanged(MemoryUseEventListener l) {
        inUseListeners.remove(MemoryUseEventListener.class, l);
    }
    
    private void dispatchEvent(EventListenerList listenerList, MemoryUseEvent event)
    {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length-2; i>=0; i-=2) {
			try
			{
				if (listeners[i]== MemoryUseEventListener.class)
					((MemoryUseEventListener)listeners[i+1]).memoryUseEventOccurred(event);
			}
			catch(IllegalArgumentException ex)
			{
				throw ex;
			}
		}
    }
}
