package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.TrackerApplication;

import java.text.ParseException;
import java.util.regex.Pattern;

/**
 * Icon codes as the server sends them: a hex code point ("1f3c3", "U+1F3C3", "0x1f3c3"), a
 * sequence of code points joined by '-' or '_' (an emoji with modifiers), or the name of a string
 * resource holding the icon.
 */
public final class IconCodes {

    private static final Pattern CODE_POINT = Pattern.compile("^(?:[uU]\\+|0[xX])?[0-9a-fA-F]{2,6}$");
    private static final Pattern CODE_SEQUENCE = Pattern.compile("^[0-9a-fA-F]{2,6}(?:[-_][0-9a-fA-F]{2,6})+$");
    private static final Pattern RESOURCE_NAME = Pattern.compile("^[a-z][a-z0-9_]*$");

    /**
     * Emoji are drawn larger than icon font glyphs.
     */
    private static final float STANDALONE_SIZE_MULTIPLIER = 1.5f;

    private IconCodes() {
    }

    public static boolean isCodePoint(@Nullable String text) {
        return text != null && CODE_POINT.matcher(text).matches();
    }

    public static boolean isCode(@Nullable String text) {
        return isCodePoint(text);
    }

    public static boolean isCodeSequence(@Nullable String text) {
        return text != null && CODE_SEQUENCE.matcher(text).matches();
    }

    /**
     * The character of the code point; emoji with a better-drawn twin are swapped for it.
     */
    @NonNull
    public static String parseCodePoint(@NonNull String text) throws ParseException {
        String hex = text;
        if (hex.startsWith("U+") || hex.startsWith("u+") || hex.startsWith("0x") || hex.startsWith("0X")) {
            hex = hex.substring(2);
        }
        try {
            int codePoint = EmojiGlyphs.mapEmojiCodePoint(Integer.parseInt(hex, 16));
            return new String(Character.toChars(codePoint));
        } catch (IllegalArgumentException e) {
            throw new ParseException(text, 0);
        }
    }

    @NonNull
    public static String decode(@NonNull String text) throws ParseException {
        return parseCodePoint(text);
    }

    /**
     * The joined characters, or fallback when the device can't draw them as one glyph.
     */
    public static String decodeSequence(@NonNull String text, String fallback) throws ParseException {
        StringBuilder builder = new StringBuilder();
        for (String part : text.split("[-_]")) {
            builder.append(parseCodePoint(part));
        }
        String decoded = builder.toString();
        return EmojiGlyphs.isGlyphRenderable(decoded) ? decoded : fallback;
    }

    public static boolean isResourceName(@Nullable String name) {
        return name != null && RESOURCE_NAME.matcher(name).matches() && resourceId(name) != 0;
    }

    /**
     * The text of the named string resource, itself decoded when it is a code point.
     */
    public static String resolveResourceName(@NonNull String name, String fallback) throws ParseException {
        int id = resourceId(name);
        if (id == 0) {
            return fallback;
        }
        String value = TrackerApplication.getInstance().getString(id);
        if (isCodePoint(value)) {
            return parseCodePoint(value);
        }
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    /**
     * Emoji (code points and sequences) stand alone, without the circle behind icon glyphs.
     */
    public static boolean isStandaloneIcon(@NonNull Context context, @Nullable String code) {
        if (code == null) {
            return false;
        }
        String text = code.startsWith("/") ? code.substring(1) : code;
        return isCodePoint(text) || isCodeSequence(text);
    }

    public static float getSizeMultiplier(@NonNull Context context, @Nullable String code) {
        return isStandaloneIcon(context, code) ? STANDALONE_SIZE_MULTIPLIER : 1f;
    }

    private static int resourceId(@NonNull String name) {
        Context context = TrackerApplication.getInstance();
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
