package quarivex.app.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class DeviceUtil {

    /**
     * Full screen with the navigation bar hidden; a swipe shows the bars for a moment only.
     */
    public static void hideNavigation(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
