/*
 * Text view for icon glyphs, drawn with the application's bold typeface outside the layout editor.
 * setIconCode with a string resource first asks IconGlyphRegistry whether the resolved string is
 * cached. If so, it switches to the application's optional typeface and shows the registry's
 * lookup result; otherwise it shows the resource text as is. The uncached branch does not switch
 * the typeface back.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.vendor.IconGlyphRegistry;

public class UiIconView extends AppCompatTextView {
    public UiIconView(@NonNull Context context) {
        this(context, null);
    }

    public UiIconView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UiIconView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            this.setTypeface(getIconTypeface());
        }
    }

    /**
     * Subclasses can override this to use another typeface in the constructor.
     */
    protected Typeface getIconTypeface() {
        return TrackerApplication.getInstance().getTypefaceBold();
    }

    public void setIconCode(@NonNull String unicode) {
        this.setText(unicode);
    }

    public void setIconCode(@StringRes int code) {
        if (IconGlyphRegistry.getInstance().isCached(this.getResources().getString(code))) {
            if (!this.isInEditMode()) {
                this.setTypeface(TrackerApplication.getInstance().getTypefaceOptional());
            }
            this.setText(IconGlyphRegistry.getInstance().lookup(this.getResources().getString(code)));
        } else {
            this.setText(getContext().getResources().getText(code));
        }
    }
}
