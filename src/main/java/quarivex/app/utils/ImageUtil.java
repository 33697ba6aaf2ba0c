/*
 * Supports taking a photo with the system camera and showing a downscaled image in an ImageView.
 * captureImage checks for a camera and for write permission, gets a new file Uri under the public
 * Pictures folder from getMediaFile, and starts the camera with that Uri as the output. The
 * previewImage overloads all end in the Uri version, which decodes from the Uri's file path.
 */
package quarivex.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;

public class ImageUtil {

    public static boolean isDeviceSupportCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public static void previewImage(ImageView mImageView, Uri filePath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 8 divides each side by 8, so a 4000x3000 photo decodes to 500x375,
            // which keeps a preview small in memory.
            options.inSampleSize = 8;
            // decodeFile returns null for a file it cannot read or decode, and a null bitmap just
            // clears the view; only a null Uri or view reaches the catch.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath.getPath(), options);
            mImageView.setImageBitmap(bitmap);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void previewImage(ImageView mImageView, File filePath) {
        previewImage(mImageView, Uri.fromFile(filePath));
    }

    public static void previewImage(ImageView mImageView, String filePath) {
        // A null string throws from new File here, before the catch in the Uri version is reached.
        previewImage(mImageView, Uri.fromFile(new File(filePath)));
    }

    /**
     * Creating file uri to store image
     */
    public static Uri getMediaFile(Context context) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), DeviceUtil.getAppName(context));
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + DateUtil.getFileName() + ".jpg");

        return Uri.fromFile(mediaFile);
    }

    public static Uri captureImage(Activity context, int requestCode) {

        if (isDeviceSupportCamera(context)) {

            // Missing write permission returns null with no message, unlike a missing camera,
            // which shows a toast.
            if (!FileUtil.hasWritePermission(context)) {
                return null;
            }

            try {
                Uri uri = getMediaFile(context);

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                context.startActivityForResult(intent, requestCode);
                // The caller must keep this Uri to find the saved photo when the result for
                // requestCode arrives.
                return uri;

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Messages.toast(context, "Camera feature not supported by device.");
        }

        return null;
    }

}
