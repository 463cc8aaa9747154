/*
 * Binds a ScrollView layout holding a title, a subtitle, a ViewPager, a circle page indicator, a
 * progress bar and six text views. Setting the page offset or the indicator visibility stores the
 * value, marks its dirty bit, notifies property observers and requests a rebind. executeBindings
 * then applies the offset as the alpha of all six text views, and sets the first text view to one
 * of two label strings depending on indicator visibility. The position setter only stores its
 * value.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.BR;
import com.mitefen.R;

public class ScrollPagerBindingImpl extends PageIndicatorBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only the five views with ids are keyed here, at slots 7 to 11. Slots 1 to 6 hold the six
        // text views, whose tags the constructor clears, and slot 0 holds the root, so mapBindings
        // gets 12 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.progress_bar, 7);
        sViewsWithIds.put(R.id.pager_subtitle, 8);
        sViewsWithIds.put(R.id.view_pager, 9);
        sViewsWithIds.put(R.id.pager_title, 10);
        sViewsWithIds.put(R.id.page_indicator, 11);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * Bit 0x2 marks the page offset, 0x4 the indicator visibility and 0x8 a full invalidation. The
     * constructor replaces the starting value of -1 with 0x8.
     */
    private long mDirtyFlags = -1L;

    public ScrollPagerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ScrollPagerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[10]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[8]
            , (com.ralnoto.tracker.legacy.view.FenveriaCirclePageIndicator) bindings[11]
            , (androidx.viewpager.widget.ViewPager) bindings[9]
            , (android.widget.ProgressBar) bindings[7]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[1]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[2]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[5]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[6]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[3]
            , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[4]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.firstText.setTag(null);
        this.secondText.setTag(null);
        this.thirdText.setTag(null);
        this.fourthText.setTag(null);
        this.fifthText.setTag(null);
        this.sixthText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * executeBindings tests the masks 0xc and 0xa, and both include 0x8, so setting this bit
     * forces every view update.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches on the variable id to the matching setter and returns false for unknown ids. The
     * value must be a non-null Integer, Float or Boolean, otherwise the cast or the unboxing
     * throws.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.position == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else if (BR.pageOffset == variableId) {
            setPageOffset((java.lang.Float) variable);
        }
        else if (BR.indicatorVisible == variableId) {
            setIndicatorVisible((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPosition(int Position) {
        this.mCurrentPage = Position;
    }
    @Override
    public void setPageOffset(float PageOffset) {
        this.mPageOffset = PageOffset;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.pageOffset);
        super.requestRebind();
    }
    @Override
    public void setIndicatorVisible(boolean IndicatorVisible) {
        this.mIndicatorVisible = IndicatorVisible;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.indicatorVisible);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        default :
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock, so a setter that runs during this pass marks
        // a new pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after setPageOffset(0.5f) the flags are 0x2, which fails the 0xc test and
        // passes the 0xa test, so only the six alphas change, to 0.5.
        float pageOffset = mPageOffset;
        boolean indicatorVisible = mIndicatorVisible;
        java.lang.String indicatorVisibleBackgroundLightgrayBackgroundWhite = null;

        if ((dirtyFlags & 0xcL) != 0) {
            if((dirtyFlags & 0xcL) != 0) {
                if(indicatorVisible) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            // The label is looked up through firstText's resources and picked by indicatorVisible.
            // It is applied at the end under the same mask.
            indicatorVisibleBackgroundLightgrayBackgroundWhite = firstText.getResources().getString(indicatorVisible ? R.string.indicator_visible_label : R.string.indicator_hidden_label);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // setAlpha needs API level 11, so older builds skip it.
            if(getBuildSdkInt() >= 11) {
                this.firstText.setAlpha(pageOffset);
                this.fifthText.setAlpha(pageOffset);
                this.fourthText.setAlpha(pageOffset);
                this.secondText.setAlpha(pageOffset);
                this.sixthText.setAlpha(pageOffset);
                this.thirdText.setAlpha(pageOffset);
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.firstText, indicatorVisibleBackgroundLightgrayBackgroundWhite);
        }
    }
}
