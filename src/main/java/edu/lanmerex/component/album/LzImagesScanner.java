/*
 * Reads every image in the external MediaStore on a background thread, newest first, and hands the
 * list to a Handler as a message with what 1. Each row becomes an LzMediaData whose album name is
 * cut from the file path and whose thumbnail path comes from a second query for that image. The
 * message is sent even when the scan stops on an exception, carrying whatever rows were read, so a
 * receiver waiting for it still gets one.
 */
package edu.lanmerex.component.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LzImagesScanner {
    public static void scan(final Context context, final Handler handler) {
        // Each call starts a new thread. The Handler then runs handleMessage on the thread of its
        // own looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<LzMediaData> list = new ArrayList<>();
                try {
                    String[] projects = new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.ImageColumns.MIME_TYPE,
                            MediaStore.Images.ImageColumns.DATE_ADDED
                    };
                    ContentResolver contentResolver = context.getContentResolver();
                    Cursor cursorImages = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projects, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
                    if (cursorImages != null) {
                        try {
                        while (cursorImages.moveToNext()) {
                            long id = cursorImages.getLong(cursorImages.getColumnIndex(MediaStore.Images.Media._ID));
                            String path = cursorImages.getString(cursorImages.getColumnIndex(MediaStore.Images.Media.DATA));
                            String mime_type = cursorImages.getString(cursorImages.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                            // The album name is the parent folder, e.g.
                            // "/sdcard/DCIM/Camera/a.jpg" gives "Camera".
                            String album_name = LzMediaData.getAlbumNameFromFilePath(path);
                            long date_added = cursorImages.getLong(cursorImages.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                            LzMediaData mediaData = new LzMediaData(id, path, mime_type, album_name, date_added);
                            // A separate Thumbnails query runs for each row. A null result leaves
                            // thumbNailPath null, and the adapter then falls back to the original
                            // file.
                            String thumbNailPath = getThumbnailFromImageId(context, id);
                            if (thumbNailPath == null) {
                                Log.d(context.getClass().getSimpleName(),mediaData.toString());
                            }
                            mediaData.setThumbNailPath(thumbNailPath);
                            list.add(mediaData);
                        }
                        } finally {
                            // The cursor is closed even when reading a row throws.
                            cursorImages.close();
                        }
                    }
                } catch (Exception e) {
                    // Any exception ends the loop. The list keeps the rows added so far and is
                    // still sent below.
                    e.printStackTrace();
                }
                Message message = new Message();
                message.obj = list;
                // A what of 1 tells AlbumHandler this list holds images.
                message.what = 1;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 根据图片自动生成的ID获取缩微图
     *
     * @param context 上下文
     * @param imgId   图片的ID
     * @return 缩微图路径
     */
    private static String getThumbnailFromImageId(Context context, long imgId) {
        // Returns the DATA path of the first matching thumbnail row. It returns null when there is
        // no row or the query returns no cursor.
        String thumbnail = null;
        String[] projection = {MediaStore.Images.Thumbnails.DATA};
        String selection = MediaStore.Images.Thumbnails.IMAGE_ID + " = ? ";
        String[] selectionArgs = {String.valueOf(imgId)};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                thumbnail = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
            }
            cursor.close();
        }
        return thumbnail;
    }
}
