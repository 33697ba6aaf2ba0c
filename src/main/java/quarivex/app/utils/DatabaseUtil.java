/*
 * Copies an app database file into a folder named after the app under the public Downloads
 * directory, if write-storage permission is held. Without it, the call only asks for the
 * permission and returns an empty string, so the caller has to call again once the user grants it.
 */
package quarivex.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class DatabaseUtil {

    public static String backup(Context context, String dbName, String fileName) {
        String backupPath = "";
        boolean checkPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!checkPermission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The cast needs context to be an Activity; request code 1 identifies the reply in
                // the activity's permission callback.
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            try {
                File sd = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), DeviceUtil.getAppName(context));
                if (!sd.exists()) {
                    sd.mkdirs();
                }

                // For fileName "daily" the copy lands at Downloads/<app name>/daily.db,
                // overwriting any file of that name.
                String backupDBPath = sd.getPath() + File.separator + fileName + ".db";
                File currentDB = context.getDatabasePath(dbName).getAbsoluteFile();
                if (currentDB.exists()) {
                    try (FileInputStream fis = new FileInputStream(currentDB);
                         OutputStream output = new FileOutputStream(backupDBPath)) {

                        byte[] buffer = new byte[1024];
                        int size = 0;
                        // Copies 1 KB chunks until read reports the end of the file.
                        while ((size = fis.read(buffer)) > 0) {
                            output.write(buffer, 0, size);
                        }
                        output.flush();
                    }
                    Messages.log("File created at " + backupDBPath);
                    // Success returns the folder, not the file path; a missing database or any
                    // exception leaves the empty string.
                    backupPath = sd.getPath();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Messages.log(e.toString());
            }
        }
        return backupPath;
    }

}
