/*
 * Keeps one process-wide set of weakly held listeners for traffic updates and one for traffic
 * errors, and ties a native watcher to each set. Registering into an empty set starts the matching
 * native watcher and keeps its handle. Unregistering the last entry stops that watcher with the
 * handle and resets the handle to 0. Each set is guarded by its own list lock, which the dispatch
 * methods also hold while they call every live listener. getFlowInfo reads the current figures
 * straight from native code and does not depend on any listener.
 */
package com.garsadex.vpn.business.flow;

import com.garsadex.sdk.utils.SFLogN;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 流量管理类
 */
public class FlowManager
{
    public static String TAG = "FlowManager";
    /**
     * Entries are WeakReferences, so registering does not keep a listener alive; an entry whose
     * listener has been collected is skipped at dispatch.
     */
    private ArrayList<WeakReference<FlowInfoListener>> mFlowInfoListeners= new ArrayList<WeakReference<FlowInfoListener>>();
    private ArrayList<WeakReference<FlowExceptionListener>> mFlowExceptionListener = new ArrayList<WeakReference<FlowExceptionListener>>();
    /**
     * Handle returned by nativeStartFlowInfoListener and later passed to
     * nativeStopFlowInfoListener; it holds 0 before the first registration and after the last
     * removal.
     */
    private long mNativeFlowInfoListenerPtr = 0;
    private long mNativeFlowExceptionListenerPtr = 0;

    /**
     * Holder idiom: the JVM creates instance when this holder class is first initialized, and
     * class initialization makes that happen once even with concurrent callers.
     */
    public static final class InstanceHolder
    {
        private static final FlowManager instance = new FlowManager();

        public static FlowManager getInstance2()
        {
            return instance;
        }
    }

    public static final FlowManager getInstance()
    {
        return InstanceHolder.getInstance2();
    }

    /**
     * 获取当前流量信息
     *
     * @return 当前流量信息
     */
    public FlowInfo getFlowInfo()
    {
        // Each call goes to native code; no value cached from listener events is used.
        return nativeGetFlowInfo();
    }
    private native FlowInfo nativeGetFlowInfo();

    /**
     * 增加异常监听器，第一个监听器加入时启动原生监听
     * @param flowExceptionListener 异常监听器
     */
    public void registerFlowExceptionListener(
            FlowExceptionListener flowExceptionListener)
    {
        if (flowExceptionListener == null)
        {
            SFLogN.info(TAG, "register IFlowInfoListener is null, invalid arugment.");
        }
        synchronized (mFlowExceptionListener)
        {
            // The size check and the add share one lock, so of two concurrent first registrations
            // only one starts the watcher: size 0 starts it and stores the handle, then size
            // becomes 1 and the second call just adds.
            if (mFlowExceptionListener.size() == 0)
            {
                mNativeFlowExceptionListenerPtr = nativeStartFlowExceptionListener();
            }
            mFlowExceptionListener.add(new WeakReference<FlowExceptionListener>(flowExceptionListener));
        }


    }

    /**
     * 添加流量信息监听，第一个监听器加入时启动原生监听
     * @param flowInfoListener 流量信息监听器
     */
    public void registerFlowInfoListener(FlowInfoListener flowInfoListener)
    {
        if (flowInfoListener == null)
        {
            SFLogN.info(TAG, "register IFlowInfoListener is null, invalid arugment.");
        }
        synchronized (mFlowInfoListeners)
        {
            if (mFlowInfoListeners.size() == 0)
            {
                mNativeFlowInfoListenerPtr = nativeStartFlowInfoListener();
            }
            mFlowInfoListeners.add(new WeakReference<FlowInfoListener>(flowInfoListener));
        }

    }

    /**
     * 删除异常监听
     * @param flowExceptionListener 异常监听器
     */
    public void unregisterFlowExceptionListener(
                    FlowExceptionListener flowExceptionListener)
    {
        if (flowExceptionListener == null)
        {
            SFLogN.info(TAG, "unregister IFlowInfoListener is null, invalid arugment.");
        }
        synchronized (mFlowExceptionListener)
        {
            Iterator<WeakReference<FlowExceptionListener>> iterator = mFlowExceptionListener.iterator();
            while (iterator.hasNext())
            {
                // Matching is by identity on the referent, so every entry holding this object is
                // removed, including duplicates from repeated registration.
                if (iterator.next().get() == flowExceptionListener)
                {
                    iterator.remove();
                }
            }
            //最后一个监听器已经被移除
            if(mFlowExceptionListener.size() == 0)
            {
                // Once the list is empty the native watcher is stopped with the stored handle and
                // the handle goes back to 0, so the next registration starts a fresh watcher.
                nativeStopFlowExceptionListener(mNativeFlowExceptionListenerPtr);
                mNativeFlowExceptionListenerPtr = 0;
            }
        }
    }

    /**
     * 删除监听器
     * @param flowInfoListener 流量信息监听器
     */
    public void unregisterFlowInfoListener(FlowInfoListener flowInfoListener)
    {
        if (flowInfoListener == null)
        {
            SFLogN.info(TAG, "unregister IFlowInfoListener is null, invalid arugment.");
        }
        synchronized (mFlowInfoListeners)
        {
            Iterator<WeakReference<FlowInfoListener>> iterator = mFlowInfoListeners.iterator();
            while (iterator.hasNext())
            {
                // Same identity match as for error listeners; all entries for this object are
                // dropped.
                if (iterator.next().get() == flowInfoListener)
                {
                    iterator.remove();
                }
            }
            //删除最后一个监听器
            if(mFlowInfoListeners.size() == 0)
            {
                // Last info listener gone: stop the native watcher and clear its handle so a later
                // registration restarts it.
                nativeStopFlowInfoListener(mNativeFlowInfoListenerPtr);
                mNativeFlowInfoListenerPtr = 0;
            }
        }

    }

    /**
     * Delivers one FlowInfo to each still-reachable listener in registration order, on the calling
     * thread and under the list lock, so register and unregister calls from other threads wait
     * until delivery ends.
     */
    private void dispatchFlowInfoChangeEvent(FlowInfo flowInfo)
    {
        synchronized (mFlowInfoListeners)
        {
            Iterator<WeakReference<FlowInfoListener>> iterator = mFlowInfoListeners.iterator();
            while (iterator.hasNext())
            {
                WeakReference<FlowInfoListener> flowInfoListenerRef = iterator.next();
                if (flowInfoListenerRef != null)
                {
                    FlowInfoListener flowInfoListener = flowInfoListenerRef.get();
                    if (flowInfoListener != null)
                    {
                        flowInfoListener.onFlowInfoChange(flowInfo);
                    }
                }
            }
        }
    }

    /**
     * Same delivery pattern for errors, with no payload passed to the listeners.
     */
    private void dispatchFlowExceptionEvent()
    {
        synchronized (mFlowExceptionListener)
        {
            Iterator<WeakReference<FlowExceptionListener>> iterator = mFlowExceptionListener.iterator();
            while (iterator.hasNext())
            {
                WeakReference<FlowExceptionListener> flowExceptionListenerRef = iterator.next();
                if (flowExceptionListenerRef != null)
                {
                    FlowExceptionListener flowExceptionListener = flowExceptionListenerRef.get();
                    if(flowExceptionListener != null)
                    {
                        flowExceptionListener.onFlowException();
                    }
                }
            }
        }
    }

    /**
     * 启动原生异常监听
     * @return 原生监听句柄
     */
    private native long nativeStartFlowExceptionListener();

    /**
     * 启动原生流量信息监听
     * @return 原生监听句柄
     */
    private native long nativeStartFlowInfoListener();
    /**
     * Takes the handle from the matching start call; the class passes its stored field value.
     */
    private native void nativeStopFlowExceptionListener(long nativeFlowExceptionListenerPtr);
    private native void nativeStopFlowInfoListener(long nativeFlowInfoListenerPtr);

}
