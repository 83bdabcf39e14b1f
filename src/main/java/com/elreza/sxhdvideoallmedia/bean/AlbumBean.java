/*
 * Holds one album's (folder's) details for the album list: name, path, id, file count and a
 * selection mark.
 */
package com.elreza.sxhdvideoallmedia.bean;

public class AlbumBean {

    /**
     * folderID is kept as text; the album screen is opened with the same id as a string extra,
     * such as "11".
     */
    private String folderName, folderPath, imageThumb, folderID;
    /**
     * The date and the thumbnail have setters only; nothing in this class reads them back.
     */
    private long folderDate;
    private int totalFiles;
    private boolean selected;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setFolderDate(long folderDate) {
        this.folderDate = folderDate;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setImageThumb(String imageThumb) {
        this.imageThumb = imageThumb;
    }

    public String getFolderID() {
        return folderID;
    }

    public void setFolderID(String folderID) {
        this.folderID = folderID;
    }

    public int getTotalFiles() {
        return totalFiles;
    }

    public void setTotalFiles(int totalFiles) {
        this.totalFiles = totalFiles;
    }
}
