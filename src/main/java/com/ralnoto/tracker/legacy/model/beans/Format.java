/*
 * Holds a href, a type string, and a nullable width and height, plus a builder and static helpers
 * that search collections of media. filterMediasByType and getMediaByTypeSafely pick media by type
 * string, and getFormatByType picks one format from a collection. getFormatsByType and the
 * remaining helpers chain these. A null input collection gives an empty list or null rather than
 * an exception.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Format {
    public String href;
    public String type;
    public Integer width;
    public Integer height;

    public Format() {
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public static class FormatBuilder {
        /**
         * build() returns this one object every time, so later builder calls also change Formats
         * already built.
         */
        private final Format built = new Format();

        public FormatBuilder href(String href) {
            built.href = href;
            return this;
        }

        public FormatBuilder type(String type) {
            built.type = type;
            return this;
        }

        public FormatBuilder width(Integer width) {
            built.width = width;
            return this;
        }

        public FormatBuilder height(Integer height) {
            built.height = height;
            return this;
        }

        public Format build() {
            return built;
        }
    }

    /** Kinds of medium, as uploaded (a workout photo is uploaded as "photo"). */
    public enum MediaType {
        PHOTO("photo");

        private final String mediaType;

        MediaType(String mediaType) {
            this.mediaType = mediaType;
        }

        public String getMediaType() {
            return mediaType;
        }
    }

    /**
     * Compare getType() with a format's type string. getFormatByType matches exactly, so "Image"
     * would not match IMAGE.
     */
    public enum Type {
        IMAGE("image"),
        THUMBNAIL("thumbnail"),
        SOURCE("source");

        private final String type;

        Type(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /** The media whose type is the given one (an empty list for none). */
    public static List<Medium> filterMediasByType(Collection<Medium> media, String type) {
        // A null media collection and null entries are skipped, giving an empty list, but type
        // must not be null. Matching is exact and case-sensitive.
        List<Medium> result = new ArrayList<>();
        if (media != null) {
            for (Medium medium : media) {
                if (medium != null && type.equals(medium.getType())) {
                    result.add(medium);
                }
            }
        }
        return result;
    }

    /** The media without the ones shared to social networks. */
    public static List<Medium> removeSocialMedia(Collection<Medium> media) {
        List<Medium> result = new ArrayList<>();
        if (media != null) {
            for (Medium medium : media) {
                // Null entries are dropped as well, and only the exact type string "social" is
                // removed.
                if (medium != null && !"social".equals(medium.getType())) {
                    result.add(medium);
                }
            }
        }
        return result;
    }

    public static Medium getMediaByTypeSafely(Collection<Medium> media, String type) {
        List<Medium> found = filterMediasByType(media, type);
        // The first match in the collection's iteration order, or null when there is none; the
        // whole filtered list is built before the pick.
        return found.isEmpty() ? null : found.get(0);
    }

    public static Format getFormatByType(Collection<Format> formats, Type type) {
        if (formats != null && type != null) {
            for (Format format : formats) {
                // Returns the first match in iteration order. A null collection, a null type or no
                // match all give null.
                if (format != null && type.getType().equals(format.getType())) {
                    return format;
                }
            }
        }
        return null;
    }

    public static List<Format> getFormatsByType(Collection<Medium> media, Type type) {
        List<Format> result = new ArrayList<>();
        if (media != null) {
            for (Medium medium : media) {
                // Media without a format of this type are skipped, so the result can be shorter
                // than the input. Example: three media where the middle one lacks a thumbnail give
                // two thumbnail formats.
                Format format = medium == null ? null : getFormatByType(medium.getFormats(), type);
                if (format != null) {
                    result.add(format);
                }
            }
        }
        return result;
    }

    /** The format of the given type of the first medium that has one, or null. */
    public static Format getFormatByTypeSafely(Collection<Medium> media, Type type) {
        List<Format> formats = getFormatsByType(media, type);
        return formats.isEmpty() ? null : formats.get(0);
    }

    /** The href of the format of the given type, or null. */
    public static String getHrefByTypeSafely(Type type, Collection<Format> formats) {
        // Note the argument order, type first, the reverse of getFormatByType.
        Format format = getFormatByType(formats, type);
        return format == null ? null : format.getHref();
    }
}
