/*
 * Eagerly created singleton holding status listeners in a list guarded by its own monitor. Adding
 * skips a listener that is already present by equals, and removal only acts on a present one.
 */
package com.garsadex.ssl;

import java.util.ArrayList;
import java.util.List;

public class StatusChangeManager {
    private static final StatusChangeManager INSTANCE = new StatusChangeManager();
    private List<OnStatusChangedListener> statusChangedListenerList = new ArrayList<>();

    private StatusChangeManager() {
    }

    public void addStatusChangedListener(OnStatusChangedListener l) {
        synchronized (statusChangedListenerList) {
            if (!statusChangedListenerList.contains(l)) {
                statusChangedListenerList.add(l);
            }
        }
    }

    public void clearStatusChangedListener() {
        synchronized (statusChangedListenerList) {
            statusChangedListenerList.clear();
        }
    }

    public void notifyStatusListener(IConstants.VPNStatus status, StatusChangedReason reason) {
        synchronized (statusChangedListenerList) {
            // Iterating a copy lets a listener add or remove listeners from inside its callback
            // without a ConcurrentModificationException; callbacks run on the caller's thread
            // while the lock is held, so other threads' add or remove calls wait for all callbacks
            // to finish.
            for (OnStatusChangedListener o : new ArrayList<>(statusChangedListenerList)) {
                o.onStatusCallback(status, reason);
            }
        }
    }

    public void removeStatusChangedListener(OnStatusChangedListener l) {
        synchronized (statusChangedListenerList) {
            if (statusChangedListenerList.contains(l)) {
                statusChangedListenerList.remove(l);
            }
        }
    }

    public static StatusChangeManager getInstance() {
        return INSTANCE;
    }
}
