/*
 * Time and type for a media item, with optional text and a temporary flag; there is no no-argument
 * constructor.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class MediaParameter {
    public String time;
    public String type;
    public String text;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }


    public MediaParameter(String time, String type) {
        this.time = time;
        this.type = type;
    }

    /**
     * The primitive temporary is boxed, so this constructor always leaves a non-null flag. The
     * two-argument constructor leaves the flag null, and neither constructor sets text.
     */
    public MediaParameter(String time, String type, boolean temporary) {
        this.time = time;
        this.type = type;
        this.temporary = temporary;
    }

    public Boolean temporary;
}
