package com.bradaza.cywjavalib;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a push's image, then posts a picture notification with the push's message that opens
 * the given intent, which already names the main activity. Called as execute(message, imageUrl).
 */
public class SendImageNotification extends AsyncTask<String, Void, Bitmap> {

    private final Context mContext;
    private final Intent mIntent;
    private String mMessage;

    public SendImageNotification(Context context, String mainActivityClassName, Intent intent) {
        mContext = context;
        mIntent = intent;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        mMessage = params[0];
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(params[1]).openConnection();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.e("SendImageNotification", "Image download failed", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap picture) {
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, mIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.small_icon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(mContext.getResources().getString(R.string.app_name))
                .setContentText(mMessage)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(mMessage));

        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(0, builder.build());
    }
}
