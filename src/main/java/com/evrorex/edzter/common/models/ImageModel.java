/*
 * Holds an image source, a caption text, width and height as floats, and a full-screen flag.
 */
package com.evrorex.edzter.common.models;

public class ImageModel {
    private String src;
    private String text;
    /**
     * Neither dimension is checked, so a width-to-height ratio taken from an instance built by the
     * no-argument constructor divides by a height of 0.
     */
    private float owidth;
    private float oheight;
    private boolean isFullScreen;

    public ImageModel(String src, String text, float owidth, float oheight, boolean isFullScreen) {
        this.src = src;
        this.owidth = owidth;
        this.oheight = oheight;
        this.isFullScreen = isFullScreen;
        this.text = text;
    }

    public float getOheight() {
        return oheight;
    }

    public float getOwidth() {
        return owidth;
    }

    public String getSrc() {
        return src;
    }

    public String getText() {
        return text;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setIsFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    public void setOheight(float oheight) {
        this.oheight = oheight;
    }

    public void setOwidth(float owidth) {
        this.owidth = owidth;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * This form sets src and text to "" and leaves owidth, oheight at 0 and isFullScreen at false.
     */
    public ImageModel() {
        this.src = "";
        this.text = "";
    }
}
