package com.ralnoto.tracker.legacy.features.greeting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

import java.util.HashSet;
import java.util.Set;

/**
 * One page of the greeting pager: inflates its layout into itself on creation. Question pages
 * record what the user touched in selections (each view or id once) and store their answers in
 * saveSelection; the default page stores nothing and ignores being shown or hidden.
 */
public abstract class GreetingPageView extends FrameLayout {

    protected final Set<Object> selections = new HashSet<>();

    public GreetingPageView(Context context) {
        super(context);
        inflateLayout();
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    /**
     * Inflates getLayoutResId into this page and returns the inflated root.
     */
    protected View inflateLayout() {
        LayoutInflater.from(getContext()).inflate(getLayoutResId(), this, true);
        return getChildAt(getChildCount() - 1);
    }

    public void saveSelection() {
    }

    public void onPageShown() {
    }

    public void onPageHidden() {
    }
}
