/*
 * Fans each named event with its string argument out to every registered listener through one
 * process-wide instance. Registering, removing and copying the list all share the instance lock,
 * while the callbacks run after the lock is released.
 */
package com.garsadex.atrust.JNIBridge;

import com.garsadex.sdk.utils.SFLogN;

import java.util.ArrayList;

public class NativeEventDispatcher {
    private static final String TAG = "NativeEventDispatcher";
    private final ArrayList<Listener> mListeners = new ArrayList<>();

    private NativeEventDispatcher() {

    }

    public static NativeEventDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void dispatchEvent(String eventName, String eventArg) {
        Listener[] ss;
        synchronized(this) {
            if(mListeners.isEmpty()) {
                SFLogN.info(TAG, "listeners is Empty");
                return;
            }
            // Copying under the lock lets a listener register or unregister during its callback
            // without disturbing this loop; the change applies from the next event.
            ss = new Listener[mListeners.size()];
            mListeners.toArray(ss);
        }
        for(int i = 0; i < ss.length; ++i) {
            ss[i].onEvent(eventName, eventArg);
        }
    }

    public void registerListener(Listener listener) {
        synchronized(this) {
            this.mListeners.add(listener);
        }
    }

    public void unregisterListener(Listener listener) {
        synchronized(this) {
            this.mListeners.remove(listener);
        }
    }

    public interface Listener {
        void onEvent(String eventName, String eventArg);
    }

    public static class SingletonHolder {
        static final NativeEventDispatcher INSTANCE = new NativeEventDispatcher();
    }
}
