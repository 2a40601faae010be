/*
 * Posts runnables to a Handler through wrapper handles, and keeps each handle's node in a
 * lock-guarded doubly linked list so a pending task can later be cancelled by the identity of the
 * runnable the caller gave. wrapTask links a new node right behind a sentinel head, and post or
 * postDelayed queues that node's handle. When the handle runs, it unlinks its node before running
 * the task. cancel finds and unlinks the node, then removes its handle from the Handler queue. All
 * nodes share the single ReentrantLock created here.
 */
package app.widget.support;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LockedPoster {

    public final RunnableNode nodeList;
    public Lock lock;
    
    public LockedPoster() {
    	// A reentrant lock is needed because findHandle holds it while calling unlink on a found
    	// node, which takes the same lock again.
    	lock = new ReentrantLock();
    	// The sentinel head carries no runnable, and findHandle starts from its next, so the head
    	// is never matched.
    	nodeList = new RunnableNode(lock, null);
    }

    public static class WeakHandler extends Handler {

        public final WeakReference<Handler.Callback> callbackRef = null;

        @Override
        public void handleMessage(Message msg) {
            // Drops the message when no callback reference exists or its callback was collected;
            // posted runnables never reach here, because Handler runs a message's callback
            // directly.
            if (null == callbackRef) {
                return;
            }
            
            Handler.Callback callback = callbackRef.get();
            if (null == callback) {
                return;
            }
            
            callback.handleMessage(msg);
        }
    }

    public static class RunnableHandle implements Runnable {

        public final WeakReference<Runnable> runnableRef;
        public final WeakReference<RunnableNode> nodeRef;

        public RunnableHandle(WeakReference<Runnable> runnableRef, WeakReference<RunnableNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            // Unlinking first means a cancel issued during or after this run finds nothing left to
            // remove.
            Runnable runnable = runnableRef.get();
            RunnableNode nodeRoot = nodeRef.get();
            if (nodeRoot != null)
            	nodeRoot.unlink();

            if (runnable != null) {
                runnable.run();
            }
        }
    }

    public static class RunnableNode {

        public final RunnableHandle handle;
        public final Runnable runnable;
        public RunnableNode prev;
        public RunnableNode next;
        public Lock lock;

        public RunnableNode(Lock lock, Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            // The handle refers to its node only weakly; while linked, the node stays reachable
            // from the list, and its runnable field keeps the task alive.
            this.handle = new RunnableHandle(new WeakReference<Runnable>(runnable), new WeakReference<RunnableNode>(this));
        }

        /**
         * Inserting directly after this node puts the newest task first when called on the head.
         */
        public void insertAfter(RunnableNode node) {
            this.lock.lock();
            try {
                if (this.next != null) {
                    this.next.prev = node;
                }

                node.next = this.next;
                this.next = node;
                node.prev = this;
            } finally {
            	this.lock.unlock();
            }
        }

        public RunnableHandle unlink() {
            this.lock.lock();
            try {
                if (this.prev != null) {
                    this.prev.next = this.next;
                }

                if (this.next != null) {
                    this.next.prev = this.prev;
                }

                // Clearing both links makes a repeated unlink a no-op.
                this.prev = null;
                this.next = null;

                return this.handle;
            } finally {
                this.lock.unlock();
            }
        }

        public RunnableHandle findHandle(Runnable runnable) {
            this.lock.lock();
            try {
                // Compares by reference: if the same runnable was posted twice, the most recent
                // node matches first, so each cancel removes only one posting.
                RunnableNode node = this.next;
                while (node != null) {
                    if (node.runnable == runnable) {
                        return node.unlink();
                    } else {
                        node = node.next;
                    }
                }

                return null;
            } finally {
                this.lock.unlock();
            }
        }
    }

    /**
     * Built with no looper argument, so it binds to the looper of the thread that constructs this
     * LockedPoster.
     */
    public final WeakHandler mainHandler = new WeakHandler();

    public final void cancel(Runnable runnable) {
        RunnableHandle handle = this.nodeList.findHandle(runnable);
        if (handle != null) {
            mainHandler.removeCallbacks(handle);
        }
    }

    public final boolean postDelayed(Runnable runnable, long delayMillis) {
        return mainHandler.postDelayed(wrapTask(runnable), delayMillis);
    }

    public final boolean post(Runnable runnable) {
        return mainHandler.post(wrapTask(runnable));
    }

    public final RunnableHandle wrapTask(Runnable runnable) {
        Objects.requireNonNull(runnable, "Runnable can't be null");
        RunnableNode node = new RunnableNode(this.lock, runnable);
        this.nodeList.insertAfter(node);
        return node.handle;
    }
}
