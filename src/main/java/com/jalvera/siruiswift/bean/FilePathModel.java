/*
 * Describes one media file shown in the grid: its path, date string, size, dimensions, video
 * duration text and a selection flag. The adapter reads isSelect to show or hide the selection
 * mark. Its natural order sorts newest first by mTimemilli.
 */
package com.jalvera.siruiswift.bean;

public class FilePathModel implements Comparable<FilePathModel>{
    private String mDataTime;
    private String mPath;
    private float mFileLenth;
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        // The text leaves out width and height.
        return "FilePathModel{" +
                "mDataTime='" + mDataTime + '\'' +
                ", mPath='" + mPath + '\'' +
                ", mFileLenth=" + mFileLenth +
                ", mTimemilli=" + mTimemilli +
                ", isSelect=" + isSelect +
                ", mVideoTime=" + mVideoTime +
                '}';
    }

    public String getVideoTime() {
        return mVideoTime;
    }

    public void setVideoTime(String videoTime) {
        mVideoTime = videoTime;
    }

    private long mTimemilli;
    /**
     * Read by the grid adapter on every bind to decide whether the selection mark is visible.
     */
    private boolean isSelect;
    private String mVideoTime;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getDataTime() {
        return mDataTime;
    }

    public void setDataTime(String dataTime) {
        mDataTime = dataTime;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public float getFileLenth() {
        return mFileLenth;
    }

    public void setFileLenth(float fileLenth) { mFileLenth=fileLenth; }

    public long getTimemilli() {
        return mTimemilli;
    }

    public void setTimemilli(long timemilli) {
        this.mTimemilli = timemilli;
    }

    @Override
    public int compareTo(FilePathModel o) {
        // Compares the other item's time to this one, which reverses the usual order. For example,
        // if this has 100 and o has 200, the result is positive, so this sorts after o and larger
        // timestamps come first.
        return Long.valueOf(o.getTimemilli()).compareTo(Long.valueOf(getTimemilli()));
    }
}
