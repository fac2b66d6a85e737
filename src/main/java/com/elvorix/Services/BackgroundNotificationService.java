/*
 * Runs the image sync on an IntentService worker thread. It gathers every category image and
 * product image path cached by DBHelper and downloads each one from SERVER_URL into a matching
 * folder under the hidden .ElvoRix directory on external storage. onHandleIntent must first set up
 * the notification manager, channel, builder and database, because downloadAllImages and the
 * notification helpers use those fields. Progress is shown in notification 0, and completion is
 * announced by a local broadcast to HomeActivity.PROGRESS_UPDATE plus the sync flag in
 * PreferenceManager. Toasts are posted to the main looper because this code runs off the UI
 * thread.
 */
package com.elvorix.Services;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvorix.ApiCall.ApiInterface;
import com.elvorix.DataBase.DBHelper;
import com.elvorix.HomeActivity;
import com.elvorix.Utils.PreferenceManager;
import com.elvorix.Utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class BackgroundNotificationService extends IntentService {

    /**
     * Created per intent in onHandleIntent; downloadAllImages reads all its rows through it.
     */
    private DBHelper db;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private String TAG = "BG_NotificationService";

    public BackgroundNotificationService() {
        super("Service");
    }

    /**
     * Fetches one relative image path and writes it under .ElvoRix, keeping the server's directory
     * layout; failures are logged and skipped, so one bad image does not stop the sync.
     */
    private void downloadImage(String image) {
        InputStream input = null;
        OutputStream output = null;
        String media = ApiInterface.SERVER_URL + image;
        // fileName keeps its leading slash: for image "uploads/cat/a.jpg" it is "/a.jpg", and
        // dirName below becomes "uploads/cat".
        String fileName = media.substring(media.lastIndexOf('/'), media.length());
        String dirName = image.replace(fileName, "");
        try {
            URL url = new URL(media);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();

            // Any status other than 200 is logged and abandoned without creating a file.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "Server returned HTTP " + connection.getResponseCode() + " "
                        + connection.getResponseMessage());
                connection.disconnect();
                return;
            }

            // Stays null when no SD card is found; outputFile then resolves to fileName alone, for
            // example "/a.jpg", which the containment check below rejects before mkdirs is
            // reached.
            File dirDestination = null;
            if (Utils.isSDCardPresent()) {

                dirDestination = new File(Environment.getExternalStorageDirectory() + "/.ElvoRix/" + dirName);

            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Oops!! There is no SD Card.", Toast.LENGTH_LONG).show();
                    }
                });
            }

            File baseDir = new File(Environment.getExternalStorageDirectory() + "/.ElvoRix/");
            File outputFile = new File(dirDestination, fileName);
            // Rejects paths that resolve outside .ElvoRix, for example a dirName holding "../".
            if (!isInsideDirectory(baseDir, outputFile)) {
                Log.e(TAG, "Invalid image path " + image);
                connection.disconnect();
                return;
            }

            if (!dirDestination.exists()) {
                dirDestination.mkdirs();
                Log.e(TAG, "Directory Created.");
            }

            if (!outputFile.exists()) {
                outputFile.createNewFile();
                Log.e(TAG, "File Created");
            }

            output = new FileOutputStream(outputFile);
            input = connection.getInputStream();

            // Copies in 1 KB chunks until read returns -1 at end of stream.
            byte data[] = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

            output.close();
            input.close();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Download Error Exception " + e.getMessage());
        } finally {
            // Closes the streams again on the exception path; a second close on the success path
            // is harmless.
            try {
                if (output != null) output.close();
                if (input != null) input.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks. The appended separator stops a sibling such as
     * "/sdcard/.ElvoRix2/x" from matching the base "/sdcard/.ElvoRix".
     */
    private boolean isInsideDirectory(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    private void downloadAllImages() {
        // A sync only runs when both tables already hold rows; otherwise the user sees an error
        // toast and nothing is downloaded.
        if (db.getAllCategory().size() > 0 && db.getAllProduct().size() > 0) {

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), "Sync Started", Toast.LENGTH_LONG).show();
                }
            });


            ArrayList<String> imagePaths = new ArrayList<>();

            // Each getAllCategory and getAllProduct call re-queries the database, so these loops
            // re-read the tables on every access.
            for (int i = 0; i < db.getAllCategory().size(); i++) {
                imagePaths.add(db.getAllCategory().get(i).categoryImage);
            }

            for (int i = 0; i < db.getAllProduct().size(); i++) {
                for (int j = 0; j < db.getAllProduct().get(i).images.size(); j++) {
                    imagePaths.add(db.getAllProduct().get(i).images.get(j));
                }
            }

            boolean downloadComplete = false;
            for (int i = 0; i < imagePaths.size(); i++) {
                // Progress is taken before each download: with 4 paths it reports 0, 25, 50 and
                // 75, never 100. The completion notification replaces it afterwards.
                int perValue = i * 100 / (imagePaths.size());
                updateNotification(perValue);

                // Null or empty paths are skipped but still count toward the percentage.
                if (Utils.isNotEmpty(imagePaths.get(i))) {
                    downloadImage(imagePaths.get(i));
                }

                downloadComplete = true;
            }

            onDownloadComplete(downloadComplete);
            // The sync flag is set after the loop whether or not individual downloads succeeded.
            PreferenceManager.setIsSync(true);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), "Something went Wrong, Try again..!", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private void updateNotification(int currentProgress) {
        notificationBuilder.setProgress(100, currentProgress, false);
        notificationBuilder.setContentText("Downloaded: " + currentProgress + "%");
        // Reusing id 0 updates the same notification in place instead of stacking new ones.
        notificationManager.notify(0, notificationBuilder.build());
    }

    private void onDownloadComplete(boolean downloadComplete) {
        sendProgressUpdate(downloadComplete);
        // The old notification is cancelled, then re-posted with progress (0, 0), which drops the
        // progress bar and leaves the completion text.
        notificationManager.cancel(0);
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setContentText("Image Download Complete");
        notificationManager.notify(0, notificationBuilder.build());
    }

    private void sendProgressUpdate(boolean downloadComplete) {
        Intent intent = new Intent(HomeActivity.PROGRESS_UPDATE);
        intent.putExtra("downloadComplete", downloadComplete);
        // The broadcast stays inside this app's process; HomeActivity must register for
        // PROGRESS_UPDATE to receive the downloadComplete extra.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        db = new DBHelper(this);

        // On Android 8+ notifications need a channel; its id "id" must match the one passed to the
        // builder below, or nothing is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "an";
            String description = "no sound";
            // Low importance, with sound, lights and vibration turned off, so frequent progress
            // updates stay silent.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel("id", name, importance);
            mChannel.setDescription(description);
            mChannel.setSound(null, null);
            mChannel.enableLights(false);
            mChannel.setLightColor(Color.BLUE);
            mChannel.enableVibration(false);
            notificationManager.createNotificationChannel(mChannel);
        }

        notificationBuilder = new NotificationCompat.Builder(this, "id")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("Download")
                .setContentText("Downloading Image")
                .setDefaults(0)
                .setAutoCancel(true);


        notificationManager.notify(0, notificationBuilder.build());

        // Runs synchronously on the worker thread; the service stops after this returns and no
        // further intents are queued.
        downloadAllImages();
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removes the progress notification when the user swipes the app away.
        notificationManager.cancel(0);
    }
}
