/*
 * Installs a hook on the instrumentation's callApplicationOnCreate, once per process, so the
 * process learns when it moves between foreground and background. Before the real call, the hook
 * may swap the Application argument on Samsung devices at API 30 or higher. After the call, it
 * resolves the Application, initialises Foreground and registers the singleton as its listener.
 * Each Foreground callback logs and forwards to a static native method. The hook only reacts to
 * calls made after setUpActivityLifeCallBack has installed it.
 */
package com.garsadex.sdk.lifecyclemonitor;

import android.app.Application;
import android.os.Build;

import com.garsadex.sdk.sandbox.hook.base.MethodHook;
import com.garsadex.sdk.sandbox.patch.instrumentation.InstrumentationHook;
import com.garsadex.sdk.sandbox.common.utils.ReflectHelper;
import com.garsadex.sdk.utils.SFLogN;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton, reached through InstanceHolder, that receives Foreground transitions once the hook
 * has registered it.
 */
public class ActivityLifeManager implements Foreground.Listener {

    /**
     * Static, so the Samsung Application swap is tried at most once per process even if
     * callApplicationOnCreate runs again. It is set before the HookedApplication name check, so an
     * early return there also uses it up.
     */
    private static final AtomicBoolean revertGuard = new AtomicBoolean(false);

    /**
     * Read and written only inside the synchronized setUpActivityLifeCallBack, which is what
     * limits installation to one time.
     */
    private boolean setUpDone = false;

    // 用于挂接callApplicationOnCreate的沙箱hook
    private InstrumentationHook sandboxHook;

    private ActivityLifeManager() {
    }

    /**
     * Holder idiom: INSTANCE is created when the holder class is first initialised, and the JVM's
     * class-initialisation locking makes that creation thread-safe.
     */
    public static final class InstanceHolder {
        public static final ActivityLifeManager INSTANCE = new ActivityLifeManager();
    }

    /**
     * Does nothing while sandboxHook is null, which holds until setUpActivityLifeCallBack assigns
     * it. The hook added here targets the method named by getMethodName.
     */
    private void hookApplicationOnCreate(){
        if (sandboxHook != null){
            sandboxHook.addMethodHook(new MethodHook() {
                @Override
                public String getMethodName() {
                    return "callApplicationOnCreate";
                }

                @Override
                public Object afterCall(Object receiver, Method method, Object[] args, Object result) {
                    // Prefers the process's current Application from ActivityThread; args[0] is
                    // used only when that lookup yields nothing.
                    Application application = getRealApplication();
                    if (application == null) {
                        SFLogN.info("ActivityLifeManager", "afterCall, getRealApplication is null.");
                        // 无法从ActivityThread获取Application时，使用args0参数获取Application
                        if (args[0] instanceof Application) {
                            application = (Application) args[0];
                        }
                    }

                    if (application != null) {
                        SFLogN.info("ActivityLifeManager", "afterCall, will init Foreground.");

                        // This runs on every call the hook sees after the real onCreate has
                        // returned, so Foreground is initialised only once the application is
                        // created.
                        Foreground.init(application);
                        Foreground.get().addListener(ActivityLifeManager.this);
                    } else {
                        SFLogN.info("ActivityLifeManager", "afterCall, hook callApplicationOnCreate compatible error.");
                    }

                    return super.afterCall(receiver, method, args,result);
                }

                @Override
                public Object beforeCall(Object receiver, Method method, Object... args) {

                    // Assumes args has at least one element; an empty array would throw
                    // ArrayIndexOutOfBoundsException here.
                    Object arg0 = args[0];
                    if (arg0 instanceof Application) {
                        SFLogN.info("ActivityLifeManager", "hook callApplicationOnCreate call");
                        // May replace args[0] in place, which changes the Application that the
                        // real call receives.
                        revertHookedApplicationIfNeed(args);
                    } else {
                        SFLogN.info("ActivityLifeManager", "hook callApplicationOnCreate compatible errno");
                    }

                    return super.beforeCall(receiver, method, args);
                }
            });
        }
    }

    /**
     * 三星Android 11及以上机型上，若Application不是HookedApplication，则将参数替换为HookedApplication的实例
     */
    private void revertHookedApplicationIfNeed(Object[] args) {
        // 只处理Android 11及以上且Manufacturer=samsung的机型
        if (Build.VERSION.SDK_INT >= 30 && Build.MANUFACTURER.equalsIgnoreCase("samsung")) {

            // Repeats the caller's type check, so this method also guards direct use with a wrong
            // argument.
            if (!(args[0] instanceof Application)) {
                SFLogN.warn2("ActivityLifeManager", "can not revertHookedApplication", "args[0] is not application, args[0]: " + args[0]);
                return;
            }

            // compareAndSet lets exactly one caller through, even across threads; every later call
            // returns here.
            if (!revertGuard.compareAndSet(false, true)) {
                // 避免重复进入
                SFLogN.info("ActivityLifeManager", "revertHookedApplicationIfNeed ignore twice");
                return;
            }

            Application application = (Application) args[0];
            String applicationPackName = application.getClass().getName();
            // The check compares the class name as a string, so it does not load the named class;
            // a match means no swap is needed.
            if (applicationPackName.equals("com.garsadex.classloaderhook.HookedApplication")){
                // 已经是HookedApplication，无需替换
                SFLogN.info("ActivityLifeManager", "revertHookedApplicationIfNeed Application is HookedApplication");
                return;
            }
            SFLogN.info("ActivityLifeManager", "revertHookedApplicationIfNeed, application: " + args[0]);

            try {
                // The instance is looked up reflectively by class name. A null result leaves
                // args[0] unchanged, and any exception is logged and swallowed, so the original
                // Application still gets onCreate.
                Object realApplication = ReflectHelper.invokeStaticMethod("com.garsadex.classloaderhook.HookedApplication", "getInstance", ReflectHelper.PARAM_TYPE_VOID);
                if (realApplication != null) {
                    // 修改参数
                    args[0] = realApplication;
                }
            } catch (Exception e ){
                SFLogN.warn("ActivityLifeManager", "revertHookedApplicationIfNeed failed.", e);
            }


        } else {
            SFLogN.info("ActivityLifeManager", "revertHookedApplicationIfNeed ignore，not samsung");
        }
    }

    public static final ActivityLifeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns null both when the reflective call yields null and when it yields a non-Application,
     * so callers handle the two cases the same way.
     */
    private Application getRealApplication() {
        Object object = ReflectHelper.invokeStaticMethod("android.app.ActivityThread", "currentApplication",
                ReflectHelper.PARAM_TYPE_VOID);
        if (object instanceof Application) {
            return (Application) object;
        } else {
            return null;
        }
    }

    public static synchronized void setUpActivityLifeCallBack() {
        // setUpDone is checked and set under the class lock, so concurrent callers install the
        // hook only once.
        if (!getInstance().setUpDone) {
            SFLogN.info("ActivityLifeManager", "ActivityLifeManager setUpActivityLifeCallBack");
            getInstance().sandboxHook = InstrumentationHook.getInstance();
            getInstance().hookApplicationOnCreate();
            // Set only after the hook is added, so if hookApplicationOnCreate throws, a later call
            // tries again.
            getInstance().setUpDone = true;
        }
    }

    @Override
    public void onBecameForeground() {
        SFLogN.info("ActivityLifeManager", "onBecameForeground");
        becomeFront();
    }

    @Override
    public void onBecameBackground() {
        SFLogN.info("ActivityLifeManager", "onBecameBackground");
        becomeBack();
    }

    @Override
    public void onWillBecameBackground() {
        SFLogN.info("ActivityLifeManager", "onWillBecameBackground");
        willBecomeBack();
    }

    @Override
    public void onDidBecameForeground() {
        SFLogN.info("ActivityLifeManager", "onDidBecameForeground");
        didBecomeFront();
    }

    /**
     * Native receivers for the four transitions; each Listener method above calls exactly one of
     * them after logging.
     */
    public static native void becomeFront();

    public static native void becomeBack();

    public static native void didBecomeFront();

    public static native void willBecomeBack();
}
