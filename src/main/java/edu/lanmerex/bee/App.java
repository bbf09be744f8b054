package edu.lanmerex.bee;

import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import edu.lanmerex.uniteapp.MyApp;

/**
 * The Java screens' handle on the running application. The application itself is MyApp; this
 * wraps it, so App.getInstance() serves as a Context wherever the Java code needs one.
 */
public class App extends ContextWrapper {
    private static App instance;
    /**
     * Display options of ImageUtils; the image loader is set up with the app the first time they are read.
     */
    public static DisplayImageOptions options;

    static {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(MyApp.Companion.getApp()));
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    private App() {
        super(MyApp.Companion.getApp());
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
