/*
 * Holds one drawer entry: a title, an icon resource, an optional number and a public selected
 * flag. DrawerAdapter reads and toggles the selected flag. Equality and hashing use title, icon
 * and value but not the flag.
 */
package com.ralnoto.tracker.legacy.drawer;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

public class DrawerItem {

    private String title;
    private int iconRes;
    /**
     * Public and mutable so the adapter can set it directly; it is left out of equals and
     * hashCode, so selecting an item keeps its hash stable.
     */
    public boolean selected = false;
    private Integer value = null;

    public DrawerItem(@Nullable String title, @DrawableRes int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public Integer getValue() {
        return value;
    }

    public int getIconRes() {
        return iconRes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DrawerItem that = (DrawerItem) o;

        if (iconRes != that.iconRes) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        // A null title or value equals only another null in the same field.
        return value != null ? value.equals(that.value) : that.value == null;

    }

    @Override
    public int hashCode() {
        // Null fields count as 0, and each further field is folded in as 31 times the running
        // result plus its hash.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + iconRes;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DrawerItemEntity{" +
                "title='" + title + '\'' +
                ", drawableId=" + iconRes +
                ", value=" + value +
                '}';
    }
}
