/*
 * Plain holder for the mind reward progress and completed count that the details fragment shows;
 * both start at 0, and the setters store any value unchecked.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.mind;

public class MindProgress{
    private int progress = 0;
    private int count = 0;

    public int getCount() {
        return count;
    }

    public int getProgress() {
        return progress;
    }

    public void setCount(int number) {
        this.count = number;
    }

    public void setProgress(int number) {
        this.progress = number;
    }
}
