/*
 * Bean holding a single text field behind a plain getter and setter.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class Booking {
    public String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
