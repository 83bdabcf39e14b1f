/*
 * Holds one video row's details; imagePath is the file path that the player and the selection and
 * delete code use.
 */
package com.elreza.sxhdvideoallmedia.bean;

public class VideoBean {

    /**
     * Only setters exist here for duraction, advertisement and imageTime, so those values are
     * never read through this class.
     */
    private String imagePath, imageName, duraction, type;
    private long imageTime;
    /**
     * selected marks the row in selection mode; closing that mode is expected to clear it again.
     */
    private boolean selected, advertisement;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setDuraction(String duraction) {
        this.duraction = duraction;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAdvertisement(boolean advertisement) {
        this.advertisement = advertisement;
    }

    public void setImageTime(long imageTime) {
        this.imageTime = imageTime;
    }
}
