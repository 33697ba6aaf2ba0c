/*
 * Checks and requests external storage permissions and opens a system picker for files of a given
 * MIME type. Either check asks for read and write together when its permission is missing and
 * returns false at once; the grant arrives later through the activity's permission callback with
 * request code 1, so callers must retry.
 */
package quarivex.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class FileUtil {

    public static boolean hasWritePermission(Context context) {
        boolean checkPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!checkPermission) {
            requestExternalStoragePermission(context);
            return false;
        }
        return true;
    }

    public static boolean hasReadPermission(Context context) {
        boolean checkPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!checkPermission) {
            requestExternalStoragePermission(context);
            return false;
        }
        return true;
    }

    private static void requestExternalStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // The Activity cast fails for other contexts; that failure, like any other here,
                // is only logged.
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } catch (Exception e) {
                Messages.log(e.toString());
            }
        }
    }

    public static void chooseFile(Activity activity,String mimeType,int requestCode) {
        // Without read permission nothing is launched; the request just made must be granted and
        // this method called again.
        if (!hasReadPermission(activity)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            // The picked file comes back through the activity's result callback under the given
            // requestCode.
            activity.startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), requestCode);
        } catch (ActivityNotFoundException ex) {
            Messages.toast(activity, "Please install a File Manager.");
        }
    }

    public static void chooseFile(Activity activity,int requestCode)
    {
        chooseFile(activity,"*/*",requestCode);
    }

    public static String removeExtension(String value) {
        // Removes the last dot and what follows it: "report.final.pdf" gives "report.final",
        // ".bashrc" gives "", "notes." stays unchanged and null gives "".
        return (value==null?"":value).replaceFirst("[.][^.]+$","");
    }

}
