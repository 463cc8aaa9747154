/*
 * Holds the strings for one notification row. duration is already text here and is not parsed.
 */
package com.ralnoto.tracker.legacy.model;


public class NotificationListItemDTO {
    public String title;
    public String description;
    public String duration;
    public String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Placeholder items, one per row, for rows that are bound from their own data later.
     */
    public static java.util.List<NotificationListItemDTO> createListWithEmptyDto(int count) {
        java.util.List<NotificationListItemDTO> list = new java.util.ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add(new NotificationListItemDTO());
        }
        return list;
    }
}
