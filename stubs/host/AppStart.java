// The start, with Robolectric as the host: it plays the Android device and its launcher, which
// can't be had here. Run on its own (see README): it starts the app's launcher activity against the
// token server that -Dtoken.server.url names, and with -Dapp.login=asccode,password,displayId types
// them into the login form and taps Login, as a user would. It keeps the main looper running for
// -Dapp.seconds (60 by default), printing the app's log lines.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import quarivex.token.display.aws.R;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // The device knows every asset it is asked to play: one second of sound each.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        String[] login = System.getProperty("app.login", "").split(",");
        long end = System.currentTimeMillis() + 1000L * Integer.parseInt(System.getProperty("app.seconds", "60"));
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            if (login.length == 3 && activity.findViewById(R.id.llLoginView).getVisibility() == View.VISIBLE) {
                ((TextView) activity.findViewById(R.id.txtAsccode)).setText(login[0]);
                ((TextView) activity.findViewById(R.id.txtPassword)).setText(login[1]);
                ((TextView) activity.findViewById(R.id.txtId)).setText(login[2]);
                activity.findViewById(R.id.btnLogin).performClick();
                login = new String[0];
            }
        }
    }
}
