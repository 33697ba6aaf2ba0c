/*
 * Shows and hides a progress bar from an activity's layout, and blocks touches on the whole window
 * while it is visible. The one-argument constructor looks for R.id.progressbar. If that view is
 * not found, show and hide do nothing, and touch blocking is skipped too.
 */
package quarivex.app.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

public class MyProgressBar {

    private ProgressBar progressBar;
    private Activity context;

    public MyProgressBar(Activity context) {
        this.context = context;
        this.progressBar = context.findViewById(R.id.progressbar);

    }


    public MyProgressBar(Activity context, int view_id) {
        this.context = context;
        this.progressBar = context.findViewById(view_id);

    }

    public void show() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            // Touches stay blocked until hide runs, so every show needs a matching hide or the
            // screen stops responding.
            disableTouch();
        }
    }

    public void hide() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            enableTouch();
        }
    }

    /*
     * Disable touch on activity... to prevent been clicked
     *
     */
    private void disableTouch() {
        context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void enableTouch() {
        context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }


}
