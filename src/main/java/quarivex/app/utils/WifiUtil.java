/*
 * Saves a WPA network built from the given SSID and password through the system WifiManager, then
 * drops the current link and switches to it.
 */
package quarivex.app.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

public class WifiUtil {

    public enum SecurityType {
        WPA
    }

    /**
     * Adds the network to the saved ones and switches to it.
     */
    public static void connectedToWifi(Context context, String ssid, SecurityType securityType, String password) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration reads a text SSID and passphrase only when wrapped in double quotes,
        // so Home is stored as "Home".
        config.SSID = "\"" + ssid + "\"";
        config.preSharedKey = "\"" + password + "\"";
        int networkId = wifiManager.addNetwork(config);
        wifiManager.disconnect();
        // Passing true also disables the other saved networks, so the reconnect that follows joins
        // this one.
        wifiManager.enableNetwork(networkId, true);
        wifiManager.reconnect();
    }
}
