/*
 * Static logging front end: each call tags the message with the calling class's simple name,
 * method and line, and can append formatted arguments or exception traces. It then passes the
 * level, tag and text to a replaceable LogImpl. Until setLogImpl installs another backend, the
 * default one discards every line and only remembers the level. No level filtering happens here,
 * so any filtering is up to the backend. Device build properties are collected once, when the
 * class is loaded, and returned by getSysInfo.
 */
package com.garsadex.atrust.SdpLog;

import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

public class Log {
    private static final String TAG = "Log";

    /**
     * The numeric values match the level priorities of android.util.Log, with FATAL taking the
     * value Android uses for ASSERT.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int FATAL = 7;
    /**
     * Level holder used by the default backend, and returned by getLogLevel whenever the backend
     * has been set to null.
     */
    private static int sLevel = INFO;
    private static LogImpl sDefaultLog = new LogImpl() {
        @Override
        public void println(int level, String tag, String message) {
        }

        @Override
        public void flush(boolean sync) {

        }

        @Override
        public void close() {
        }

        @Override
        public void setLogLevel(int level) {
            sLevel = level;
        }

        @Override
        public int getLogLevel() {
            return sLevel;
        }
    };
    /**
     * Setting this to null turns every logging call into a no-op instead of a failure.
     */
    private static LogImpl sLogImpl = sDefaultLog;
	private static final String SYS_INFO;
	public static void d(String tag, String message) {
		if (sLogImpl == null) {
			return;
		}
		sLogImpl.println(DEBUG, tag, logStringFormat(message, new Throwable().getStackTrace()[1]));
	}

	public static void e(String tag, String message) {
		if (sLogImpl == null) {
			return;
		}
		sLogImpl.println(ERROR, tag, logStringFormat(message, new Throwable().getStackTrace()[1]));
	}

	public static void i(String tag, String message) {
		if (sLogImpl == null) {
			return;
		}
		sLogImpl.println(INFO, tag, logStringFormat(message, new Throwable().getStackTrace()[1]));
	}

	public static void v(String tag, String message) {
		if (sLogImpl == null) {
			return;
		}
		sLogImpl.println(VERBOSE, tag, logStringFormat(message, new Throwable().getStackTrace()[1]));
	}

	public static void w(String tag, String message) {
		if (sLogImpl == null) {
			return;
		}
		sLogImpl.println(WARN, tag, logStringFormat(message, new Throwable().getStackTrace()[1]));
	}

	public static void d(String tag, String message, Throwable e) {
		if (sLogImpl == null) {
			return;
		}
		// The exception text starts with a newline, so the trace lines follow the message on their
		// own lines.
		sLogImpl.println(DEBUG, tag, logStringFormat(message + getExceptionContent(e),
				new Throwable().getStackTrace()[1]));
	}

	public static void e(String tag, String message, Throwable e) {
		if (sLogImpl == null) {
			return;
		}
		sLogImpl.println(ERROR, tag, logStringFormat(message + getExceptionContent(e),
				new Throwable().getStackTrace()[1]));
	}

	public static void i(String tag, String message, Throwable e) {
		if (sLogImpl == null) {
			return;
		}
		sLogImpl.println(INFO, tag, logStringFormat(message + getExceptionContent(e),
				new Throwable().getStackTrace()[1]));
	}

	public static void v(String tag, String message, Throwable e) {
		if (sLogImpl == null) {
			return;
		}
		sLogImpl.println(VERBOSE, tag, logStringFormat(message + getExceptionContent(e),
				new Throwable().getStackTrace()[1]));
	}

	public static void w(String tag, String message, Throwable e) {
		if (sLogImpl == null) {
			return;
		}
		sLogImpl.println(WARN, tag, logStringFormat(message + getExceptionContent(e),
				new Throwable().getStackTrace()[1]));
	}

	/**
	 * args is null only when a null array is passed explicitly; a non-null array, even an empty
	 * one, still runs message through String.format.
	 */
	public static void d(String tag, String message, Object... args) {
		if (sLogImpl == null) {
			return;
		}

		String logstring = message;
		if(args != null)
		{
			logstring = String.format(message, args);
		}
		else
		{
			logstring = message == null ? "" : message;
		}
		sLogImpl.println(DEBUG, tag, logStringFormat(logstring,
				new Throwable().getStackTrace()[1]));
	}

	public static void e(String tag, String message, Object... args) {
		if (sLogImpl == null) {
			return;
		}
		String logstring = message;
		if(args != null)
		{
			logstring = String.format(message, args);
		}
		else
		{
			logstring = message == null ? "" : message;
		}
		sLogImpl.println(ERROR, tag, logStringFormat(logstring, new Throwable().getStackTrace()[1]));
	}

	public static void i(String tag, String message, Object... args) {
		if (sLogImpl == null) {
			return;
		}
		String logstring = message;
		if(args != null)
		{
			logstring = String.format(message, args);
		}
		else
		{
			logstring = message == null ? "" : message;
		}
		sLogImpl.println(INFO, tag, logStringFormat(logstring, new Throwable().getStackTrace()[1]));
	}

	public static void v(String tag, String message, Object... args) {
		if (sLogImpl == null) {
			return;
		}
		String logstring = message;
		if(args != null)
		{
			logstring = String.format(message, args);
		}
		else
		{
			logstring = message == null ? "" : message;
		}
		sLogImpl.println(VERBOSE, tag, logStringFormat(logstring, new Throwable().getStackTrace()[1]));
	}

	public static void w(String tag, String message, Object... args) {
		if (sLogImpl == null) {
			return;
		}
		String logstring = message;
		if(args != null)
		{
			logstring = String.format(message, args);
		}
		else
		{
			logstring = message == null ? "" : message;
		}
		sLogImpl.println(WARN, tag, logStringFormat(logstring, new Throwable().getStackTrace()[1]));
	}

	public static void close() {
		if (sLogImpl != null)
			sLogImpl.close();
	}

	public static void flush(boolean all) {
		if (sLogImpl != null)
			sLogImpl.flush(all);
	}

	/**
	 * Walks the cause chain outward from e, appending each throwable's printed stack trace after a
	 * newline; null yields the fixed text "unknown exception".
	 */
	public static String getExceptionContent(Throwable e) {
		if (e == null) {
			return "unknown exception";
		}
		StringBuilder sb = new StringBuilder();
		Throwable cause = e;
		while (cause != null) {
			StringWriter stringWriter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stringWriter);
			cause.printStackTrace(printWriter);
			sb.append(String.format("%s%s", "\n", stringWriter.toString()));
			cause = cause.getCause();
		}
		return sb.toString();
	}

	public static LogImpl getImpl() {
		return sLogImpl;
	}

	/**
	 * Falls back to the stored sLevel only when no backend is set.
	 */
	public static int getLogLevel() {
		if (sLogImpl != null) {
			return sLogImpl.getLogLevel();
		}
		return sLevel;
	}

	public static String getSysInfo() {
		return SYS_INFO;
	}

	/**
	 * lastIndexOf returns -1 when the name has no dot, so the whole name is kept; "com.x.Foo$Bar"
	 * becomes "Foo$Bar".
	 */
	private static String logStringFormat(String message, StackTraceElement element) {
		String clsName = element.getClassName();
		clsName = clsName.substring(clsName.lastIndexOf('.') + 1);
		return String.format(Locale.CHINA, "[%s:%s:%d] %s", clsName, element.getMethodName(),
				element.getLineNumber(), message);
	}

	/**
	 * The change is logged at INFO through the current backend before it is applied, and a backend
	 * may ignore the new level.
	 */
	public static void setLevel(int level) {
        i(TAG, "Update log level:" + level);
		if (sLogImpl != null)
			sLogImpl.setLogLevel(level);
	}

	public static void setLogImpl(LogImpl impl) {
		sLogImpl = impl;
	}

	/**
	 * Contract for a log backend; each Log method forwards its finished line to println of
	 * whichever backend setLogImpl last installed.
	 */
	public interface LogImpl {
		void println(int level, String tag, String message);

		void flush(boolean all);

		void close();

		void setLogLevel(int level);

		int getLogLevel();
	}
    /**
     * Builds SYS_INFO once at class load. If reading a Build field throws, the trace is printed
     * and the text gathered up to that point is kept, because the assignment sits outside the try.
     */
    static
    {
        StringBuilder result = new StringBuilder();
        try
        {
            result.append("VERSION.RELEASE:[" + Build.VERSION.RELEASE  + "]");
            result.append(" VERSION.CODENAME:[" + Build.VERSION.CODENAME  + "]");
            result.append(" VERSION.INCREMENTAL:[" + Build.VERSION.INCREMENTAL  + "]");
            result.append(" BOARD:[" + Build.BOARD  + "]");
            result.append(" DEVICE:[" + Build.DEVICE  + "]");
            result.append(" DISPLAY:[" + Build.DISPLAY  + "]");
            result.append(" FINGERPRINT:[" + Build.FINGERPRINT  + "]");
            result.append(" HOST:[" + Build.HOST  + "]");
            result.append(" MANUFACTURER:[" + Build.MANUFACTURER  + "]");
            result.append(" MODEL:[" + Build.MODEL  + "]");
            result.append(" PRODUCT:[" + Build.PRODUCT  + "]");
            result.append(" TAGS:[" + Build.TAGS  + "]");
            result.append(" TYPE:[" + Build.TYPE  + "]");
            result.append(" USER:[" + Build.USER  + "]");
        }
        catch (Throwable th)
        {
            th.printStackTrace();
        }

        SYS_INFO = result.toString();

    }
}
