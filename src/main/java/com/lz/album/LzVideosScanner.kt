/*
 * Loads short videos from shared external storage in the background and hands them to the caller's
 * Handler. scan queries MediaStore newest first and keeps only items under 20 seconds. It wraps
 * each kept row in an LzMediaData and sends the whole list in one Message tagged what = 2.
 */
package com.lz.album

import android.content.Context
import android.os.Handler
import android.os.Message
import android.provider.MediaStore

/**
 * 扫描视频
 */
object LzVideosScanner {

    /**
     * 通过视频id获取它的缩略图路径
     */
    private fun getThumbnailFromImageId(context: Context, imgId: Long): String? {
        val projection = arrayOf(MediaStore.Video.Thumbnails.DATA)
        val selection = MediaStore.Video.Thumbnails.VIDEO_ID + " = ? "
        val selectionArgs = arrayOf(imgId.toString())
        val c = context.contentResolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null)
        var path: String? = null
        if (c != null) {
            if (c.moveToFirst()) {
                val dataIndex = c.getColumnIndex(MediaStore.Video.Thumbnails.DATA)
                if (dataIndex >= 0) path = c.getString(dataIndex)
            }
            c.close()
        }
        return path
    }

    fun scan(context: Context, handler : Handler){
        // The query runs on a new thread so the caller is not blocked; the handler delivers the
        // message on its own looper.
        Thread{
            val l = ArrayList<LzMediaData>()
            try {
                val field = arrayOf(MediaStore.Video.Media._ID,MediaStore.Video.Media.DATA,MediaStore.Video.Media.MIME_TYPE,
                    MediaStore.Video.Media.DURATION,MediaStore.Video.Media.DATE_ADDED,MediaStore.Video.Media.ALBUM)
                val cursor = context.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,field,
                    null,null,"${MediaStore.Video.Media.DATE_ADDED} desc")
                cursor?.apply {
                    while (moveToNext()){
                        //视频id
                        val id = getColumnIndex(MediaStore.Video.Media._ID).run { if (this>=0)getLong(this) else 0L }

                        //视频时长
                        val duration = getColumnIndex(MediaStore.Video.Media.DURATION).run { if (this>=0)getLong(this) else 0L}

                        // DURATION is in milliseconds: videos under 20 s are listed.
                        if (duration<20 * 1000){
                            //文件路径
                            val filePath = getColumnIndex(MediaStore.Video.Media.DATA).run { if (this>=0)getString(this) else null}

                            //文件MIME类型
                            val fileMimeType = getColumnIndex(MediaStore.Video.Media.MIME_TYPE).run { if (this>=0)getString(this) else null}

                            //文件添加时间　秒
                            val data = getColumnIndex(MediaStore.Video.Media.DATE_ADDED).run { if (this>=0)getLong(this) else 0L}

                            //所属相册的名称
                            val card = getColumnIndex(MediaStore.Video.Media.ALBUM).run { if (this>=0)getString(this) else null}


                            l.add(LzMediaData(id,filePath,fileMimeType,card,data,duration))
                        }
                    }
                    close()
                }
            } catch (e: Exception) {
                // Any exception is only logged; the rows gathered so far, possibly none, are still
                // sent.
                e.printStackTrace()
            }
            val msg = Message().apply {
                // The receiver gets the ArrayList<LzMediaData> in obj and must cast it back.
                obj = l

                // what = 2 lets the receiver identify this message as the video list.
                what = 2
            }
            handler.sendMessage(msg)
        }.start()
    }

}
