/*
 * Drawer row view that inflates the given layout into itself and keeps its icon, title, value,
 * spinner and divider children. The adapter sets title, icon and value and reads the children to
 * apply colors. The DrawerItemActions methods switch the right-hand area between a value, a
 * spinner and nothing. Any child the layout lacks stays null, so calls that touch it fail.
 */
package com.ralnoto.tracker.legacy.drawer;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.mitefen.R;
import com.ralnoto.tracker.legacy.Settings;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;

public class DrawerItemView extends LinearLayout implements DrawerItemActions {

    private int layoutRes;
    private FenveriaImageView iconView;
    private TextView titleView;
    private TextView valueView;
    private View progressBar;
    private View dividerView;

    
    /**
     * The only constructor that inflates content; the AttributeSet constructors build an empty
     * layout with null children.
     */
    public DrawerItemView(@NonNull Context context, int layoutRes) {
        this(context, null);
        this.layoutRes = layoutRes;
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attach true adds the layout's views under this LinearLayout and returns
        // this, so the lookups search this view's own children.
        View root = layoutInflater.inflate(layoutRes, this, true);
        iconView = root.findViewById(R.id.icon);
        titleView = root.findViewById(R.id.title);
        // The title switches to a normal-weight font only when Settings requests it; otherwise it
        // keeps the layout's font.
        if (Settings.useNormalTitleFont()) {
            ViewUtils.setFontByStyle(titleView, Typeface.NORMAL);
        }
        valueView = root.findViewById(R.id.value);
        progressBar = root.findViewById(R.id.progress);
        dividerView = root.findViewById(R.id.divider);
    }

    @Override
    public void showProgress() {
        // The value is hidden while the spinner shows, so they never appear together.
        valueView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        // Does not bring back the value; call setValue or setValueIfNotZero for that.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void hideValue() {
        valueView.setVisibility(View.GONE);
    }

    public DrawerItemView(@NonNull Context context, @NonNull AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerItemView(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getDividerView() {
        return dividerView;
    }

    public FenveriaImageView getIconView() {
        return iconView;
    }

    @LayoutRes
    protected int getLayoutResId() {
        return layoutRes;
    }

    public View getProgressbar() {
        return progressBar;
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public TextView getValueTextView() {
        return valueView;
    }

    public void setIcon(@DrawableRes int iconRes) {
        iconView.setImageResource(iconRes);
    }

    public void setSafeValueIfNotZero(@Nullable Integer integer) {
        // Passes the Integer to StringUtils.intOr with 0 as fallback, then treats a zero result as
        // no value.
        setValueIfNotZero(StringUtils.intOr(integer, 0));
    }

    public void setTitle(@Nullable String title) {
        titleView.setText(title);
    }

    @Override
    public void setValue(@Nullable String stringValue) {
        progressBar.setVisibility(View.GONE);
        // Null or empty text hides the value view; in either branch the spinner is hidden first.
        if (TextUtils.isEmpty(stringValue)) {
            valueView.setVisibility(View.GONE);
        } else {
            valueView.setVisibility(View.VISIBLE);
            valueView.setText(stringValue);
        }
    }

    public void setValueIfNotZero(@Nullable int value) {
        progressBar.setVisibility(GONE);
        // Zero hides the value; 5 shows the text "5".
        if (value == 0) {
            valueView.setVisibility(GONE);
        } else {
            valueView.setVisibility(VISIBLE);
            String stringValue = Integer.toString(value);
            valueView.setText(stringValue);
        }
    }

    /**
     * Takes a string resource, where the other setTitle takes text.
     */
    public void setTitle(@StringRes int titleRes) {
        titleView.setText(titleRes);
    }


}
