/*
 * Holds one video's name, path and size as strings. SingleFolderListActivity fills one for each
 * file, and WalkingIconService plays the path given by getFilePath.
 */
package com.wellaRen.LoaderTest;

public class VideoItem {

    private String fileName;
    private String filePath;
    /**
     * Already formatted for display by Formatter, not a byte count.
     */
    private String fileSize;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
