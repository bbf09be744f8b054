package edu.lanmerex.bee;

import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;

import edu.lanmerex.uniteapp.MyApp;

/**
 * The Java screens' handle on the running application. The application itself is MyApp; this
 * wraps it, so App.getInstance() serves as a Context wherever the Java code needs one.
 */
public class App extends ContextWrapper {
    private static App instance;

    private App() {
        super(MyApp.app);
    }

    public static App getInstance() {
        if (instance == null) {
            instance = new App();
        }
        return instance;
    }

    /**
     * A development build is one that is debuggable.
     */
    public boolean isDev() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
