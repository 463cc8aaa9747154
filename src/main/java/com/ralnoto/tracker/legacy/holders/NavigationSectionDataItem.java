/*
 * Models one entry of a navigation list and builds its view: a label resource, an optional
 * progress indicator scaled to max, an optional numeric badge, a click listener and a text style.
 * inflateView inflates the layout through createRootView, keeps references to the root, badge and
 * progress views, and fills them from the stored values. setBadgeCount and setProgressVisible
 * later toggle those same views, showing the badge and the progress area alternately. Only plain
 * settings travel through the Parcel; the listener, badge count, layout choice and view references
 * must be set again after unparceling.
 */
package com.ralnoto.tracker.legacy.holders;

import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StyleIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.STTextProgressBar;

public class NavigationSectionDataItem implements Parcelable {

  /**
   * -1 means no explicit style, so applyTextStyle chooses between the highlighted and default
   * styles.
   */
  private int styleResId = -1;
  private boolean highlighted;
  private int labelResId;
  private int progress;
  private int max;
  private View.OnClickListener clickListener;

  /**
   * Set by createRootView and read by applyTextStyle and applyBackground; null until a view has
   * been created.
   */
  private View rootView;
  private boolean enabled = true;
  private boolean compactLayout = false;
  /**
   * View references captured by inflateView; while they are null, badge and progress changes only
   * update stored state.
   */
  private View progressView;

  private TextView badgeView;
  /**
   * Null means no badge was requested, so inflateView leaves the badge view's visibility as
   * inflated.
   */
  private Integer badgeCount;

  /**
   * Callback target for ViewUtils.applyStyleToViews in createRootView, which assigns rootView
   * before that call, so the root is present here.
   */
  private void applyBackground(Integer resourceId) throws Exception{
    this.rootView.setBackgroundResource(resourceId);
  }

  /**
   * Factory with a fixed max of 1000; progress is truncated to int, so 12.7f becomes 12, and a
   * null progress throws when unboxed. Highlighting stays off and styleResId stays -1.
   */
  public static NavigationSectionDataItem create(int labelResId, Float progress, boolean enabled, View.OnClickListener clickListener){
    NavigationSectionDataItem result = new NavigationSectionDataItem();
    result.setLabelResId(labelResId);
    result.setMax(1000);
    result.setProgress(progress.intValue());
    result.setClickListener(clickListener);
    result.setEnabled(enabled);
    return result;
  }

  /**
   * No-op until inflateView has found the progress view. Showing progress always hides the badge;
   * hiding it brings the badge back only for a positive stored count, e.g. 3 shows it, while 0 or
   * no count leaves it as it was.
   */
  public void setProgressVisible( boolean visible ) {
    if( this.progressView != null) {
      if (visible) {
        this.progressView.setVisibility(View.VISIBLE);
        if( this.badgeView != null )
          this.badgeView.setVisibility(View.GONE);
      } else {
        this.progressView.setVisibility(View.GONE);
        if (this.badgeCount != null &&  
            this.badgeCount > 0 &&
            this.badgeView != null ) {
          this.badgeView.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  /**
   * Does nothing until a root view exists. An explicit styleResId wins; otherwise the highlighted
   * flag picks the highlighted style and anything else the default one.
   */
  public void applyTextStyle(){
    View root = this.getRootView();
    if( root != null ) {
      Integer styleId = this.styleResId;
      if( styleId == -1 ){
        if( this.isHighlighted() ) {
          styleId = StyleIds.navigationItemHighlighted;
        } else {
          styleId = StyleIds.navigationItemDefault;
        }
      }

      TextView label = root.<TextView>findViewById(ViewIds.navigationItemLabel);

      ContextWrapper cw = new ContextWrapper(root.getContext());
      Resources.Theme theme = cw.getTheme();
      // Indices 0, 1 and 2 below follow this attribute array's order; attributes the style lacks
      // fall back to START gravity and the default item background.
      TypedArray typedArray = theme.obtainStyledAttributes(styleId, new int[]{android.R.attr.textColor, android.R.attr.gravity, android.R.attr.background});
      try {
        label.setTextColor(typedArray.getColorStateList(0));
        label.setGravity(typedArray.getInt(1, Gravity.START));
        root.setBackgroundResource(typedArray.getResourceId(2, DrawableIds.navigationItemBackground));
      } catch (Exception e) {
        ErrorReporter.logException(e);
        root.setBackground(ContextCompat.getDrawable(root.getContext(), DrawableIds.navigationItemBackground));
      } finally {
        // The TypedArray is recycled on every path, including the failing one.
        typedArray.recycle();
      }
    }
  }

  public View.OnClickListener getClickListener() {
    return this.clickListener;
  }

  public int getLabelResId() {
    return this.labelResId;
  }

  public int getMax() {
    return max;
  }

  /**
   * Order matters: createRootView must run first because applyTextStyle reads the root it stores.
   * Each inflation overwrites the badge and progress references, so later setters update only the
   * newest view.
   */
  public View inflateView(LayoutInflater layoutInflater, ViewGroup parent) {
    View result = createRootView(layoutInflater, parent);
    RelativeLayout bgRoot = result.findViewById(ViewIds.navigationItemBackground);
    TextView label = result.<TextView>findViewById(ViewIds.navigationItemLabel);
    STTextProgressBar progressIndicator = result.findViewById(ViewIds.navigationItemProgressBar);
    View separator = result.findViewById(ViewIds.navigationItemSeparator);
    badgeView = result.findViewById(ViewIds.navigationItemBadge);
    progressView = result.findViewById(ViewIds.navigationItemProgressView);

    label.setText(this.getLabelResId());
    // The label resource id doubles as the view id, so callers can find an item's view by its
    // label.
    result.setId(this.getLabelResId());

    // A positive count shows the badge with its number; zero or negative hides it.
    if(badgeCount != null){
      if(badgeCount>0){
        badgeView.setVisibility(View.VISIBLE);
        badgeView.setText(String.valueOf(badgeCount));
      }  else {
        badgeView.setVisibility(View.GONE);
      }
    }

    progressIndicator.setMax(this.getMax());
    int progress = this.getProgress();
    progressIndicator.setProgress(progress);
    // The number is shown as text only for enabled items; disabled items also get the whole
    // indicator hidden below.
    if (this.isEnabled()) {
      progressIndicator.setText(String.valueOf(progress));
    }

    applyTextStyle();

    progressIndicator.setVisibility(isEnabled() ? View.VISIBLE : View.GONE);
    separator.setVisibility(View.GONE);
    result.setOnClickListener(this.getClickListener());
    return result;
  }

  public int getProgress() {
    return this.progress;
  }

  @Nullable
  public View getRootView(){
    return this.rootView;
  }

  /**
   * Inflates without attaching to parent. The compact layout is used as inflated; the regular one
   * is passed to ViewUtils.applyStyleToViews with callbacks that set the root background and the
   * badge background from the resource ids handed to them.
   */
  public View createRootView(LayoutInflater layoutInflater, ViewGroup parent) {
    if( this.compactLayout == true ) {
      this.rootView = layoutInflater.inflate(LayoutIds.navigationItemCompact, parent, false);
    } else {
      this.rootView = layoutInflater.inflate(LayoutIds.navigationItem, parent, false);
      TextView label = this.rootView.findViewById(ViewIds.navigationItemLabel);
      TextView valueLabel = this.rootView.findViewById(ViewIds.navigationItemBadge);
      ViewUtils.applyStyleToViews(this.rootView.getContext(), label , valueLabel, null, null,
        (value) -> {
          this.applyBackground(value);
        },
        (backgroundId) -> {
          valueLabel.setBackgroundResource(backgroundId);
        });
    }
    return this.rootView;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  public boolean isHighlighted() {
    return this.highlighted;
  }

  public void setClickListener(View.OnClickListener clickListener) {
    this.clickListener = clickListener;
  }

  /**
   * Stores the count even before inflation so that inflateView can apply it. After inflation, a
   * positive count replaces the progress area with the badge, while zero, a negative value or a
   * missing progress view hides the badge.
   */
  public void setBadgeCount(int count){
    badgeCount=count;
    if(badgeView!=null){
      if(progressView!=null&&badgeCount>0){
        progressView.setVisibility(View.GONE);
        badgeView.setVisibility(View.VISIBLE);
        badgeView.setText(String.valueOf(badgeCount));
      } else {
        badgeView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Must be called before inflateView or createRootView to take effect.
   */
  public void useCompactLayout(){
    this.compactLayout = true;
  }

  public void setLabelResId(int labelResId) {
    this.labelResId = labelResId;
  }

  public void setMax(int max) {
    this.max = max;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setStyleResId(int styleResId) {
    this.styleResId = styleResId;
  }

  /**
   * The alternate style is the highlighted one, which applyTextStyle picks when no explicit style
   * is set.
   */
  public void setAlternateStyle(boolean alternateStyle) {
    this.highlighted = alternateStyle;
  }

  public void setProgress(int progress) {
    this.progress = progress;
  }

  /**
   * Defaults: enabled, not highlighted, styleResId -1, progress and max 0.
   */
  public NavigationSectionDataItem() {
  }

  public NavigationSectionDataItem(int labelResId, boolean enabled, boolean highlighted) {
    this.labelResId = labelResId;
    this.enabled = enabled;
    this.highlighted = highlighted;
  }

  public NavigationSectionDataItem(int labelResId,
                                   boolean enabled,
                                   boolean highlighted,
                                   View.OnClickListener clickListener) {
    this.labelResId = labelResId;
    this.enabled = enabled;
    this.highlighted = highlighted;
    this.clickListener = clickListener;
  }

  /**
   * Leaves enabled at its default true and highlighted false.
   */
  public NavigationSectionDataItem(int labelResId, int progress, int max, View.OnClickListener clickListener) {
    this.labelResId = labelResId;
    this.progress = progress;
    this.max = max;
    this.clickListener = clickListener;
  }

  public NavigationSectionDataItem(int labelResId, int progress, int max, boolean enabled, View.OnClickListener clickListener){
    this(labelResId, progress, max, clickListener);
    this.enabled = enabled;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The order written here must match the Parcel constructor's reads exactly; the trailing null
   * value is read back and discarded so both sides stay aligned.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {

    byte tmpHighlighted = (byte)(highlighted ? 1 : 0);
    dest.writeInt(tmpHighlighted);

    dest.writeInt(labelResId);
    dest.writeInt(styleResId);
    dest.writeInt(max);
    dest.writeInt(progress);
    byte tmpEnabled = (byte)(enabled ? 1 : 0);
    dest.writeInt(tmpEnabled);
    dest.writeValue(null);
  }

  /**
   * The click listener, badge count and compact flag are not restored and keep their defaults:
   * null, null and false.
   */
  private NavigationSectionDataItem(Parcel in) {
    byte tmpHighlighted = in.readByte();
    highlighted = tmpHighlighted != 0;

    labelResId = in.readInt();
    styleResId = in.readInt();
    max = in.readInt();
    progress = in.readInt();
    byte tmpEnabled = in.readByte();
    enabled = tmpEnabled != 0;
    in.readValue(NavigationSectionDataItem.class.getClassLoader());
  }

  public static final Creator<NavigationSectionDataItem> CREATOR = new Creator<NavigationSectionDataItem>() {
    @Override
    public NavigationSectionDataItem createFromParcel(Parcel source) {
      return new NavigationSectionDataItem(source);
    }

    @Override
    public NavigationSectionDataItem[] newArray(int size) {
      return new NavigationSectionDataItem[size];
    }
  };
}
