/*
 * Branding settings: a list of media, a color string and a powered-by visibility flag, all public
 * fields behind plain accessors.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class Branding {
    public List<Medium> media;
    public String color;
    /**
     * Primitive boolean, so it reads false when never set rather than null.
     */
    public boolean poweredByVisibilityFlag;

    public List<Medium> getMedia() {
        return media;
    }

    public void setMedia(List<Medium> media) {
        this.media = media;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean getPoweredByVisibilityFlag() {
        return poweredByVisibilityFlag;
    }

    public void setPoweredByVisibilityFlag(boolean poweredByVisibilityFlag) {
        this.poweredByVisibilityFlag = poweredByVisibilityFlag;
    }
}
