/*
 * Runs one file download as a started service. onStartCommand reads the URL, target directory,
 * file name and APK flag from the intent, posts a notification and hands the work to a new thread
 * running downloadFile. That thread streams the HTTP body to disk with OkHttp and calls
 * updateNotification after each chunk. updateNotification refreshes the shared builder and
 * broadcasts a "notification_download" intent so other components can mirror progress. On success
 * onDownloadComplete points the notification at the saved file, launching the package installer
 * for APKs; on failure onDownloadError shows the message; both then stop the service.
 */
package za.co.melsania.genesissystems.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;

public class DownloadService extends Service {

    /**
     * All updates go through this one manager and builder under NOTIFICATION_ID, so each notify
     * call replaces the same notification instead of adding a new one.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    private hubDB myDB;
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        // The builder must be ready before onStartCommand runs. If any step here throws, system
        // setting 100 is set back to "N" in both the database and GENESIS.SYSTEM_SETTINGS.
        try{
            myDB = new hubDB(DownloadService.this);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel id "download_channel" must match the id given to the builder below, or
            // the notification has no channel to post to.
            NotificationChannel channel = new NotificationChannel(
                    "download_channel",
                    "File Downloads",
                    NotificationManager.IMPORTANCE_LOW
            );
            notificationManager.createNotificationChannel(channel);

            // setProgress(100, 0, false) starts a determinate bar at zero. Progress is always
            // expressed out of 100, as updateNotification computes it.
            builder = new NotificationCompat.Builder(DownloadService.this, "download_channel")
                    .setContentTitle("Downloading...")
                    .setContentText("Download in progress")
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setLargeIcon(Utils.drawableToBitmap(Utils.getDrawable(DownloadService.this, R.drawable.logo_plain_accent)))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setOnlyAlertOnce(false)
                    .setProgress(100, 0, false);

        }
        catch (Exception e){
            e.fillInStackTrace();
            if(myDB != null) {
                myDB.updateAppParam("SYS","SYS",100,"N");
                GENESIS.SYSTEM_SETTINGS.put(100,"N");
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null){
            try{
                String download_url = intent.getStringExtra("url");
                String download_filename = intent.getStringExtra("fileName");
                String download_directory = intent.getStringExtra("directory");
                boolean download_is_apk = intent.getBooleanExtra("is_apk",false);
                // This broadcast goes out before the worker thread starts, so listeners see
                // "Preparing..." with progress 0 straight away.
                try{
                    Intent sendFile = new Intent("notification_download");
                    sendFile.putExtra("TITLE","Preparing...");
                    sendFile.putExtra("BODY","");
                    sendFile.putExtra("PROGRESS",0);
                    sendFile.putExtra("STATUS","DOWNLOADING");
                    sendBroadcast(sendFile);
                }
                catch (Exception e){e.fillInStackTrace();};
                notificationManager.notify(NOTIFICATION_ID, builder.build());

                // onStartCommand runs on the main thread, where the blocking OkHttp execute call
                // is not allowed. The download therefore runs on its own thread, and the lambda
                // captures the four extras read above.
                new Thread(() -> downloadFile(download_url,download_directory,download_filename,download_is_apk)).start();
            }
            catch (Exception e){
                e.fillInStackTrace();
            }
        }
        else{
            try{
                Log.e("DOWNLOAD_URL","INVALID DOWNLOAD DATA");
                if(myDB != null) {
                    myDB.updateAppParam("SYS","SYS",100,"N");
                    GENESIS.SYSTEM_SETTINGS.put(100,"N");
                }
            }
            catch (Exception e){
                e.fillInStackTrace();
            }
        }
        // START_NOT_STICKY means the system does not recreate the service after its process is
        // killed, so an interrupted download is not resumed.
        return Service.START_NOT_STICKY;
    }

    private void downloadFile(String url, String directory, String filename, boolean is_apk) {
        Log.w("DOWNLOAD_URL",url);
        Log.w("DOWNLOAD_DIRECTORY",directory);
        Log.w("DOWNLOAD_FILENAME",filename);
        updateNotification("Preparing <b>"+filename+"</b>", "",0);
        OkHttpClient httpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();

        // Try-with-resources closes the Response and its body on every exit. A non-2xx status is
        // turned into an IOException so it takes the same error path as network failures.
        try (Response response = httpClient.newCall(request).execute()) {
            if (!response.isSuccessful()) throw new IOException("Failed: " + response);
            updateNotification("Downloading <b>"+filename+"</b>", "",0);
            ResponseBody body = response.body();
            String headers = response.header("Content-Disposition");

            try{
                // The server's name is used only when the caller passed an empty file name. Text
                // after the first "filename=" is taken and its quotes are stripped. getName() then
                // drops any directory part, e.g. `attachment; filename="docs/report.pdf"` gives
                // report.pdf.
                if (headers != null && headers.contains("filename=") && filename.isEmpty()) {
                    filename = new File(headers.split("filename=")[1].replace("\"", "")).getName();
                }
            }
            catch (Exception e){
                e.fillInStackTrace();
            }

            // This fallback covers a missing or unparsable Content-Disposition.
            if(filename.isEmpty()) filename = "untitled";
            File file = new File(directory,filename);

            // contentLength comes from the Content-Length header. Example: for 8192 bytes, the
            // first 4096-byte read gives 4096*100/8192 = 50. The product is taken in long
            // arithmetic before the int cast, so large files do not overflow.
            long fileSize = body.contentLength();
            byte[] buffer = new byte[4096];
            int len;
            long downloaded = 0;

            InputStream inputStream = body.byteStream();
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                while ((len = inputStream.read(buffer)) != -1) {
                    downloaded += len;
                    outputStream.write(buffer, 0, len);
                    // Empty title and description keep the previous title and make
                    // updateNotification show the percentage as the notification text.
                    updateNotification("","",(int) (downloaded * 100 / fileSize));
                }

                outputStream.flush();
            }
            inputStream.close();

            onDownloadComplete(file,is_apk);

        } catch (Exception e) {
            e.fillInStackTrace();
            onDownloadError(e.getMessage());
            Log.e("DOWNLOAD_ERROR",String.valueOf(e.getMessage()));
            stopSelf();
        }
    }

    /**
     * An empty title keeps the builder's current title. A non-empty description replaces the text;
     * an empty one shows "N%". Titles are rendered with Utils.fromHtml so the <b> tags show bold,
     * but the broadcast carries the raw strings, tags included. Each call both re-posts the
     * notification and sends a broadcast.
     */
    private void updateNotification(String title, String desc, int progress) {
        try{
            if(!title.isEmpty()) builder.setContentTitle(Utils.fromHtml(title));
            if(!desc.isEmpty()){
                builder.setContentText(Utils.fromHtml(desc));
                builder.setProgress(100, progress, false);
            }
            else builder.setProgress(100, progress, false).setContentText(progress + "%");
            notificationManager.notify(NOTIFICATION_ID, builder.build());
        }
        catch (Exception e){
            e.fillInStackTrace();
        }

        try{
            Intent sendFile = new Intent("notification_download");
            sendFile.putExtra("TITLE",title);
            sendFile.putExtra("BODY",desc);
            sendFile.putExtra("PROGRESS",progress);
            sendFile.putExtra("STATUS","DOWNLOADING");
            sendBroadcast(sendFile);
        }
        catch (Exception e){e.fillInStackTrace();};
    }

    /**
     * Listeners get a COMPLETED broadcast titled "Installing..." whether or not the file is an
     * APK.
     */
    private void onDownloadComplete(File file, boolean is_apk) {
        try{
            Intent sendFile = new Intent("notification_download");
            sendFile.putExtra("TITLE","Installing...");
            sendFile.putExtra("BODY","");
            sendFile.putExtra("PROGRESS",0);
            sendFile.putExtra("STATUS","COMPLETED");
            sendBroadcast(sendFile);
        }
        catch (Exception e){e.fillInStackTrace();};
        try{
            if(myDB != null){
                myDB.updateAppParam("SYS","SYS",100,"N");
                GENESIS.SYSTEM_SETTINGS.put(100,"N");
            }

            builder.setContentText("Download complete")
                    .setProgress(0, 0, false)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setAutoCancel(true);


            // This variable holds the file extension, not a MIME type: the text after the last
            // dot, e.g. "pdf" for /data/report.pdf. MimeTypeMap converts it into a type further
            // down.
            String mimeType = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".") + 1);
            // The authority is the app's package name, so a FileProvider with that authority must
            // cover the target directory. Otherwise getUriForFile throws and the outer catch skips
            // straight to the cleanup below.
            Uri fileUri = FileProvider.getUriForFile(this, getPackageName(), file);
            if(is_apk){
                try{
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The installer reads the APK through a content URI, so it needs this
                    // temporary read grant.
                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Request code 0 with FLAG_IMMUTABLE. The same PendingIntent is attached to
                    // the notification so the user can tap it to install later.
                    PendingIntent pendingIntent = PendingIntent.getActivity(
                            this, 0, installIntent, PendingIntent.FLAG_IMMUTABLE
                    );
                    builder.setContentIntent(pendingIntent);
                    notificationManager.notify(NOTIFICATION_ID, builder.build());
                    // FLAG_ACTIVITY_NEW_TASK is required because this is started from a service
                    // rather than an activity.
                    startActivity(installIntent);
                }
                catch (Exception e){
                    // Installer could not be started: let the notification open the file by its own type
                    String webType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mimeType);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(fileUri,webType);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    PendingIntent pIntent = PendingIntent.getActivity(
                            this,
                            0,
                            intent,
                            PendingIntent.FLAG_IMMUTABLE
                    );
                    builder.setContentIntent(pIntent);
                    notificationManager.notify(NOTIFICATION_ID, builder.build());
                }
            }
            else{
                // For non-APK files the notification opens the file with whatever app handles its
                // MIME type. If the extension is unknown, webType is null and the intent carries
                // no type.
                String webType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mimeType);
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setDataAndType(fileUri, webType);
                installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        this, 0, installIntent, PendingIntent.FLAG_IMMUTABLE
                );
                builder.setContentIntent(pendingIntent);
                notificationManager.notify(NOTIFICATION_ID, builder.build());
            }




        }
        catch (Exception e){
            e.fillInStackTrace();
        }
        // This is repeated outside the try so setting 100 is cleared even when a step above threw
        // before reaching it.
        if(myDB != null) {
            myDB.updateAppParam("SYS","SYS",100,"N");
            GENESIS.SYSTEM_SETTINGS.put(100,"N");
        }
        // Passing false keeps the completion notification posted after the service stops.
        stopForeground(false);
        stopSelf();
    }

    /**
     * Clears setting 100, broadcasts STATUS "ERROR" with the exception message as BODY, then
     * replaces the notification with the error and stops the service.
     */
    private void onDownloadError(String error) {
        if(myDB != null) {
            myDB.updateAppParam("SYS","SYS",100,"N");
            GENESIS.SYSTEM_SETTINGS.put(100,"N");
        }

        try{
            Intent sendFile = new Intent("notification_download");
            sendFile.putExtra("TITLE","Error...");
            sendFile.putExtra("BODY",error);
            sendFile.putExtra("PROGRESS",0);
            sendFile.putExtra("STATUS","ERROR");
            sendBroadcast(sendFile);
        }
        catch (Exception e){e.fillInStackTrace();};

        builder.setContentText("Download Error")
                .setContentText(error)
                .setProgress(0, 0, false)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setAutoCancel(true);
        // A VIEW intent with no data is attached as the tap target of the error notification.
        Intent defIntent = new Intent(Intent.ACTION_VIEW);
        PendingIntent pIntent = PendingIntent.getActivity(
                this,
                0,
                defIntent,
                PendingIntent.FLAG_IMMUTABLE
        );
        builder.setContentIntent(pIntent);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
        stopForeground(false);
        stopSelf();
    }

    /**
     * The service is only started, never bound, so it returns no binder.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Clearing setting 100 here covers every way the service ends, including paths that never
     * reach onDownloadComplete or onDownloadError.
     */
    @Override
    public void onDestroy() {
        if(myDB != null) {
            myDB.updateAppParam("SYS","SYS",100,"N");
            GENESIS.SYSTEM_SETTINGS.put(100,"N");
        }
        super.onDestroy();
    }
}
