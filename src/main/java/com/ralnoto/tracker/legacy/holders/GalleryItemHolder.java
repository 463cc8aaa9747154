/*
 * Holds one gallery picture as a mutable Parcelable: its file name, path, content Uri, title, date
 * added, optional location, selection flag, list position and remote thumbnail, image and self
 * links. The nested Builder fills the fields that have no public setter. Position, selection,
 * date, location and Uri can be changed directly on the built object afterwards. Instances cross
 * component boundaries through CREATOR, which rebuilds them from the exact field sequence that
 * writeToParcel emits.
 */
package com.ralnoto.tracker.legacy.holders;

import android.location.Location;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class GalleryItemHolder implements Parcelable {

    private String name;
    private String path;
    private Uri uri;
    private String title;
    private long dateAdded;
    private Location location;

    /**
     * Selection flag for the gallery UI; false until setSelected is called, and carried through
     * the parcel as a single byte.
     */
    private boolean selected = false;

    /**
     * Stays -1 until setPosition assigns an index.
     */
    private int position  = -1  ;
    private String thumbnailUrl;
    private String imageUrl;
    private String selfLink;

    public GalleryItemHolder(){
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }

    @Nullable
    public Location getLocation() {
        return location;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLocation(@Nullable Location location) {
        this.location = location;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /** The full-size image of a medium already on the server; null for local pictures. */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Fills one holder instance in place; build returns that same instance, so Builder calls made
     * after build still change the object already handed out.
     */
    public static class Builder {

        private GalleryItemHolder holder;

        public Builder() {
            holder = new GalleryItemHolder();
        }

        public GalleryItemHolder build() {
            return holder;
        }

        public Builder setTitle(String title) {
            holder.title = title;
            return this;
        }

        public Builder setName(String name) {
            holder.name = name;
            return this;
        }

        public Builder setPath(String path) {
            holder.path = path;
            return this;
        }

        public Builder setUri( Uri uri ) {
            holder.uri = uri;
            return this;
        }

        public Builder thumbnail(String thumbnailUrl) {
            holder.thumbnailUrl = thumbnailUrl;
            return this;
        }

        public Builder source(String imageUrl) {
            holder.imageUrl = imageUrl;
            return this;
        }

        public Builder selfLink(String selfLink) {
            holder.selfLink = selfLink;
            return this;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the wire format: the Parcel constructor reads the same eleven values in
     * the same sequence, so a field added or moved on one side must be changed on the other too.
     * mediaId and mediaType are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeParcelable(this.uri, flags);
        dest.writeString(this.path);
        dest.writeString(this.title);
        dest.writeLong(this.dateAdded);
        dest.writeParcelable(this.location, flags);
        // Encoded as 1 or 0; the constructor treats any nonzero byte as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.position);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.imageUrl);
        dest.writeString(this.selfLink);
    }

    protected GalleryItemHolder(Parcel in) {
        this.name = in.readString();
        // readParcelable needs a class loader to recreate the nested Uri here and the Location
        // below.
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.path = in.readString();
        this.title = in.readString();
        this.dateAdded = in.readLong();
        this.location = in.readParcelable(Location.class.getClassLoader());
        this.selected = in.readByte() != 0;
        this.position = in.readInt();
        this.thumbnailUrl = in.readString();
        this.imageUrl = in.readString();
        this.selfLink = in.readString();
    }

    /**
     * Used by Parcel and Bundle to rebuild holders; newArray only allocates, so every slot starts
     * null.
     */
    public static final Creator<GalleryItemHolder> CREATOR = new Creator<GalleryItemHolder>() {
        @Override
        public GalleryItemHolder createFromParcel(Parcel source) {
            return new GalleryItemHolder(source);
        }

        @Override
        public GalleryItemHolder[] newArray(int size) {
            return new GalleryItemHolder[size];
        }
    };

    /** Id of the uploaded media; empty until the item has been uploaded. */
    private String mediaId;
    /** Resize type the upload uses for this item; 0 keeps the original. */
    private int mediaType;

    /**
     * Not part of the parcel, so a holder rebuilt through CREATOR returns the field defaults: null
     * here and 0 from getMediaType.
     */
    public String getMediaId() {
        return mediaId;
    }

    public int getMediaType() {
        return mediaType;
    }
}
