/*
 * Holds a folder path; MainActivity builds one for each folder it lists.
 */
package com.wellaRen.LoaderTest;

public class FolderItem {

    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
