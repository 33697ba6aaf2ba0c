/*
 * Reads printer settings from the app's default SharedPreferences, and each read has a fallback
 * for when its key is missing.
 */
package quarivex.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ParentPreference {

    //Preferences
    public SharedPreferences preference;
    private Context context;

    public ParentPreference(Context mContext) {
        this.preference = PreferenceManager.getDefaultSharedPreferences(mContext);
        context = mContext;
    }

    public void clearAll() {
        SharedPreferences.Editor editor = preference.edit();
        // Removes every key in the default preferences, not only the printer settings; apply
        // writes to disk in the background.
        editor.clear();
        editor.apply();
    }

    public final boolean isPrinterAvailable() {
        return preference.getBoolean("isPrinterAvailable", false);
    }

    public final String getPrinterIpAddress() {
        return preference.getString("printerIpAddress", "");
    }

    public final int getPrinterSize() {
        // The size is stored as a string and parsed. A missing key yields 32, and a value that is
        // not a number, such as "abc", is logged and also yields 32.
        String size = preference.getString("printerSize", "32");
        int printerSize;
        try {
            printerSize = Integer.parseInt(size);
        } catch (Exception e) {
            printerSize = 32;
            Messages.log(e.toString());
        }
        return printerSize;
    }

    public final boolean isPrinterWithAutoCutter() {
        return preference.getBoolean("isPrinterAutoCutter", false);
    }

}
