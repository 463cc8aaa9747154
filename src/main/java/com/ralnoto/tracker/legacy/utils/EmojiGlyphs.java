/*
 * Decides whether text can be drawn with a real glyph, and swaps a few emoji code points for
 * others through a fixed lookup table; both work from static state built once when the class
 * loads.
 */
package com.ralnoto.tracker.legacy.utils;

import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

public class EmojiGlyphs {
    private static Paint measurePaint = new Paint();
    /**
     * Width of a reference string, measured once; the fallback check treats text of exactly this
     * width as not renderable.
     */
    private static float replacementGlyphWidth = measurePaint.measureText("\ufffe");
    private static Map<Integer, Integer> emojiMap = new HashMap<>();

    static {
        // slightly smiling face -> smiling face with open mouth
        emojiMap.put(128578, 128515);
        // slightly frowning face -> disappointed face
        emojiMap.put(128577, 128542);
    }

    public static boolean isGlyphRenderable(String text) {
        try {
            return measurePaint.hasGlyph(text);
        } catch (NoSuchMethodError e) {
            ErrorReporter.logException(e);
            float textWidth = measurePaint.measureText(text);
            return textWidth != replacementGlyphWidth && textWidth > 0;
        }
    }

    public static int mapEmojiCodePoint(int codePoint) {
        return StringUtils.intOr(emojiMap.get(codePoint), codePoint);
    }
}
