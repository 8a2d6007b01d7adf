package com.evrorex.edzter.pdf;

/**
 * One slide of a MagFly "slide" link: its text is the image address the slide shows.
 */
public class Item {
    private String text;

    public Item(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
