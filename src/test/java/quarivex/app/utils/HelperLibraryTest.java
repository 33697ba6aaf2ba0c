package quarivex.app.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelperLibraryTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private Activity activity;
    private File downloads;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        downloads = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Token Display");
    }

    private void grant(String... permissions) {
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }

    private String[] lastRequest() {
        return shadowOf(activity).getLastRequestedPermission().requestedPermissions;
    }

    @Test
    public void databaseBackupCopiesTheDatabaseOrAsksForPermission() throws Exception {
        SQLiteDatabase db = activity.openOrCreateDatabase("tokens.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE token (number INTEGER)");
        db.close();
        assertEquals("", DatabaseUtil.backup(activity, "tokens.db", "backup"));
        assertArrayEquals(new String[]{STORAGE}, lastRequest());

        grant(STORAGE);
        assertEquals(downloads.getPath(), DatabaseUtil.backup(activity, "tokens.db", "backup"));
        assertArrayEquals(Files.readAllBytes(activity.getDatabasePath("tokens.db").toPath()),
                Files.readAllBytes(new File(downloads, "backup.db").toPath()));
    }

    @Test
    public void downloadWritesTheFileNotifiesToastsAndCallsBack() throws Exception {
        List<File> done = Collections.synchronizedList(new ArrayList<>());
        new DownloadUtil(activity, done::add).downloadFile(new ByteArrayInputStream("token list".getBytes()), "list.txt");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        for (long end = System.currentTimeMillis() + 10000; dialog.isShowing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
        File file = new File(downloads, "list.txt");
        assertEquals(Collections.singletonList(file), done);
        assertEquals("token list", new String(Files.readAllBytes(file.toPath())));
        assertEquals("File downloaded successfully.", ShadowToast.getTextOfLatestToast());
        Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        assertEquals("list.txt download completed.", shadowOf(notification).getContentText());
        assertEquals("Token Display", shadowOf(notification).getContentTitle());
        assertEquals(Uri.parse(downloads.getPath() + "/"),
                shadowOf(notification.contentIntent).getSavedIntent().getData());


        // A stream that breaks off ends in the error toasts, without the callback.
        new DownloadUtil(activity, done::add).downloadFile(new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("Connection reset");
            }
        }, "broken.txt");
        dialog = ShadowDialog.getLatestDialog();
        for (long end = System.currentTimeMillis() + 10000; dialog.isShowing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowToast.showedToast("java.io.IOException: Connection reset"));
        assertEquals("Something is wrong.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, done.size());
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void dragViewMovesInsideTheScreenAndATapIsAClick() {
        View view = new View(activity);
        view.layout(0, 0, 20, 20);
        view.setX(50);
        view.setY(50);
        List<View> clicks = new ArrayList<>();
        new DragView(view, clicks::add);
        touch(view, MotionEvent.ACTION_DOWN, 60, 60);
        touch(view, MotionEvent.ACTION_MOVE, 90, 100);
        assertEquals(80, view.getX(), 0);
        assertEquals(90, view.getY(), 0);
        touch(view, MotionEvent.ACTION_MOVE, -100, 100); // past the left edge: ignored
        assertEquals(80, view.getX(), 0);
        touch(view, MotionEvent.ACTION_UP, -100, 100);
        assertTrue(clicks.isEmpty());

        touch(view, MotionEvent.ACTION_DOWN, 90, 100);
        touch(view, MotionEvent.ACTION_UP, 90, 100);
        assertEquals(Collections.singletonList(view), clicks);
    }

    @Test
    public void fileUtilAsksForMissingPermissionsChoosesFilesAndStripsExtensions() {
        FileUtil.chooseFile(activity, 3); // asks instead of choosing
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertArrayEquals(new String[]{STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, lastRequest());
        assertFalse(FileUtil.hasWritePermission(activity));

        grant(STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(FileUtil.hasWritePermission(activity) && FileUtil.hasReadPermission(activity));
        FileUtil.chooseFile(activity, "application/pdf", 3);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("application/pdf", content.getType());

        assertEquals("a.tar", FileUtil.removeExtension("a.tar.gz"));
        assertEquals("name", FileUtil.removeExtension("name"));
        assertEquals("a.", FileUtil.removeExtension("a."));
        assertEquals("", FileUtil.removeExtension(".bashrc"));
        assertEquals("", FileUtil.removeExtension(null));
    }

    /** The device's media store: the framework has it scan a file that the camera is to write. */
    public static class MediaStoreProvider extends ContentProvider {
        static final Uri SCANNED = Uri.parse("content://media/external/images/media/1");

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, SCANNED);
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void imageUtilCapturesIntoPicturesWithACameraAndPreviewsAFile() throws Exception {
        assertNull(ImageUtil.captureImage(activity, 5));
        assertEquals("Camera feature not supported by device.", ShadowToast.getTextOfLatestToast());

        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        grant(STORAGE);
        Uri uri = ImageUtil.captureImage(activity, 5);
        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Token Display");
        assertEquals(pictures.getPath(), new File(uri.getPath()).getParent());
        assertTrue(uri.getLastPathSegment().matches("\\d{8}_\\d{6}\\.jpg"));
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertEquals(MediaStoreProvider.SCANNED, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertTrue(new File(uri.getPath()).exists());

        File image = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView imageView = new ImageView(activity);
        ImageUtil.previewImage(imageView, image);
        assertEquals(10, imageView.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void progressBarShowsAndBlocksTouchesUntilHidden() {
        ProgressBar progressBar = new ProgressBar(activity);
        progressBar.setId(R.id.progressbar);
        activity.setContentView(progressBar);
        MyProgressBar myProgressBar = new MyProgressBar(activity);
        myProgressBar.show();
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        myProgressBar.hide();
        assertEquals(View.GONE, progressBar.getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void myUtilCallsDoWhatTheirNamesSay() {
        assertEquals("Bold", MyUtil.textToHtml("<b>Bold</b>").toString());

        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName(activity, HelperLibraryTest.class);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(service));
        assertTrue(MyUtil.isMyServiceRunning(activity, HelperLibraryTest.class));
        assertFalse(MyUtil.isMyServiceRunning(activity, Activity.class));

        MyUtil.openDirectory(activity, "/sdcard/Download");
        assertEquals("Not Found", ShadowToast.getTextOfLatestToast());
        Intent folder = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("/sdcard/Download"), "resource/folder");
        ResolveInfo files = new ResolveInfo();
        files.activityInfo = new ActivityInfo();
        files.activityInfo.packageName = "files";
        files.activityInfo.name = "files.Browse";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(folder, files);
        MyUtil.openDirectory(activity, "/sdcard/Download");
        assertEquals("/sdcard/Download", shadowOf(activity).getNextStartedActivity().getDataString());

        assertEquals(R.drawable.ic_file_download, MyUtil.getResourceId(activity, "drawable", "ic_file_download"));
        assertEquals(0, MyUtil.getResourceId(activity, "drawable", "missing"));

        FrameLayout layout = new FrameLayout(activity);
        RelativeLayout noData = new RelativeLayout(activity);
        noData.setId(R.id.relative_no_data_view);
        View list = new View(activity);
        layout.addView(noData);
        layout.addView(list);
        activity.setContentView(layout);
        MyUtil.setNoDataView(activity, list, true);
        assertTrue(noData.getVisibility() == View.VISIBLE && list.getVisibility() == View.GONE);
        MyUtil.setNoDataView(activity, list, false);
        assertTrue(noData.getVisibility() == View.GONE && list.getVisibility() == View.VISIBLE);

        MyUtil.copyText(activity, "A-12");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("A-12", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nMethodsConvertBytes() {
        assertArrayEquals(new int[]{255, 0, 127, 128}, NMethods.signedToUnsignedArray(new byte[]{-1, 0, 127, -128}));
        assertNull(NMethods.signedToUnsignedArray(null));
        assertEquals(258, NMethods.getByteArrayToInt(new int[]{1, 2}));
        assertEquals(0x12345678, NMethods.getByteArrayToInt(new int[]{0x12, 0x34, 0x56, 0x78}));
    }

    @Test
    public void networkUtilFollowsTheActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(NetworkUtil.isConnected(activity));
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertTrue(NetworkUtil.isConnected(activity));
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(NetworkUtil.isConnected(activity));
    }

    @Test
    public void parentPreferenceReadsPrinterSettingsWithFallbacksAndClears() {
        ParentPreference preference = new ParentPreference(activity);
        preference.preference.edit().putBoolean("isPrinterAvailable", true).putString("printerIpAddress", "printer.local")
                .putString("printerSize", "48").putBoolean("isPrinterAutoCutter", true).apply();
        assertTrue(preference.isPrinterAvailable() && preference.isPrinterWithAutoCutter());
        assertEquals("printer.local", preference.getPrinterIpAddress());
        assertEquals(48, preference.getPrinterSize());
        preference.preference.edit().putString("printerSize", "wide").apply();
        assertEquals(32, preference.getPrinterSize());

        preference.clearAll();
        assertFalse(preference.isPrinterAvailable() || preference.isPrinterWithAutoCutter());
        assertEquals("", preference.getPrinterIpAddress());
        assertEquals(32, preference.getPrinterSize());
    }

    @Test
    public void printerUtilWritesTheAlignedReceiptToPrintTxt() throws Exception {
        PrinterUtil printer = new PrinterUtil(10);
        printer.bigFont();
        printer.alignCenter("HELLO");
        printer.smallFont();
        printer.alignLeft("ab");
        printer.alignRight("cd");
        printer.leftRightAlign("Total", "100");
        printer.leftRightAlign("Subtotal", "1000");
        printer.dottedLine();
        printer.printLine();
        String receipt = "\u001b!\u0010  HELLO\n\u001b!\u0000ab        \n        cd\nTotal  100\nSubtotal 1000\n..........\n\n ";
        assertEquals(receipt, printer.getString().toString());
        assertNull(printer.getFile(activity));
        assertArrayEquals(new String[]{STORAGE}, lastRequest());

        grant(STORAGE);
        assertEquals(receipt, new String(Files.readAllBytes(printer.getFile(activity).toPath())));
        // A write that fails, here because print.txt is a folder, gives no file.
        assertTrue(new File(downloads, "print.txt").delete() && new File(downloads, "print.txt/old").mkdirs());
        assertNull(printer.getFile(activity));
    }

    @Test
    public void printerUtilNewStreamsTextQrCodeBarcodeAndCut() throws Exception {
        PrinterUtilNew printer = new PrinterUtilNew(activity, 10);
        printer.alignCenter();
        printer.alignCenter("HELLO");
        printer.write("x");
        printer.setQrCode("AB");
        printer.setBarcode("12");
        printer.cutPaper();
        byte[] expected = ("\u001ba\u0001  HELLO   \nx\n"
                + "\u001d(k\u0005\u00001P0AB\u001d(k\u0003\u00001E3\u001d(k\u0003\u00001C\n\u001d(k\u0003\u00001Q0"
                + "\u001dH\u0000\u001df\u0000\u001dhd\u001dw\u0002\u001dkI\u000212\u0000"
                + "\n\r\n\r\n\r\u001bi\u0000\n\r").getBytes("ISO-8859-1");
        File file = printer.getFile();
        assertEquals(new File(downloads, "print.txt"), file);
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void quarivexWifiJoinsWithThePrefixsPassword() {
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        QuarivexWifi.connectedToWifiWithSSID(activity, "ndisplay_04");
        QuarivexWifi.connectedToWifiWithSSID(activity, "RatingBox");
        QuarivexWifi.connectedToWifiWithSSID(activity, "Guest");
        List<WifiConfiguration> networks = wifi.getConfiguredNetworks();
        assertEquals("\"ndisplay_04\"", networks.get(0).SSID);
        assertEquals("\"" + QuarivexWifi.Password.DISPLAY + "\"", networks.get(0).preSharedKey);
        assertEquals("\"" + QuarivexWifi.Password.RATINGPAD + "\"", networks.get(1).preSharedKey);
        assertEquals("\"\"", networks.get(2).preSharedKey);
        assertEquals(networks.get(2).networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
    }
}
