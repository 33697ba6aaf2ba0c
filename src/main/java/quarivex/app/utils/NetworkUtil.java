package quarivex.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

public class NetworkUtil {

    /*
     * Checking the device is connected with WiFi or Mobile data or not.
     * If either WiFi or Mobile data is connected then returns true.
     *  */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // isConnectedOrConnecting covers isConnected, so this also returns true while a network is
        // still connecting.
        return (activeNetwork != null && (activeNetwork.isConnected() || activeNetwork.isConnectedOrConnecting()));
    }

    /*
     * Checking whether the device is connected with an external network or not.
     * If the device is connected with an external network then returns true.
     * */
    public static boolean isOnline() {
        // Pings a fixed public address to test real reachability, not just a local link.
        return isOnline("8.8.8.8");
    }

    public static boolean isOnline(final String ip) {

        boolean isConnected = false;
        Runtime runtime = Runtime.getRuntime();

        try {

            // waitFor blocks until the single ping ends, so keep this off the main thread. Only
            // exit code 0, meaning a reply came back, counts as online.
            Process process = runtime.exec("/system/bin/ping -c 1 " + ip);
            int exitValue = process.waitFor();

            if (exitValue == 0) {
                isConnected = true;
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return isConnected;

    }

}
