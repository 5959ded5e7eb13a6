// Stand-in for androidx.work.Logger (WorkManager is served only as an AAR): tags and debug lines
// go to android.util.Log.
package androidx.work;

import android.util.Log;

public class Logger {
    private static final Logger INSTANCE = new Logger();

    public static String tagWithPrefix(String tag) {
        return "WM-" + tag;
    }

    public static Logger get() {
        return INSTANCE;
    }

    public void a(String tag, String message) {
        Log.d(tag, message);
    }
}
