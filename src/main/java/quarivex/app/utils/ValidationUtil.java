package quarivex.app.utils;

import android.text.TextUtils;
import android.widget.EditText;

public class ValidationUtil {

    /**
     * An empty field gets the message as its error, and true is returned.
     */
    public static boolean isEmptyEditext(EditText editText, String message) {
        if (TextUtils.isEmpty(editText.getText())) {
            editText.setError(message);
            return true;
        }
        return false;
    }
}
