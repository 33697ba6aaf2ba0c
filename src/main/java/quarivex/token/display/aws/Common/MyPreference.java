/*
 * Reads and writes the display's login as int and string keys through the inherited preference
 * object. Getters fall back to 0 when a key is unset, and setters write with apply, which commits
 * in the background.
 */
package quarivex.token.display.aws.Common;

import android.content.Context;

import quarivex.app.utils.ParentPreference;

/**
 * The display's login, kept in the default shared preferences beside the printer settings.
 */
public class MyPreference extends ParentPreference {

    public MyPreference(Context mContext) {
        super(mContext);
    }

    public int getDisplayId() {
        // An unset key reads as 0, so a missing id can't be told apart from a stored id of 0.
        return preference.getInt("displayId", 0);
    }

    public void setDisplayId(int displayId) {
        preference.edit().putInt("displayId", displayId).apply();
    }

    public int getAsccode() {
        return preference.getInt("asccode", 0);
    }

    public void setAsccode(int asccode) {
        preference.edit().putInt("asccode", asccode).apply();
    }

    public int getCompanyId() {
        return preference.getInt("companyId", 0);
    }

    public void setCompanyId(int companyId) {
        preference.edit().putInt("companyId", companyId).apply();
    }

    /**
     * The name has only a setter; it is read back elsewhere under the key companyName.
     */
    public void setCompanyName(String companyName) {
        preference.edit().putString("companyName", companyName).apply();
    }
}
