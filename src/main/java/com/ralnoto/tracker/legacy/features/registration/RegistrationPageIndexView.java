/*
 * Shows a horizontal RecyclerView of step indicators inside a frame layout, for the registration
 * screen. The screen sets how many steps there are and which one is current. StepIndicatorAdapter
 * holds the step state, and this view saves and restores that state together with its own through
 * a Bundle. The ButterKnife binding of the list field is cleared when the view is detached and
 * made again when it is attached.
 */
package com.ralnoto.tracker.legacy.features.registration;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.utils.StringUtils;

public class RegistrationPageIndexView extends FrameLayout {

    @BindView(5392)
    RecyclerView pageIndexRecyclerView;

    private StepIndicatorAdapter adapter;

    /**
     * This indicator count is used until setPageCount is called. It is static, so every instance
     * shares it.
     */
    private static int defaultPageCount = 5;

    private Unbinder unbinder;

    public RegistrationPageIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RegistrationPageIndexView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the inflated views become children of this frame, and the
        // views are bound from there.
        View view = inflater.inflate(getLayoutResId(), this, true);
        unbinder = ButterKnife.bind(this, view);
        adapter = new StepIndicatorAdapter(defaultPageCount);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        pageIndexRecyclerView.setLayoutManager(linearLayoutManager);
        pageIndexRecyclerView.setItemAnimator(new DefaultItemAnimator());
        pageIndexRecyclerView.setAdapter(adapter);
    }

    /**
     * The adapter is replaced instead of updated, so any step selected earlier is lost. The count
     * must be set before a page is selected.
     */
    public void setPageCount(int pageCount) {
        adapter = new StepIndicatorAdapter(pageCount);
        pageIndexRecyclerView.setAdapter(adapter);
    }

    public void setPageSelected(int currentSelectedPosition, boolean moveStepForward) {
        // The call is passed straight to the adapter, which tracks the current step.
        adapter.setCurrentStep(currentSelectedPosition, moveStepForward);
    }

    @LayoutRes
    protected int getLayoutResId() {
        return LayoutIds.viewRegistrationPageIndex;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Bindings are cleared on detach and bound again when the view is attached again.
        StringUtils.tryAccept(unbinder, Unbinder::unbind);
        unbinder = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // It binds only after a detach has cleared the binder, so the binding made in initViews is
        // kept on the first attach.
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        Parcelable restoredState = state;
        // A Bundle here is the state made by onSaveInstanceState. The adapter reads its part of
        // it, and the parent's state under SAVED_STATE_KEY goes to super. Any other state is
        // passed on unchanged.
        if (state != null && state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            adapter.restoreState(bundle);
            restoredState = bundle.getParcelable("SAVED_STATE_KEY");
        }
        super.onRestoreInstanceState(restoredState);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("SAVED_STATE_KEY", super.onSaveInstanceState());
        // The adapter's return value becomes this view's saved state, and onRestoreInstanceState
        // expects it to be a Bundle that holds SAVED_STATE_KEY.
        return adapter.saveState(bundle);
    }
}
