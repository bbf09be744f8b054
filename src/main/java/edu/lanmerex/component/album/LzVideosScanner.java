/*
 * Reads every video in the external MediaStore on a background thread, newest first, and sends the
 * list to the Handler with what 2. Each row goes through the six-argument LzMediaData constructor,
 * so every item is flagged as a video and carries its duration in milliseconds. The album name
 * comes from the ALBUM column rather than from the file path, and no thumbnail path is set. As
 * with images, the message is sent even after a caught exception, carrying the rows read so far.
 */
package edu.lanmerex.component.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class LzVideosScanner {
    public static void scan(final Context context, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<LzMediaData> list = new ArrayList<>();
                try {
                    // The Images column constants resolve to the shared media column names (_id,
                    // _data, mime_type, date_added), so they select the same columns on the video
                    // table.
                    String[] projects = new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.ImageColumns.MIME_TYPE,
                            MediaStore.Video.VideoColumns.DURATION,
                            MediaStore.Images.ImageColumns.DATE_ADDED,
                            MediaStore.Video.VideoColumns.ALBUM
                    };
                    ContentResolver contentResolver = context.getContentResolver();
                    Cursor cursorImages = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            projects, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
                    if (cursorImages != null) {
                        while (cursorImages.moveToNext()) {
                            long id = cursorImages.getLong(cursorImages.getColumnIndex(MediaStore.Images.Media._ID));
                            String path = cursorImages.getString(cursorImages.getColumnIndex(MediaStore.Images.Media.DATA));
                            String mime_type = cursorImages.getString(cursorImages.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                            long date_added = cursorImages.getLong(cursorImages.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                            // Duration is in milliseconds, and the grid formats it with
                            // timestamp2Hms.
                            long duration = cursorImages.getLong(cursorImages.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
                            String album=cursorImages.getString(cursorImages.getColumnIndex(MediaStore.Video.VideoColumns.ALBUM));
                            // This constructor sets isVideo, which hides the checkbox in the grid.
                            LzMediaData mediaData = new LzMediaData(id, path, mime_type, album, date_added,duration);
                            list.add(mediaData);
                        }
                        cursorImages.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message message = new Message();
                message.obj = list;
                // A what of 2 tells AlbumHandler this list holds videos.
                message.what = 2;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 根据视频自动生成的ID获取缩微图
     *
     * @param context 上下文
     * @param videoId   视频的ID
     * @return 缩微图路径
     */
    private static String getThumbnailFromImageId(Context context, long videoId) {
        String thumbnail = null;
        String[] projection = {MediaStore.Video.Thumbnails.DATA};
        String selection = MediaStore.Video.Thumbnails.VIDEO_ID + " = ? ";
        String[] selectionArgs = {String.valueOf(videoId)};
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                thumbnail = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
            }
            cursor.close();
        }
        return thumbnail;
    }
}
