/*
 * Saves an incoming stream to a file in an app-named folder under public Downloads while a
 * horizontal progress dialog shows the percentage. downloadFile opens the dialog on the calling
 * thread and then starts an AsyncTask; the background step copies the stream, posts a notification
 * and calls the optional completion listener, and the finishing step closes the dialog and toasts
 * success or failure based on whether a path came back. The dialog is kept in one field, so each
 * downloadFile call replaces the dialog that the helpers later update and close.
 */
package quarivex.app.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@SuppressWarnings("ALL")
public class DownloadUtil {
    private Context context;
    private ProgressDialog progressDialog;
    private OnDownloadCompleted onDownloadCompleted;

    public DownloadUtil(Context context) {
        this.context = context;
    }

    /**
     * The listener is optional; the one-argument constructor leaves it null and no callback is
     * made.
     */
    public DownloadUtil(Context context, OnDownloadCompleted onDownloadCompleted) {
        this.context = context;
        this.onDownloadCompleted = onDownloadCompleted;
    }

    public static interface OnDownloadCompleted {
        public void downloadCompleted(File file);
    }

    /**
     * The task takes over body and closes it when copying ends, whether or not it succeeded.
     */
    public void downloadFile(InputStream body, String filename) {
        showProgressHorizontal(filename);
        new MyDownload(body, filename).execute();
    }

    private class MyDownload extends AsyncTask<Void, Integer, String> {
        InputStream body;
        String filename;

        MyDownload(InputStream body, String filename) {
            this.body = body;
            this.filename = filename;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                File sd = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), DeviceUtil.getAppName(context));
                if (!sd.exists()) {
                    sd.mkdirs();
                }
                // An existing file with the same name is deleted first, so each download starts
                // from an empty file.
                File file = new File(sd.getPath() + File.separator + filename);
                if (file.exists()) {
                    file.delete();
                }
                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    byte[] buffer = new byte[4096];
                    // available() only estimates the bytes readable without blocking, so
                    // percentages follow that estimate; with 8192 reported and 4096 copied the
                    // dialog shows 50.
                    long fileSize = body.available();
                    long fileSizeDownloaded = 0;
                    inputStream = body;
                    outputStream = new FileOutputStream(file);
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        outputStream.write(buffer, 0, read);
                        fileSizeDownloaded += read;
                        // the size may be unknown (0) for some streams
                        if (fileSize > 0) {
                            int progress = (int) ((fileSizeDownloaded * 100) / fileSize);
                            publishProgress(progress);
                        }
                    }
                    outputStream.flush();
                    MyUtil.setNotification(context, file.getPath());
                    try {
                        if (onDownloadCompleted != null) {
                            // Runs on the background thread before onPostExecute; its exceptions
                            // are swallowed so the path is still returned.
                            onDownloadCompleted.downloadCompleted(file);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return file.getPath();
                } catch (IOException e) {
                    Messages.toast(context, e.toString());
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
                // Reached after an IOException while copying; the empty string makes onPostExecute
                // report failure.
                return "";
            } catch (IOException e) {
                Messages.toast(context, e.toString());
            }
            return "";
        }

        @Override
        protected void onPostExecute(String filename) {
            super.onPostExecute(filename);
            closeProgressHorizontal();
            if (!filename.isEmpty()) {
                Messages.toast(context, "File downloaded successfully.");
            } else {
                Messages.toast(context, "Something is wrong.");
            }
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            try {
                // Values come from publishProgress and arrive on the UI thread; the dialog's max
                // of 100 matches the percentage scale.
                progressDialog.setProgress(values[0]);
            } catch (Exception e) {
                Messages.toast(context, e.toString());
            }
        }
    }

    private void showProgressHorizontal(String message) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setTitle("Download");
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void closeProgressHorizontal() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
