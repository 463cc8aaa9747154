/*
 * A relative layout holding the title and status text views of a coach objective; the fields are
 * filled by CoachObjectiveItem_ViewBinding and released when the view leaves the window.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import butterknife.BindView;
import butterknife.Unbinder;

import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.utils.StringUtils;

public class CoachObjectiveItem extends RelativeLayout {

    @BindView(5216)
    TextView mObjectiveTitle;

    @BindView(5215)
    TextView mObjectiveStatus;

    private Unbinder unbinder;

    /**
     * Protected, so a subclass can return a different layout.
     */
    @LayoutRes
    protected int getLayoutResId() {
        return ResourceIds.coachObjectiveItemLayout;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unbinding on detach clears the bound text view fields.
        StringUtils.tryAccept(unbinder, Unbinder::unbind);
    }

    public CoachObjectiveItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
