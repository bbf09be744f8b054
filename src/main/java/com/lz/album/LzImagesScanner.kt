/*
 * Reads every image row from the external MediaStore on a background thread, newest added first,
 * into LzMediaData models. It then posts the list to a Handler as a message with what set to 1.
 * For each image it runs a second query for a thumbnail path. Errors are printed and swallowed, so
 * the message is always sent, carrying whatever was collected before the failure.
 */
package com.lz.album

import android.content.Context
import android.database.Cursor
import android.os.Handler
import android.os.Message
import android.provider.MediaStore

object LzImagesScanner {

    /**
     * Returns the DATA column of the first thumbnail row for this image id. Returns null when the
     * query gives no cursor or no rows.
     */
    private fun getThumbnailFromImageId(context: Context, id: Long): String? {
        val filePath: String
        val projection = arrayOf(MediaStore.Images.Thumbnails.DATA)
        val selection = MediaStore.Images.Thumbnails.IMAGE_ID + " = ? "
        val selectionArgs = arrayOf(id.toString())
        // The id is passed as a bound argument for the ? placeholder rather than concatenated into
        // the selection.
        val cursor: Cursor? = context.contentResolver.query(
            MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
            projection,
            selection,
            selectionArgs,
            null
        )
        var path: String? = null
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                filePath =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA))
                path = filePath
            }
            cursor.close()
        }
        return path
    }

    fun scan(context: Context, handler: Handler) {
        // A plain thread keeps the per-row queries off the caller's thread, and the Handler
        // decides where the result is delivered.
        Thread {
            val list = ArrayList<LzMediaData>()
            try {
                val projection = arrayOf(
                    MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.MIME_TYPE,
                    MediaStore.Images.ImageColumns.DATE_ADDED,
                )
                val sortOrder =
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc"
                val cursor = context.contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    sortOrder
                )
                if (cursor != null) {
                    try {
                    while (cursor.moveToNext()) {
                        val id =
                            cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID))
                        val path =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA))
                        val mime = cursor.getString(
                            cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE)
                        )
                        // The path needs a separator, because getAlbumNameFromFilePath throws on a
                        // bare file name. The outer catch then turns that into an early end of the
                        // scan.
                        val albumName = LzMediaData.getAlbumNameFromFilePath(path)
                        val date = cursor.getLong(
                            cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED)
                        )
                        val model = LzMediaData(id, path, mime, albumName, date)
                        // One extra query per image, so scan time grows with the number of images.
                        model.thumbNailPath = getThumbnailFromImageId(context, id)
                        list.add(model)
                    }
                    } finally {
                        // The cursor is closed even if a row throws, before the outer catch
                        // handles the error.
                        cursor.close()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Built outside the try, so the receiver always gets a batch, possibly empty, and can
            // count it.
            val message = Message()
            message.obj = list
            message.what = 1
            handler.sendMessage(message)
        }.start()
    }

}
