/*
 * Turns a push broadcast into a stored news item and a status-bar notification. onReceive copies
 * the extras into fields and saves a NewsVo through saveNotificationData, which then calls the
 * static listener. If an image URL is present, DownloadImage fetches the bitmap off the main
 * thread and posts a big-picture notification. Otherwise simpleNotification posts a text-only one.
 * Both paths open HomeActivity and use notification ID 0, so each new push replaces the previous
 * notification.
 */
package com.norvavio.news.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;

import com.norvavio.news.HomeActivity;
import com.norvavio.news.R;
import com.norvavio.news.utils.Constant;
import com.norvavio.news.utils.UtilsFiles;
import com.norvavio.news.vo.NewsVo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MixpanelReceiver extends BroadcastReceiver {
    /**
     * Filled from the latest broadcast and read by the helpers and DownloadImage, so a later
     * broadcast overwrites them.
     */
    private String notificationMessage,imageUrl,category,author,desc,url;
    String title;
    /**
     * Static, so one listener set through setListener is shared by every instance of this
     * receiver.
     */
    private static Listener listener;
    Context context;
    private Intent intent;
    public MixpanelReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the intent has no extras, the first getString call throws and the catch below drops
        // the message, so nothing is saved or shown.
        Bundle extras = intent.getExtras();
        try {
            notificationMessage = extras.getString("mp_message");
            // Kept so that simpleNotification and DownloadImage can reach system services after
            // onReceive returns.
            this.context=context;
            if(extras.containsKey(Constant.KEY_IMAGE_URL) == true){
                imageUrl =extras.getString(Constant.KEY_IMAGE_URL).trim();
                title = extras.getString(Constant.KEY_TITLE);
                url = extras.getString(Constant.KEY_URL).trim();
                category = extras.getString(Constant.KEY_CATEGORY);
                author = extras.getString(Constant.KEY_AUTHOR);
                desc = extras.getString(Constant.KEY_DESC);
                // The item is saved before the download starts, so it is stored even if the image
                // fetch later fails.
                saveNotificationData(title,imageUrl,notificationMessage,url,category,author);
                // DownloadImage reads these by index: 0 is the image URL, 1 the title, 2 the
                // message text.
                new DownloadImage().execute(imageUrl,title,notificationMessage );
            }else if(extras.containsKey("mp_message") == true){

                    // No image in this message, so the image url is absent
                    imageUrl =extras.getString(Constant.KEY_IMAGE_URL);
                    title = extras.getString(Constant.KEY_TITLE);
                    url = extras.getString(Constant.KEY_URL);
                    // In this branch the link is optional, so it is trimmed only when present.
                    if (url != null) {
                        url = url.trim();
                    }
                    category = extras.getString(Constant.KEY_CATEGORY);
                    author = extras.getString(Constant.KEY_AUTHOR);
                    desc = extras.getString(Constant.KEY_DESC);
                    saveNotificationData(title,imageUrl,notificationMessage,url,category,author);
                    simpleNotification(title,notificationMessage);


            }
        } catch (Exception e) {
            // Any failure in either branch is only printed; no item or notification is produced
            // past the failing step.
            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the UI callbacks.
     */
    public static void setListener(Listener mListener){
        listener = mListener;
    }

    private void simpleNotification(String title,String msg) {
        final int NOTIFICATION_ID = 0;
        long when = System.currentTimeMillis();
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService
                (Context.NOTIFICATION_SERVICE);
        intent = new Intent(context, HomeActivity.class);
        // With both flags, tapping reuses an existing HomeActivity and clears the activities above
        // it instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, whose contents are updated in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            notification = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                  .setContentIntent(pendingIntent)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setWhen(when)
                    .setSubText(msg)
                    .setDefaults(Notification.DEFAULT_SOUND).build();

        } else {
            notification = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setWhen(when)
                    .setSubText(msg)
                    .setDefaults(Notification.DEFAULT_SOUND).build();

        }
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The fixed ID 0 means a new push replaces the notification already showing instead of
        // adding another.
        mNotificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * description receives the push message.
     */
    private void saveNotificationData(String title, String urlToImage, String description, String url, String category, String author) {

        // publishedAt is the day of receipt, in the dd-MMM-yyyy form from getCurrentDate, and the
        // fav flag starts as "N".
        NewsVo vo = new NewsVo();
        vo.setTitle(title);
        vo.setUrlToImage(urlToImage);
        vo.setDescription(description);
        vo.setUrl(url);
        vo.setCategory(category);
        vo.setAuthor(author);
        vo.setPublishedAt(UtilsFiles.getCurrentDate());
        vo.setFav("N");
        vo.save();
        // The listener runs on the receiver's thread, right after the record is saved.
        if (listener != null){
            listener.onUIChanges();
        }
    }

    /**
     * Lets a screen refresh its list when a pushed item has been stored.
     */
    public interface Listener {

        void  onUIChanges();
    }

    /**
     * An inner class, so it can use the outer context and title fields.
     */
    public class DownloadImage extends AsyncTask<String,Void,Bitmap> {
       public Bitmap messageBitmap = null;

        @Override
        protected Bitmap doInBackground(String... params) {
            try{
                URL url=new URL(params[0]);
                HttpURLConnection connection=(HttpURLConnection)url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input=connection.getInputStream();
                // decodeStream returns null if the data cannot be decoded, and that null is then
                // passed to bigPicture.
                messageBitmap= BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();

                /************** bitmap image*********/

                final int NOTIFICATION_ID = 0;
                long when = System.currentTimeMillis();
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService
                        (Context.NOTIFICATION_SERVICE);
                // The notification is built and posted here in doInBackground, on the worker
                // thread, because the class has no onPostExecute.
                Intent intent = new Intent(context, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                Notification notification;
                // On this version the title comes from the outer field. The other branch uses
                // params[1], which onReceive fills from the same extra.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                    notification = new NotificationCompat.Builder(context)
                            .setContentTitle(title)
                            .setContentIntent(pendingIntent)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setWhen(when)
                            .setSubText(params[2])
                            .setStyle(new NotificationCompat.BigPictureStyle()
                                    .bigPicture(messageBitmap))
                           .setDefaults(Notification.DEFAULT_SOUND).build();



                } else {
                    notification = new NotificationCompat.Builder(context)
                            .setContentTitle(params[1])
                            .setContentIntent(pendingIntent)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setWhen(when)
                            .setSubText(params[2])
                            .setStyle(new NotificationCompat.BigPictureStyle()
                                    .bigPicture(messageBitmap))
                            .setDefaults(Notification.DEFAULT_SOUND).build();

                }
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                mNotificationManager.notify(NOTIFICATION_ID, notification);


            }

            catch(Exception e){
                // On a network or decode error, no notification is posted, but the item saved
                // earlier remains.
                e.printStackTrace();
            }
            // Holds the decoded bitmap, or null if the failure came before decoding finished.
            return messageBitmap;
        }
    }
}
