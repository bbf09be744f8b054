/*
 * Holds one image or video entry from the media store plus the UI's selected flag. It is
 * Serializable so it can travel in Intent extras, and Comparable so a list of them sorts newest
 * first.
 */
package com.lz.album

import java.io.File
import java.io.Serializable

public class LzMediaData : Comparable<LzMediaData>, Serializable {
    var id: Long = 0
    var filePath: String? = null
    var mimeType: String? = null
    var albumName: String? = null
    var createTime: Long = 0
    /**
     * Stays 0 for images, because only the video constructor sets it.
     */
    var duration: Long = 0
    var thumbNailPath: String? = null
    var isVideo: Boolean = false
    /**
     * Mutable UI state that is serialized along with the rest.
     */
    var selected: Boolean = false

    constructor(
        id: Long,
        filePath: String?,
        mimeType: String?,
        albumName: String?,
        createTime: Long
    ) {
        this.id = id
        this.filePath = filePath
        this.mimeType = mimeType
        this.albumName = albumName
        this.createTime = createTime
    }

    // newest first
    override fun compareTo(other: LzMediaData): Int {
        // For example, this item at createTime 200 against another at 100 gives 100.compareTo(200)
        // = -1, so the newer item sorts first.
        return other.createTime.compareTo(createTime)
    }

    constructor(
        id: Long,
        filePath: String?,
        mimeType: String?,
        albumName: String?,
        createTime: Long,
        duration: Long
    ) {
        this.id = id
        this.filePath = filePath
        this.mimeType = mimeType
        this.albumName = albumName
        this.createTime = createTime
        this.duration = duration
        // The six-argument constructor is the only place isVideo becomes true.
        this.isVideo = true
    }

    companion object {
        /**
         * Returns the last directory name: "/sdcard/DCIM/Camera/a.jpg" is trimmed to
         * "/sdcard/DCIM/Camera", which yields "Camera". With no separator, lastIndexOf gives -1
         * and substring(0, -1) throws.
         */
        fun getAlbumNameFromFilePath(path: String): String {
            val separator = File.separator
            val firstPath = path.substring(0, path.lastIndexOf(separator))
            return firstPath.substring(firstPath.lastIndexOf(separator) + 1)
        }
    }

    /**
     * selected is left out of the text.
     */
    override fun toString(): String {
        return "LzMediaData{" +
            "id=" + id +
            ", filePath='" + filePath + '\'' +
            ", mimeType='" + mimeType + '\'' +
            ", albumName='" + albumName + '\'' +
            ", createTime=" + createTime +
            ", duration=" + duration +
            ", thumbNailPath='" + thumbNailPath + '\'' +
            ", isVideo=" + isVideo + "}"
    }
}
