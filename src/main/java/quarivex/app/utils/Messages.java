package quarivex.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

public class Messages {

    private static final String TAG = "quarivex";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    /**
     * Off the main thread, e.g. from DownloadUtil's download, the toast is posted to the main thread.
     */
    public static void toast(Context context, String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> toast(context, message));
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
