/*
 * Builds a receipt as text in memory, padded to a fixed character width, then writes it to
 * print.txt in an app folder under Downloads. The layout methods are called in printing order and
 * all append to one shared StringBuilder, and getFile comes last. cutPaper is static and separate:
 * its bytes are never added to the buffer, so the caller must send them.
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
import java.io.FileOutputStream;

public class PrinterUtil {

    /**
     * Nothing clears this buffer, so one instance builds one receipt.
     */
    private StringBuilder stringBuilder = new StringBuilder();

    private int length;

    public PrinterUtil(int lineLength) {
        length = lineLength;
    }

    public static byte[] cutPaper() {
        return new byte[]{0x0A, 0x0D, 0x0A, 0x0D, 0x0A, 0x0D, 0x1B, 0x69, 0x00, 0x0A, 0x0D};
    }

    public void dottedLine() {
        // A char array of zeros becomes that many dots; a width of 0 gives an empty row.
        String line = new String(new char[length]).replace("\0", ".");
        stringBuilder.append(line);
        stringBuilder.append("\n");
    }

    public void printLine() {
        // A space follows the newline, so the next line starts one column in.
        stringBuilder.append("\n ");
    }

    public StringBuilder getString() {
        Messages.log(stringBuilder.toString());
        // Returns the buffer itself, not a copy, so later appends and any edits by the caller both
        // change it.
        return stringBuilder;
    }

    public void alignCenter(String data) {
        int len = data.length();
        if (len > length) {
            stringBuilder.append(data);
        } else {
            // With width 32 and "HELLO", count is 27/2 = 13, giving 13 spaces and then the text,
            // with no padding after it. Text longer than the width is written unchanged.
            int count = (length - len) / 2;
            String space = new String(new char[count]).replace("\0", " ");
            stringBuilder.append((space + data));
        }
        stringBuilder.append("\n");
    }

    public void alignLeft(String data) {
        int len = data.length();
        if (len > length) {
            stringBuilder.append(data);
        } else {
            int count = length - len;
            String space = new String(new char[count]).replace("\0", " ");
            stringBuilder.append((data + space));
        }
        stringBuilder.append("\n");
    }

    public void alignRight(String data) {
        int len = data.length();
        if (len > length) {
            stringBuilder.append(data);
        } else {
            int count = length - len;
            String space = new String(new char[count]).replace("\0", " ");
            stringBuilder.append((space + data));
        }
        stringBuilder.append("\n");
    }

    public void leftRightAlign(String data1, String data2) {
        String data = data1 + " " + data2;

        int len = data.length();
        if (len < length) {
            // When the pair fits, the gap grows so the row is exactly the width: "Tea" and "10.00"
            // at width 32 get 24 spaces. Otherwise one space separates them.
            int count = length - (data1.length() + data2.length());
            String space = new String(new char[count]).replace("\0", " ");
            data = data1 + space + data2;
        }
        stringBuilder.append(data);
        stringBuilder.append("\n");
    }

    public void smallFont() {
        String cmd = Character.toString((char) 27) + "!" + Character.toString((char) 0);
        stringBuilder.append(cmd);
    }

    public void bigFont() {
        String cmd = Character.toString((char) 27) + "!" + Character.toString((char) 16);
        stringBuilder.append(cmd);
    }

    public File getFile(Context context) {

        File mFile = null;
        boolean hasWriteStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!hasWriteStoragePermission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The context must be an Activity for this cast. The permission request does not
                // block, and this call still returns null, so the caller has to call again after
                // permission is granted.
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
            return null;
        }

        try {
            File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), DeviceUtil.getAppName(context));
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }

            String path = storageDir.getPath() + File.separator + "print.txt";
            mFile = new File(path);
            if (mFile.exists()) {
                // Any earlier print.txt is deleted first, so the file holds only this receipt;
                // PrinterUtilNew writes to the same path.
                mFile.delete();
            }

            String data = String.valueOf(stringBuilder);
            try (FileOutputStream stream = new FileOutputStream(path)) {
                stream.write(data.getBytes());
            }

            if (!mFile.exists()) {
                Messages.toast(context, "File not found");
                return null;
            }

        } catch (Exception e) {
            Messages.log(e.toString());
            e.printStackTrace();
            return null;
        }

        return mFile;
    }

}
