/*
 * Downloads one app's icon image off the main thread and hands the decoded bitmap to a listener on
 * the main thread. doInBackground fetches the icon URL of the first LgApp with a GET request,
 * decodes the body, and stores the app and the bitmap in fields that the getters expose.
 * onPostExecute then marks the task finished and reports success as whether the bitmap is
 * non-null. The listener is read only in onPostExecute, so it has to be set before the task
 * completes.
 */
package edu.lanmerex.uniteapp.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import edu.lanmerex.uniteapp.model.LgApp;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShortcutIconTask extends AsyncTask<LgApp, Integer, Bitmap> {

    private DownloadListener downloadListener;

    /**
     * Set true in onPostExecute on every run that completes, and also in doInBackground on the
     * paths that return null.
     */
    private boolean finished    = false;

    private Bitmap  currentBitmap;

    private LgApp app;

    public LgApp getApp() {
        return app;
    }

    public boolean isFinished() {
        return finished;
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    @Override
    protected Bitmap doInBackground(LgApp... params) {

        InputStream inputStream = null;
        HttpURLConnection conn = null;

        try {
            // Only the first argument is read; any extra LgApp arguments are ignored.
            app = params[0];
            URL url = new URL(app.getIcon());
            conn = (HttpURLConnection) url.openConnection();

            conn.setConnectTimeout(5000);// 设置超时时间
            conn.setRequestMethod("GET");
            // Any status other than 200, redirects included, skips decoding and falls through to
            // the null return. A 200 can still end as a failure, because decodeStream returns null
            // when the body is not a decodable image.
            if (conn.getResponseCode() == 200) {
                inputStream = conn.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                currentBitmap = bitmap;
                return currentBitmap;
            }

        } catch (Exception e) {
            e.printStackTrace();
            currentBitmap = null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        finished = true;
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        finished = true;
        if (downloadListener != null) {
            // Success is judged only by the bitmap: an exception, a non-200 status and an
            // undecodable body all arrive here as null.
            downloadListener.complete(app, bitmap, bitmap != null);
        }

    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public interface DownloadListener {
        void complete(LgApp app, Bitmap bitmap, boolean success);
    }

}
