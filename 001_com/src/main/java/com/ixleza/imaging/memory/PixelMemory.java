package com.ixleza.imaging.memory;

import com.ixleza.shared.Disposable;

import java.util.ArrayList;

/** Abstract class for management of pixel data. This class exposes the
    concept of pixel memory, data organized into rows and columns and
    under management as a unit.  Implementations of this provide
    appropriate memory storage and manipulation of pixel data
    according to a specific context. For example, one subclass
    manages memory in a conventional one dimensional array. The
    common functionality provided by this base class allows
    users of pixel memory to apply a common set of operations for
    generalized handling of data.
*/
public abstract class PixelMemory implements Cloneable, Disposable {
    /** object to synchronize on when working with accessors */
    private Object accessorLock = new Object();
    /** set to true at the end of Dispose */
    private boolean disposed = false;
    /** the list of accessors this instance has handed out */
    private ArrayList<PixelAccessor> accessors = new ArrayList<PixelAccessor>();
    /** object to synchronize on when working with lock state */
    private Object stateLock = new Object();
    /** the number of pending locks on this memory */
    private int lockCount;
    /** false once the locks have been disposed, after which lock() fails */
    private boolean lockable = true;
    
    private static final String[] errorMessages;

    /** Is told when an accessor handed out by a PixelMemory is released. */
    interface PixelAccessorReleasedReceiver {
        void accessorReleased(PixelAccessor accessor);
    }

    static {
        String[] encoded = { "", "", "" };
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
                        key = 81;
                        break;
                    case 1:
                        key = 90;
                        break;
                    case 2:
                        key = 18;
                        break;
                    case 3:
                        key = 41;
                        break;
                    default:
                        key = 46;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            }
            tmpErrorMessages[n] = new String(chars).intern();
        }
        errorMessages = tmpErrorMessages;
    }

    /** Gets a PixelAccessor object which an be used to read or write
        data in an efficient manner.  This implements the base class
        version of this call and handles centralized work including
        creating the object, setting up the link mechanism for
        releasing the accessor, and registering the accessor locally
        so it can be releases as a group if needed.
        @returns pixel accessor, should release after use
    */
    public final PixelAccessor acquirePixelAccessor() throws PixelMemoryException {
        this.lock();
        PixelAccessorReleasedReceiver receiver = this.createReleasedReceiver();
        PixelAccessor accessor =  this.llGetPixelAccessor(receiver);
        try
        {
            if (accessor == null)
            {
                this.unlock();
                throw new PixelMemoryException(errorMessages[2]);
            }
        }
        catch(PixelMemoryException ex)
        {
            throw ex;
        }
        
        synchronized(this.accessorLock)
        {
            this.accessors.add(accessor);
        }
        return accessor;
    }

    /** Creates the receiver that is notified when an accessor handed
        out by this PixelMemory is released.
        @returns receiver to pass to the PixelAccessor
    */
    private PixelAccessorReleasedReceiver createReleasedReceiver()
    {
        return new AccessorReleaseReceiver(this);
    }

    /** Calls release on all pending accessors. */
    private void releaseAllAccessors() throws PixelMemoryException
    {
        while (accessors.size() > 0)
            accessors.get(0).release();
    }

    /** Called to free up Resources, closes this instance down */
    public void dispose()
    {
        dispose(true);
    }
    
    /**
       Called to free up Resources, closes this instance down.
       @param disposing if this is true the managed objects should be disposed.
     */
    protected void dispose(boolean disposing)
    {
        if (disposed) return;
        if (disposing)
        {
            try
            {
                releaseAllAccessors();
                disposeLocks();
            }
            catch (PixelMemoryException ex)
            {
                // disposal goes on even if accessors or locks could not be released
            }
            disposeManagedResources();
        }
        disposeUnmanagedResources();
        disposed = true;
        
    }

    /** When overridden in a subclass specifies that managed resources that should be disposed. */
    protected abstract void disposeManagedResources();

    /** When overridden in a subclass specifies that unmanaged resources that should be disposed. */
    protected abstract void disposeUnmanagedResources();

    /** Call this at the beginning of any operation using this memory instance */
    public final void lock() throws PixelMemoryException
    {
        synchronized(stateLock)
        {
            if (!lockable) throw new PixelMemoryException(errorMessages[1]);
            try
            {
                if (lockCount == 0) llLock();
            }
            catch (PixelMemoryException ex)
            {
                throw ex;
            }
            lockCount++;
        }
    }

    /** Decrements the lock count. If the instance is currently
        locked, the count in locks is decremented. If the instance
        is not currently locked, a PixelMemoryException is thrown.
        If the instance will no longer have any pending locks the
        llUnlock call is also made to allow the subclass to perform
        any actions relative to being unlocked.
        @throws PixelMemoryException if the instance has no pending locks.
    */
    private void decrementLock() throws PixelMemoryException
    {
        try
        {
            if (lockCount == 1)
            {
                this.llUnlock();
            }
        }
        catch (PixelMemoryException ex)
        {
            throw ex;
        }
        try
        {
            this.lockCount--;
            if (this.lockCount < 0)
                throw new PixelMemoryException(errorMessages[0]);
        }
        catch (PixelMemoryException ex)
        {
            throw ex;
        }
    }

    /** Call this at the conclusion of any operation using this memory instance */
    public final void unlock() throws PixelMemoryException
    {
        synchronized(stateLock)
        {
            decrementLock();
        }
    }

    /** Tests the state of this instance to see if it has any
        currently pending locks.
        @returns true if the lock count is above 0
    */
    private final boolean hasLocks() {
        try
        {
            return lockCount > 0;
        }
        catch (PixelMemoryException ex)
        {
            throw ex;
        }
    }

    /** Tests if this instance is currently considered to be
        locked. Locked is defined as having at least one pending lock.
        @returns true if this instances current lock count is above zero.
    */
    public final boolean getIsLocked() {
        synchronized(stateLock)
        {
            return this.hasLocks();
        }
    }

    /** Releases all locks until the instance is in the unlocked state. */
    private final void disposeLocks() throws PixelMemoryException
    {
        synchronized (stateLock)
        {
            try
            {
                while (hasLocks())
                    decrementLock();
            }
            catch (PixelMemoryException ex)
            {
                throw ex;
            }
            this.lockable = false;
        }
    }

    /** Access the underlying height of the pixel data.
        This is the count of the number of rows of data.
        @return the height. This value should be a positive, non zero value. */
    public final int getHeight()
    {
        return llGetHeight();
    }

    /** Access the underlying rowstride of the pixel data.
        This is the number of bytes per row of data.
        @return a positive integer value representing this function.*/
    public final int getRowStride()
    {
        return llGetRowStride();
    }

    /** Implemented by subclasses, this represents the low level
        access to the height of the data being managed.
        @return the underlying hegihted of this data.
    */
    protected abstract int llGetHeight();

    /** Implemented by subclasses, this represents the lost level access to the row stride of the data being managed.
        @return the underlying rowStride of this data.
    */
    protected abstract int llGetRowStride();

    /** Implemented by subclasses. This call returns a new
        PixelAccessor instance which should be considered mapped at
        the location of position 0,0 relative to this memory.
        @param accessorReleased the receiver to notify when this instance has been released
        @return new PixelAccessor instance positioned at 0,0
    */
    protected abstract PixelAccessor llGetPixelAccessor(PixelAccessorReleasedReceiver accessorReleased);


    /** Implemented by subclasses. The result will be a PixelMemory
        object representing the same data, but as a unique copy.
        This copy is specifically required not to be a shared
        representation, but a unique copy used for manipulation.
        @return A new PixelData instance containing the same data as this one
    */
    protected abstract PixelMemory llClone();

    /** Implemented by subclasses if necessary, any locking code
        should be included by the subclass in an override of this
        method. For example if the data required locking before access
        this method should lock it. The safest way to do this will to
        take a lock on the object itself and do locking and unlocking
        inside the lock, handling the case of the instance currently
        being locked.
    */
    protected void llLock() {}

    /** Implemented by subclasses if necessary, any unlocking code
        should be included by the subclass in an override of this
        method. For example if the data required locking before access
        this method should unlock it. The safest way to do this will
        to take a lock on the object itself and do locking and
        unlocking inside the lock, handling the case of the instance
        not currently being locked.
    */
    protected void llUnlock() {}

    public final Object clone() {
        return llClone();
    }

    /** Tests this instance for the state of disposal.*/
    public final boolean getIsDisposed() {
        return disposed;
    }

    /**
     * accessor for accessorLock, used by the release receiver
     */
    static Object getAccessorLock(PixelMemory pixelMemory) {
        return pixelMemory.accessorLock;
    }

    /**
     * accessor for Accessors list, used by the release receiver
     */
    static ArrayList getAccessors(PixelMemory pixelMemory) {
        return pixelMemory.accessors;
    }

}
