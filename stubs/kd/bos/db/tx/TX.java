/*
 * Stand-in for the host platform's transaction scopes: one scope a thread at a time.
 */
package kd.bos.db.tx;

public final class TX {

    private static final ThreadLocal<TXHandle> CURRENT = new ThreadLocal<>();

    private TX() {
    }

    public static TXHandle required() {
        TXHandle handle = new TXHandle();
        CURRENT.set(handle);
        return handle;
    }

    /** The open scope of this thread, or null. */
    public static TXHandle current() {
        return CURRENT.get();
    }

    static void clear() {
        CURRENT.remove();
    }
}
