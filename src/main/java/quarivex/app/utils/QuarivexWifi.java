/*
 * Joins the Wi-Fi network of one of the app's device types, choosing the password from the network
 * name. connectedToWifiWithSSID looks up the password by name prefix and passes the name and
 * password to WifiUtil as a WPA network. Name and Password hold matching prefix and password
 * constants.
 */
package quarivex.app.utils;

import android.content.Context;

public class QuarivexWifi {

    private static String getPassword(String name) {
        // Upper-cases the name and returns the password for the first prefix that matches, so
        // "printer_01" matches PRINTER. No prefix here begins another, so the order of the tests
        // does not change the result. A name with no match gives an empty string, and a null name
        // throws.
        return name.toUpperCase().startsWith(Name.TOKEN) ? Password.TOKEN :
                name.toUpperCase().startsWith(Name.DISPLAY) ? Password.DISPLAY :
                        name.toUpperCase().startsWith(Name.KEYPAD) ? Password.KEYPAD :
                                name.toUpperCase().startsWith(Name.PRINTER) ? Password.PRINTER :
                                        name.toUpperCase().startsWith(Name.WATER) ? Password.WATER :
                                                name.toUpperCase().startsWith(Name.RATINGPAD) ? Password.RATINGPAD :
                                                        name.toUpperCase().startsWith(Name.EMB) ? Password.EMB :
                                                                name.toUpperCase().startsWith(Name.NURSECALLING) ? Password.NURSECALLING :
                                                                        name.toUpperCase().startsWith(Name.CALLPAD) ? Password.CALLPAD : "";
    }

    public static void connectedToWifiWithSSID(Context mContext, String SSID) {
        String password = getPassword(SSID);
        // WPA is used for every name, including one with no match and so an empty password.
        WifiUtil.connectedToWifi(mContext, SSID, WifiUtil.SecurityType.WPA, password);
    }

    public class Name {
        public static final String TOKEN = "TOKEN";
        public static final String DISPLAY = "NDISPLAY";
        public static final String KEYPAD = "KEYPAD";
        public static final String PRINTER = "PRINTER";
        public static final String WATER = "WATER";
        public static final String RATINGPAD = "RATING";
        public static final String EMB = "EMB";
        public static final String NURSECALLING = "NCALLING";
        public static final String CALLPAD = "CALLPAD";
    }

    public class Password {
        public static final String TOKEN = "<TOKEN_WIFI_PASSWORD>";
        public static final String DISPLAY = "<DISPLAY_WIFI_PASSWORD>";
        public static final String KEYPAD = "<KEYPAD_WIFI_PASSWORD>";
        public static final String PRINTER = "<PRINTER_WIFI_PASSWORD>";
        public static final String WATER = "<WATER_WIFI_PASSWORD>";
        public static final String RATINGPAD = "<RATINGPAD_WIFI_PASSWORD>";
        public static final String EMB = "<EMB_WIFI_PASSWORD>";
        public static final String NURSECALLING = "<NURSECALLING_WIFI_PASSWORD>";
        public static final String CALLPAD = "<CALLPAD_WIFI_PASSWORD>";
    }

}
