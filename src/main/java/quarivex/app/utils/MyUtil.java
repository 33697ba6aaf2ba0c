/*
 * Static helpers that each work only from the Context or Activity passed in and keep no state:
 * parsing HTML text, checking whether a service is running, loading fonts from assets, opening a
 * folder, looking up a resource by name, toggling a no-data placeholder, posting a
 * download-complete notification and copying to the clipboard.
 */
package quarivex.app.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.app.NotificationCompat;

public class MyUtil {

    @SuppressWarnings("deprecation")
    public static Spanned textToHtml(String message) {
        return Html.fromHtml(message);
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares fully qualified class names, so only a service of exactly that class matches,
        // not a subclass.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static Typeface getCustomFont(Context context, String fontName) {
        return Typeface.createFromAsset(context.getAssets(), fontName);
    }

    public static void openDirectory(Context context, String directoryPath) {
        Uri selectedUri = Uri.parse(directoryPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(selectedUri, "resource/folder");

        // The view intent is started only if some activity can handle the folder type; otherwise a
        // toast is shown, so startActivity never throws ActivityNotFoundException here.
        if (intent.resolveActivityInfo(context.getPackageManager(), 0) != null) {
            context.startActivity(intent);
        } else {
            Messages.toast(context, "Not Found");
        }
    }

    public static int getResourceId(Context context, String resourceType, String imageName) {
        // getIdentifier returns 0 when no resource with that type and name exists in this package.
        return context.getResources().getIdentifier(imageName, resourceType, context.getPackageName());
    }

    public static void setNoDataView(Activity activity, View view, boolean isVisible) {
        // Needs a view with id relative_no_data_view in the activity's layout; the placeholder and
        // the given view always get opposite visibilities.
        RelativeLayout noDataLayout = activity.findViewById(R.id.relative_no_data_view);
        noDataLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        view.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    public static void setNotification(Context context, String filePath) {
        try {

            // Takes the segment after the last slash, so "/sdcard/Download/a.pdf" gives "a.pdf".
            String fileName = filePath.split("/")[filePath.split("/").length - 1];

            // Strips the name from the end, leaving "/sdcard/Download/" as the folder opened
            // from the notification.
            Uri selectedUri = Uri.parse(filePath.substring(0, filePath.length() - fileName.length()));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(selectedUri, "resource/folder");

            NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context);
            mNotifyBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intent, 0));
            mNotifyBuilder.setSmallIcon(R.drawable.ic_file_download);
            mNotifyBuilder.setContentTitle(DeviceUtil.getAppName(context));
            mNotifyBuilder.setContentText(fileName + " download completed.");
            mNotifyBuilder.setAutoCancel(true);

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 1 means each new download notification replaces the one before it
            // instead of stacking.
            mNotificationManager.notify(1, mNotifyBuilder.build());

        } catch (Exception e) {
            // Any failure, such as a null path, is printed and no notification is shown.
            e.printStackTrace();
        }
    }

    public static void copyText(Context context, String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("data", text);
            clipboard.setPrimaryClip(clip);
            Messages.toast(context, "Copied successfully.");
        } catch (Exception e) {
            Messages.toast(context, "Error in copying.");
        }
    }

}
