/*
 * One gallery item, image or video, as the scanners produce it, the adapter renders it and the
 * activities pass it between each other as fastjson text. The six-argument constructor is what
 * marks an item as a video; the five-argument one leaves isVideo false. compareTo orders items
 * newest createTime first, which the album activity uses to merge the two lists. selected is UI
 * state that the activity toggles on the same instance the grid shows.
 */
package edu.lanmerex.component.album;

import java.io.File;

public class LzMediaData implements Comparable<LzMediaData>{
    private long id;//id
    private String filePath;//路径
    private String mimeType;//MIME类型
    private String albumName;//所在文件夹名
    /**
     * A boxed Long, which compareTo dereferences, so sorted items need a value here; both argument
     * constructors set it.
     */
    private Long createTime;//创建时间
    private long duration;//时长
    private String thumbNailPath;//缩微路径
    private boolean isVideo;//视频
    private boolean selected;//选中

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getThumbNailPath() {
        return thumbNailPath;
    }

    public void setThumbNailPath(String thumbNailPath) {
        this.thumbNailPath = thumbNailPath;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    /**
     * Used by fastjson's parseObject in the preview screens, which fills the fields through the
     * setters.
     */
    public LzMediaData() {
    }

    public LzMediaData(long id, String filePath, String mimeType, String albumName, long createTime) {
        this.id = id;
        this.filePath = filePath;
        this.mimeType = mimeType;
        this.albumName = albumName;
        this.createTime = createTime;
    }

    public LzMediaData(long id, String filePath, String mimeType, String albumName, long createTime, long duration) {
        this.id = id;
        this.filePath = filePath;
        this.mimeType = mimeType;
        this.albumName = albumName;
        this.createTime = createTime;
        this.duration = duration;
        // The only place isVideo becomes true, apart from setVideo.
        this.isVideo = true;
    }

    @Override
    public String toString() {
        return "LzMediaData{" +
                "id=" + id +
                ", filePath='" + filePath + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", albumName='" + albumName + '\'' +
                ", createTime=" + createTime +
                ", duration=" + duration +
                ", thumbNailPath='" + thumbNailPath + '\'' +
                ", isVideo=" + isVideo +
                '}';
    }

    @Override
    public int compareTo(LzMediaData lzMediaData) {
        // Comparing the other item to this one reverses the order. Example: a at 100 and b at 200
        // gives a.compareTo(b) = Long(200).compareTo(100) > 0, so b sorts before a.
        return lzMediaData.getCreateTime().compareTo(this.getCreateTime());
    }

    /**
     * Returns the last directory name of the path: "/sdcard/DCIM/Camera/a.jpg" becomes
     * "/sdcard/DCIM/Camera" and then "Camera". The path must contain File.separator, otherwise
     * lastIndexOf returns -1 and substring throws.
     */
    public static String getAlbumNameFromFilePath(String filePath){
        String substring = filePath.substring(0, filePath.lastIndexOf(File.separator));
        substring=substring.substring(substring.lastIndexOf(File.separator)+1);
        return substring;
    }
}
