/*
 * Lets one thread block on this object's monitor, untimed or for a timeout in milliseconds, until
 * another thread calls doNotify, which wakes a single waiter and has no effect if none is waiting.
 */
package com.qualeto.mobilerecordstool;

public class SyncronizeObj {
    public void doWaits(long mSeconds) {
        synchronized (this) {
            try {
                this.wait(mSeconds);
            } catch (InterruptedException e) {
            }

        }
    }

    public void doNotify() {
        synchronized (this) {
            this.notify();
        }
    }

    public void doWait() {
        synchronized (this) {
            try {
                this.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }
}
