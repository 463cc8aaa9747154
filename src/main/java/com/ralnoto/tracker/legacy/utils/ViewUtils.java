/*
 * Static helpers used by Android screens to measure, scroll, tint and theme views, turn drawables
 * and resources into bitmaps, and attach small listeners for the keyboard and text input. Most
 * methods act only on the views, drawables and context they receive, and keep no state between
 * calls. Several reach private framework fields by reflection and pass any failure to
 * ErrorReporter instead of throwing. The shared state is cachedThemeColors, which
 * getCachedThemeDrawable fills and reuses so that the layered background bitmap is rebuilt only
 * when the key theme colors change; getDefaultBackgroundDrawable falls back to it. Typefaces are
 * loaded once per asset path into TrackerApplication.typefaceCache through getCachedTypeface. The
 * cache field is read and written without locking, so calls are expected on the UI thread, where
 * view work has to run anyway.
 */
package com.ralnoto.tracker.legacy.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.VectorDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.ralnoto.tracker.legacy.AttrIds;
import com.ralnoto.tracker.legacy.ColorIds;
import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.Settings;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.common.TypefaceSpan;
import com.ralnoto.tracker.legacy.common.text.DefaultLinkSpan;
import com.ralnoto.tracker.legacy.common.text.MarkdownMessage;
import com.ralnoto.tracker.legacy.dialogs.LimitedTimePickerDialog;
import com.ralnoto.tracker.legacy.dialogs.PasswordConfirmDialog;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;
import com.ralnoto.tracker.legacy.view.FenveriaSquareTextView;
import com.ralnoto.tracker.legacy.view.DimensionUtils;
import com.ralnoto.tracker.legacy.view.UiIconView;
import com.ralnoto.tracker.legacy.view.custom.NavigationItem;
import com.ralnoto.tracker.legacy.view.custom.CircleDrawable;
import com.ralnoto.tracker.legacy.view.share.ShareClickListener;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

/**
 * The suppressed inspections cover the anonymous Runnables and listeners that are kept below in
 * place of method references.
 */
@SuppressWarnings({"Anonymous2MethodRef", "ThrowableResultOfMethodCallIgnored"})
public final class ViewUtils {

    // Holds the last background built by getCachedThemeDrawable, together with the four colors it
    // was built from. It is null until the first call, so that first comparison fails and a bitmap
    // is built. It is static, so it lives for the whole process and every caller shares it.
    static ThemeColors cachedThemeColors;

    // Scrolls until the bottom of the last child, plus the bottom padding, lines up with the
    // bottom edge of the viewport. The scroll view needs at least one child: with none, getChildAt
    // returns null and reading its bottom throws.
    public static void scrollToBottom(ScrollView scrollView) {
        View lastChild = scrollView.getChildAt(scrollView.getChildCount() - 1);
        int bottom = lastChild.getBottom() + scrollView.getPaddingBottom();
        int sy = scrollView.getScrollY();
        int sh = scrollView.getHeight();
        // For example, a child bottom of 1500 plus 20 px of padding gives 1520. With scrollY at
        // 600 and a height of 800, the visible bottom is 1400, so the view scrolls down by 120. A
        // negative delta scrolls up.
        int delta = bottom - (sy + sh);
        scrollView.smoothScrollBy(0, delta);
    }

    // Sets the list's height to the sum of all row heights plus the dividers between them. The
    // list then shows every row without scrolling, for use inside another scrolling parent. Each
    // row is built from the adapter and measured in turn.
    public static void fitListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // The width comes from the current layout, so it is 0 before the first layout pass.
        int listViewWidth = listView.getWidth();
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(listViewWidth, View.MeasureSpec.UNSPECIFIED);
        View view = null;
        int totalHeight = 0;
        int itemCount = listAdapter.getCount();
        for (int i = 0; i < itemCount; i++) {
            // The previous row view is passed back as the convertView, so the adapter may reuse a
            // single view for every measurement.
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(widthMeasureSpec, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // An UNSPECIFIED height spec lets each row report its full wanted height, with no cap.
            view.measure(widthMeasureSpec, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, which is why itemCount - 1 is used. For example, three
        // rows of 100 px with 2 px dividers give 300 + 2 * 2 = 304 px.
        params.height = totalHeight + (listView.getDividerHeight() * (itemCount - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    // Returns the advance width of the text as drawn with the view's current paint, truncated to
    // whole pixels. The TextView's text size, typeface and letter spacing all feed into the
    // result.
    public static int measureTextWidth(@NonNull TextView textView, @NonNull String text) {
        Paint p = textView.getPaint();
        Rect bounds = new Rect();
        p.getTextBounds(text, 0, text.length(), bounds);
        int width = (int)p.measureText(text);
        return width;
    }

    // Scans only the direct children, in order, and returns the index of the first ActionMenuView,
    // or -1 if there is none. An ActionMenuView nested deeper is not found.
    public static int indexOfActionMenu(ViewGroup viewGroup) {
        for(int i = 0; i < viewGroup.getChildCount(); ++i) {
            View v = viewGroup.getChildAt(i);
            if (v instanceof ActionMenuView) {
                return i;
            }
        }
        return -1;
    }

    // Keeps only the last child. With four children, indices 0 to 2 are removed and the old index
    // 3 becomes index 0. With zero or one child, nothing changes.
    public static void removeExtraChildren(@NonNull ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        if (childCount > 1) {
            viewGroup.removeViews(0, childCount - 1);
        }
    }

    // Walks up the parent chain, starting with the given parent itself. It returns the first
    // parent that is an instance of the class (subclasses match too), or null once the chain runs
    // past the root. The recursion is as deep as the distance to the match.
    @Nullable
    public static <T> T findParentOfType(@Nullable ViewParent viewParent, Class<T> classType) {
        if (viewParent == null) {
            return null;
        } else if (classType.isInstance(viewParent)) {
            return classType.cast(viewParent);
        } else {
            return findParentOfType(viewParent.getParent(), classType);
        }
    }

    @NonNull
    public static Drawable[] getDrawableArray(@NonNull Context context, @ArrayRes int arrayId) {
        TypedArray typedArray = context.getResources().obtainTypedArray(arrayId);
        // The entry count comes from reading the same resource a second time, as an int array. The
        // drawables are then read by index from the typed array.
        int numEntries = context.getResources().getIntArray(arrayId).length;
        if (numEntries == 0) {
            return new Drawable[0];
        }
        Drawable[] drawableArray = new Drawable[numEntries];
        for (int i = 0; i < numEntries; i++) {
            drawableArray[i] = typedArray.getDrawable(i);
        }
        // Recycling returns the TypedArray to the framework's pool, so it has to come after the
        // last read from it.
        typedArray.recycle();
        return drawableArray;
    }

    // Works the same way as getDrawableArray but keeps the resource ids instead of loading them,
    // so callers can load or compare drawables later. An entry with no resource reference becomes
    // 0.
    @NonNull
    public static int[] getResourceIdArray(@NonNull Context context, @ArrayRes int arrayId) {
        TypedArray typedArray = context.getResources().obtainTypedArray(arrayId);
        int numEntries = context.getResources().getIntArray(arrayId).length;
        if (numEntries == 0) {
            return new int[0];
        }
        int[] drawableArray = new int[numEntries];
        for (int i = 0; i < numEntries; i++) {
            drawableArray[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();
        return drawableArray;
    }

    // Turns on marquee scrolling three seconds after the call by selecting the view. A TextView
    // set to marquee ellipsizing only scrolls while it is selected.
    public static void enableMarqueeAfterDelay(@NonNull TextView textView) {
        // The posted task holds only a weak reference. A view that is released before the delay
        // ends is therefore not kept alive, and the task skips it.
        final WeakReference<TextView> textViewWeakReference = new WeakReference<>(textView);
        textView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    TextView ref = textViewWeakReference.get();
                    if (ref != null) {
                        ref.setSelected(true);
                    }
                }
                catch (Exception e) {
                    // Any exception raised while selecting is reported instead of being thrown,
                    // since a throw would surface on the main looper.
                    ErrorReporter.logException(e);
                }
            }
        }, 3000L);
    }

    // Builds a tint list in which pressed, checked and selected use the given color, and any other
    // enabled state uses the default icon color. ColorStateList picks the first row that matches,
    // so the order matters: a pressed, enabled view matches the pressed row and never reaches the
    // enabled row.
    public static void setImageViewTint(Context context, FenveriaImageView imageView, @ColorInt int color) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_enabled}
        };
        int defaultColor = ContextCompat.getColor(context, ColorIds.colorIconDefault);
        // The colors line up by index with the state rows above; only the last row uses the
        // default color.
        int[] colors = new int[]{color, color, color, defaultColor};

        ColorStateList colorStateList = new ColorStateList(states, colors);
        imageView.setImageTint(colorStateList);
    }

    // Uses the same four-row state layout as setImageViewTint for text color. The fallback for
    // plain enabled text is the theme's card subtitle color.
    public static void setTextColorStates(Context context, TextView textView, @ColorInt int color) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_enabled}
        };

        int defaultColor = ThemeManager.getAttrColor(context, AttrIds.cardSubtitleColor);
        int[] colors = new int[]{color, color, color, defaultColor};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        textView.setTextColor(colorStateList);
    }

    // Loads the resource through ContextCompat so that vector resources load as well, then
    // converts it with drawableToBitmap.
    public static Bitmap drawableResToBitmap(Context context, @DrawableRes int drawableId) {
        return drawableToBitmap(context, ContextCompat.getDrawable(context, drawableId));
    }

    // For a BitmapDrawable, returns that drawable's own backing bitmap, not a copy, so drawing on
    // or recycling the result changes the drawable too. Support and platform vector drawables are
    // drawn at their intrinsic size. Any other type throws IllegalArgumentException.
    public static Bitmap drawableToBitmap(@NonNull Context context, @NonNull Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable instanceof VectorDrawableCompat) {
            return vectorCompatToBitmap((VectorDrawableCompat) drawable);
        }
        if (!(drawable instanceof VectorDrawable)) {
            throw new IllegalArgumentException("Unsupported drawable type");
        }
        return vectorDrawableToBitmap((VectorDrawable) drawable);
    }

    // Draws the vector into a new ARGB_8888 bitmap of its intrinsic pixel size. The bounds are set
    // to the whole canvas before drawing, because a drawable paints only inside its bounds. A
    // vector without a positive intrinsic size makes createBitmap throw.
    private static Bitmap vectorCompatToBitmap(VectorDrawableCompat vectorDrawableCompat) {
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawableCompat.getIntrinsicWidth(),
                vectorDrawableCompat.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawableCompat.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawableCompat.draw(canvas);

        return bitmap;
    }

    // Platform counterpart of vectorCompatToBitmap, with the same size, bounds and drawing steps,
    // for android.graphics VectorDrawable.
    private static Bitmap vectorDrawableToBitmap(VectorDrawable vectorDrawable) {
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);

        return bitmap;
    }

    // Reads the AppBackground style through the BackgroundStyle attributes. When the style's
    // blurred flag is true, it passes the drawable and overlay color to blurBackground; otherwise
    // it sets the drawable directly as the view's background.
    public static void applyThemeBackground(@NonNull View view) {
        TypedArray typedArray = new ContextWrapper(view.getContext()).getTheme()
                .obtainStyledAttributes(StyleIds.AppBackground, StyleableIds.BackgroundStyle);
        if (typedArray == null) {
            return;
        }
        // Both ids default to -1 when the style omits them. The lookups that follow need real ids,
        // so the style is expected to define drawable, and also overlayColor when blurred is set.
        int drawableId = typedArray.getResourceId(StyleableIds.BackgroundStyle_drawable, -1);
        int overlayColorId = typedArray.getResourceId(StyleableIds.BackgroundStyle_overlayColor, -1);
        if (typedArray.getBoolean(StyleableIds.BackgroundStyle_blurred, false)) {
            blurBackground(view, drawableId, overlayColorId);
        }
        else {
            view.setBackground(ContextCompat.getDrawable(view.getContext(), drawableId));
        }
        // Recycled only after the ids and the flag have been read; the ids stay valid after
        // recycling.
        typedArray.recycle();
    }

    // Decodes the image resource and copies it into a mutable ARGB_8888 bitmap. It blurs that copy
    // in place with RenderScript's intrinsic blur, covers it with the overlay color and sets the
    // result as the view's background. All of this, including decoding the full image, runs on the
    // calling thread.
    public static void blurBackground(@NonNull View view, @DrawableRes int drawableId, @ColorRes int overlayColorId) {
        Context context = view.getContext();
        Resources resources = view.getResources();
        Bitmap source = BitmapFactory.decodeResource(resources, drawableId);
        // Drawing the decoded image into a fresh ARGB_8888 bitmap gives the blur an input in a
        // format it accepts and a mutable target it can write to.
        Bitmap blurred = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blurred);
        canvas.drawBitmap(source, 0, 0, null);

        RenderScript renderScript = RenderScript.create(context);
        // A single allocation serves as both the blur's input and its output, so the blurred
        // pixels replace the copied ones.
        Allocation allocation = Allocation.createFromBitmap(renderScript, blurred);
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, allocation.getElement());
        blur.setInput(allocation);
        // 25 is the largest radius that ScriptIntrinsicBlur accepts; its valid range is above 0
        // and up to 25.
        blur.setRadius(25f);
        blur.forEach(allocation);
        // copyTo brings the script's result back into the bitmap. The canvas still draws into that
        // same bitmap, so the overlay color lands on top of the blur.
        allocation.copyTo(blurred);

        // Darken or tint the blurred image with the overlay color
        canvas.drawColor(ContextCompat.getColor(context, overlayColorId));
        // The RenderScript context is released only after the result has been copied back; the
        // bitmap no longer depends on it.
        renderScript.destroy();
        view.setBackground(new BitmapDrawable(resources, blurred));
    }

    // Scrolls the ScrollView just far enough to bring the given descendant fully into view. Errors
    // are reported instead of thrown; for example, offsetDescendantRectToMyCoords throws if the
    // view is not a descendant.
    public static void scrollToViewInScrollView(final ScrollView scrollView, final View view) {
        try {
            Rect tmpRect = new Rect();
            // The drawing rect starts in the view's own coordinates. The next call converts it
            // into the scroll view's content coordinates, which is what computeScrollDelta
            // compares against scrollY.
            view.getDrawingRect(tmpRect);

            scrollView.offsetDescendantRectToMyCoords(view, tmpRect);

            int scrollDelta = computeScrollDelta(scrollView, tmpRect);

            if (scrollDelta != 0) {
                scrollView.smoothScrollBy(0, scrollDelta);
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    // NestedScrollView version of scrollToViewInScrollView, with identical steps.
    public static void scrollToView(final NestedScrollView scrollView, final View view) {
        try{
            Rect tmpRect = new Rect();
            view.getDrawingRect(tmpRect);

            scrollView.offsetDescendantRectToMyCoords(view, tmpRect);

            int scrollDelta = computeScrollDelta(scrollView, tmpRect);

            if (scrollDelta != 0) {
                scrollView.smoothScrollBy(0, scrollDelta);
            }
        } catch (Exception e){
            ErrorReporter.logException(e);
        }
    }

    // Vertical distance to scroll so that the given rect becomes visible
    private static int computeScrollDelta(ViewGroup viewGroup, Rect descendantRect) {
        // Only the first child is treated as the scrolled content. With no child there is nothing
        // to scroll, so the delta is 0.
        if (viewGroup.getChildCount() == 0) {
            return 0;
        }

        // screenTop and screenBottom describe the visible window in content coordinates; the
        // fading-edge adjustments below shrink it.
        int height = viewGroup.getHeight();
        int screenTop = viewGroup.getScrollY();
        int screenBottom = screenTop + height;

        int fadingEdge = viewGroup.getVerticalFadingEdgeLength();

        // leave room for top fading edge as long as rect isn't at very top
        if (descendantRect.top > 0) {
            screenTop += fadingEdge;
        }

        // leave room for bottom fading edge as long as rect isn't at very bottom
        if (descendantRect.bottom < viewGroup.getChildAt(0).getHeight()) {
            screenBottom -= fadingEdge;
        }

        int scrollYDelta = 0;

        // First case: the rect runs past the bottom while its top is still below the visible top,
        // so the view scrolls down. For example, with a visible window of 0 to 1000, no fading
        // edge and a rect of 900 to 1100, the delta is 100.
        if (descendantRect.bottom > screenBottom && descendantRect.top > screenTop) {
            int availableBottomSpace = descendantRect.bottom - screenBottom;

            // A rect taller than the window can never fit. In that case only its top is brought
            // level with the window's top.
            if (descendantRect.height() > height) {
                availableBottomSpace = descendantRect.top - screenTop;
            }

            // The cap, content bottom minus screenBottom, keeps the view from scrolling past the
            // end of the content.
            scrollYDelta += Math.min(availableBottomSpace, viewGroup.getChildAt(0).getBottom() - screenBottom);

        } else if (descendantRect.top < screenTop && descendantRect.bottom < screenBottom) {
            // Second case, the mirror of the first, scrolling up. For example, a rect of 200 to
            // 400 with a window of 300 to 1300 needs 100 px, so the delta is -100.
            int availableTopSpace = screenTop - descendantRect.top;

            if (descendantRect.height() > height) {
                availableTopSpace = screenBottom - descendantRect.bottom;
            }

            // The cap of -scrollY keeps the view from scrolling above the top of the content. With
            // scrollY at 50 and 100 px needed, the delta is -50.
            scrollYDelta += Math.max(-availableTopSpace, -viewGroup.getScrollY());
        }


        // When the rect is already visible, or overflows both edges, neither branch runs and 0 is
        // returned.
        return scrollYDelta;
    }

    // Replaces the picker's selection divider with a solid color by writing NumberPicker's private
    // mSelectionDivider field through reflection. When the field is missing or access is refused,
    // the exception is reported and the picker stays as it was. A null picker is accepted: the
    // field lookup still runs, but nothing is written.
    private static <T extends NumberPicker> void setPickerDividerColor(T picker, @ColorInt int color) {
        try {
            Field numberPickerField = NumberPicker.class.getDeclaredField("mSelectionDivider"); //NoSuchFieldException
            numberPickerField.setAccessible(true);
            Drawable colorDrawable = new ColorDrawable(color);
            if (picker != null) {
                numberPickerField.set(picker, colorDrawable); //IllegalArgumentException, IllegalAccessException
            }

        }
        catch(Exception e) {
            ErrorReporter.logException(e);
        }
    }

    // Returns a new ARGB_8888 bitmap of the same size, filled with the given color wherever the
    // source has coverage and keeping the source's alpha. SRC_IN keeps the filter color only where
    // the source pixels are present. The input bitmap is not changed.
    public static Bitmap tintBitmap(@NonNull Bitmap bitmap, int color) {
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        Bitmap copy = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(copy);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return copy;
    }

    // Stacks the drawables in array order, with the first at the bottom, and draws them at the
    // layer drawable's intrinsic size. That size is the largest intrinsic width and height among
    // the layers. Layers with no intrinsic size, such as a ColorDrawable, fill the whole area. At
    // least one layer must report a size, or createBitmap receives -1 and throws.
    public static Bitmap layersToBitmap(Drawable[] layers) {
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        Bitmap finalBitmap = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        layerDrawable.setBounds(0, 0, layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight());
        layerDrawable.draw(new Canvas(finalBitmap));
        return finalBitmap;
    }

    // Adds the same spacing on all four sides of every item. Adjacent items therefore end up twice
    // the spacing apart, while the outer edges get it once. The dimension is read in pixels once,
    // when the decoration is added.
    public static void addItemSpacing(@NonNull RecyclerView recyclerView, @DimenRes int spacingDimenResId) {
        int itemSpacing = recyclerView.getContext().getResources().getDimensionPixelSize(spacingDimenResId);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(itemSpacing, itemSpacing, itemSpacing, itemSpacing);
            }
        });
    }

    // Adds one equally weighted icon cell to a row. The text is an icon glyph from a string
    // resource, shown in a UiIconView, and a tap shares imageText to the given target. With a
    // width of 0 and weight 1, all cells added this way split the row evenly, provided the parent
    // is a LinearLayout.
    public static void addIconItem(@StringRes int stringId,
                                   @NonNull String imageText,
                                   @NonNull ViewGroup parentNode,
                                   @NonNull ShareClickListener.ShareTarget shareTarget,
                                   @ColorInt int iconTint) {

        TextView textView = new UiIconView(parentNode.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(iconTint);
        // The size of 25 is in scaled pixels, the default unit of setTextSize(float).
        textView.setTextSize(25);

        textView.setText(textView.getResources().getText(stringId));
        textView.setOnClickListener(new ShareClickListener(imageText, shareTarget));

        parentNode.addView(textView);
    }

    // Converts density-independent pixels to physical pixels, rounding to the nearest pixel. For
    // example, 10 dp at density 2.625 gives 26.25, which rounds to 26.
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = Math.round(dp * displayMetrics.density);
        return px;
    }

    // getRealSize includes system decorations such as the navigation bar, so this is the full
    // display size in pixels for the current rotation.
    public static Point getRealScreenSize(@NonNull Activity windowActivity) {
        Display display = windowActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size;
    }

    // Maps a country code to the drawable with the same lower-case name in the app package, for
    // example "FR" to drawable/fr. getIdentifier returns 0 when no such drawable exists. The code
    // "do" is a Java keyword and cannot name a resource, so it goes to drawable/do_antarctida
    // instead. Null or empty input returns 0.
    public static int getFlagResourceId(String countryCode, Context context) {
        if (!StringUtils.isEmpty(countryCode)) {
            String lowerCaseCode = countryCode.toLowerCase();
            if (!"ANTARCTIDA_COUNTRY_CODE".equals(lowerCaseCode) && !lowerCaseCode.equals("do")) {
                return context.getResources().getIdentifier("drawable/" + lowerCaseCode, null, context.getPackageName());
            }
            return context.getResources().getIdentifier("drawable/do_antarctida", null, context.getPackageName());
        }
        return 0;
    }

    // When Settings enables image display, sets the resource and returns true, even if loading
    // failed; a failure clears the image and is reported. When display is off, the view is left as
    // it is and false is returned, so callers can show a fallback.
    public static boolean setImageResourceIfSupported(@NonNull ImageView imageView, @DrawableRes int sourceId) {
        if (Settings.isImageDisplayEnabled()) {
            try {
                imageView.setImageResource(sourceId);
            }
            catch (Exception e) {
                ErrorReporter.logException(e);
                imageView.setImageDrawable(null);
            }
            return true;
        }
        return false;
    }

    // Same contract as setImageResourceIfSupported, but for a drawable that is already loaded. A
    // null drawable clears the image when display is enabled.
    public static boolean setImageDrawableIfSupported(@NonNull ImageView imageView, Drawable drawable) {
        if (Settings.isImageDisplayEnabled()) {
            imageView.setImageDrawable(drawable);
            return true;
        }
        return false;
    }

    // Shows the text with a leading icon, scaled to the line height and tinted to the current text
    // color. The span replaces only the first of the two leading spaces; the second stays as a gap
    // before the text.
    public static void setTextWithIcon(TextView textView, String text, Drawable drawable) {
        Spannable spannableText = Spannable.Factory.getInstance().newSpannable("  " + text);
        // The color filter is applied to the drawable that was passed in, so the caller's instance
        // changes as well.
        drawable.setColorFilter(textView.getCurrentTextColor(), PorterDuff.Mode.SRC_IN);

        // For example, an icon 48 px tall and 36 px wide, with a 24 px line height, gives a factor
        // of 2, so its bounds become 18 by 24. The net effect is a height equal to the line
        // height, with the width keeping the aspect ratio.
        float textLineScaleFactor = (float) drawable.getIntrinsicHeight() / textView.getLineHeight();
        float drawableScaledHeight = drawable.getIntrinsicHeight() / textLineScaleFactor;
        float drawableScaledWidth = drawable.getIntrinsicWidth() / textLineScaleFactor;
        drawable.setBounds(0, 0, (int) drawableScaledWidth, (int) drawableScaledHeight);

        spannableText.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM) {
            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                             int top, int y, int bottom, Paint paint) {

                Drawable drawable = getDrawable();
                canvas.save();
                // Centers the drawable on the text's vertical center. It starts from the descent
                // line, moves up half the ascent-to-descent height, then up half the drawable's
                // height.
                int textHeight = (paint.getFontMetricsInt().descent - paint.getFontMetricsInt().ascent)/2;
                int drawHeight = (drawable.getBounds().bottom - drawable.getBounds().top)/2;
                // For example, with a baseline y of 40, descent 6 and ascent -22, the text's
                // half-height is 14 and its center is at 32. A 24 px drawable has a half-height of
                // 12, so it is drawn from 20 to 44.
                int transition = y + paint.getFontMetricsInt().descent - textHeight - drawHeight;

                canvas.translate(x, transition);
                drawable.draw(canvas);
                canvas.restore();
            }

            @Override
            public int getSize(Paint p, CharSequence text, int start, int end,
                               Paint.FontMetricsInt fm) {

                Drawable drawable = getDrawable();
                Rect rect = drawable.getBounds();
                // When line metrics are requested, they are widened to the drawable's height
                // around the font's center, so a tall icon gets room instead of being clipped. For
                // example, ascent -22 and descent 6 put the center at -8; a 24 px drawable then
                // gives an ascent of -20 and a bottom of 4.
                if (fm != null) {
                    Paint.FontMetricsInt fmPaint = p.getFontMetricsInt();
                    int fontHeight = fmPaint.descent - fmPaint.ascent;
                    int drHeight = rect.height();
                    int centerY = fmPaint.ascent + fontHeight / 2;

                    fm.ascent = centerY - drHeight / 2;
                    fm.top = fm.ascent;
                    fm.bottom = centerY + drHeight / 2;
                    fm.descent = fm.bottom;
                }
                // The span's width is the drawable's right bound, which equals its scaled width
                // because the bounds start at 0.
                return rect.right;
            }
        }, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableText, TextView.BufferType.SPANNABLE);
    }

    // Colors the platform dialog's title divider, found by its framework id name. When the
    // dialog's layout has no such view, nothing changes, and lookup errors are reported.
    public static void setDialogDividerColor(@NonNull Dialog dialog, @ColorInt int color) {
        try {
            int dividerId = dialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
            View divider = dialog.findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(color);
            }
        }
        catch(Exception e) {
            ErrorReporter.logException(e);
        }
    }

    // Applies the theme's primary color to the dialog divider through setDialogDividerColor.
    public static void setDialogDividerColorFromTheme(@NonNull Dialog dialog) {
        int color = ThemeManager.getPrimaryColor(dialog.getContext());
        setDialogDividerColor(dialog, color);
    }

    // Applies the theme's primary color to the picker's divider, with any failure reported by the
    // wrapper below.
    public static void setPickerDividerColorFromTheme(@NonNull NumberPicker picker) {
        int color = ThemeManager.getPrimaryColor(picker.getContext());
        setPickerDividerColorSafe(picker, color);
    }

    // Applies the theme's primary color to the text cursor through setCursorTint.
    public static void setCursorTintFromTheme(@NonNull EditText editText) {
        int color = ThemeManager.getPrimaryColor(editText.getContext());
        setCursorTint(editText, color);
    }

    // Wraps setPickerDividerColor, which already catches its own reflection errors, so that
    // anything else escaping it is also reported rather than thrown.
    public static void setPickerDividerColorSafe(@NonNull NumberPicker numberPicker, @ColorInt int color) {
        try {
            setPickerDividerColor(numberPicker, color);
        }
        catch(Exception e) {
            ErrorReporter.logException(e);
        }
    }

    // Runs the task once, at the next global layout of the view's tree, when sizes and positions
    // are known. The listener removes itself before running the task, so later layouts do not run
    // it again. A null view means the task never runs.
    public static void runOnGlobalLayout(@Nullable View view, @NonNull Runnable r) {
        if (view != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Fetches the observer again instead of reusing the one from registration,
                    // because a view's observer can change when the view is attached to a window.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    r.run();
                }
            });
        }
    }

    // Adds the fullscreen and stable-layout flags while keeping any flags already set, then makes
    // the status bar transparent. Nothing happens if the activity has no window.
    public static void hideStatusBar(Activity activity) {
        Window window = activity.getWindow();
        if (window != null) {
            int uiOptions = window.getDecorView().getSystemUiVisibility();
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(uiOptions);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    // Unlike hideStatusBar, this replaces all system UI flags with stable plus layout-fullscreen.
    // Content then draws under a status bar that stays visible and transparent, and flags set
    // earlier, such as light status bar, are cleared.
    public static void makeStatusBarTransparent(Activity activity) {
        Window window = activity.getWindow();
        if (window != null) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    // For example, a real screen 1080 px wide with a fraction of 0.8 gives a minimum width of 864
    // px; the cast truncates any fraction of a pixel.
    public static void setMinWidthFraction(@NonNull Activity parentActivity, @NonNull View view, float fraction) {
        Point realScreenSize = getRealScreenSize(parentActivity);
        view.setMinimumWidth((int) (realScreenSize.x * fraction));
    }

    // getDimensionPixelOffset truncates the scaled dimension to an integer, while
    // getDimensionPixelSize rounds.
    public static int getDimensionOffset(@NonNull Context context, @DimenRes int resourceId) {
        return context.getResources().getDimensionPixelOffset(resourceId);
    }

    // Copies the current text, keeping its existing spans, and adds the clickable span from start
    // to end, exclusive at both ends. Taps reach the span only if the view has a movement method
    // such as LinkMovementMethod. Indices outside the text make setSpan throw.
    public static void applyClickableSpan(TextView textView, int start, int end, ClickableSpan clickableSpan) {
        SpannableString spannableString = new SpannableString(textView.getText());
        spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    // Loads, wraps and tints the drawable. mutate gives this copy its own state, so the tint does
    // not spread to other drawables loaded from the same resource.
    public static Drawable wrapAndTintDrawable(@NonNull Context context, @DrawableRes int drawableId, @ColorRes int colorId) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableId));
        DrawableCompat.setTint(drawable.mutate(), ContextCompat.getColor(context, colorId));
        return drawable;
    }

    // Sets only the end compound drawable, at its intrinsic size, and clears start, top and
    // bottom. Because the call is relative, end means right in left-to-right layouts and left in
    // right-to-left ones.
    public static void setEndDrawableTint(TextView textView, @ColorInt int color) {
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                tintWrappedDrawable(ContextCompat.getDrawable(textView.getContext(), DrawableIds.end_icon), color), null);
    }

    // Returns the wrapped drawable. The tint is held by the wrapper, so callers must use the
    // returned drawable in place of the original for the color to show.
    public static Drawable tintDrawableWithContext(@NonNull Context context, @NonNull Drawable drawable, @ColorInt int color) {
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrappedDrawable.mutate(), color);
        return wrappedDrawable;
    }

    // Mutating before tinting keeps the color off any other drawable that shares this drawable's
    // constant state.
    public static Drawable tintWrappedDrawable(@NonNull Drawable drawable, @ColorInt int color) {
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrappedDrawable.mutate(), color);
        return wrappedDrawable;
    }

    // Builds a circular badge: an oval filled with backTint, under the drawable tinted with
    // foreTint and inset on every side so a ring of the circle shows around it. setLayerInset
    // targets layer 1, the icon. For example, a badge drawn 48 px wide with an inset of 8 leaves
    // the icon 32 px wide.
    @NonNull
    public static Drawable createBadgeDrawable(@NonNull Context context, @NonNull Drawable backDrawable, @ColorInt int foreTint, @ColorInt int backTint, int inset) {
        Drawable mutableImageBitmap = tintDrawableWithContext(context, backDrawable, foreTint);

        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        shapeDrawable.getPaint().setColor(backTint);

        Drawable[] layers = new Drawable[2];
        layers[0] = shapeDrawable;
        layers[1] = mutableImageBitmap;
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setLayerInset(1, inset, inset, inset, inset);

        return layerDrawable;
    }

    // Uses the same oval-and-inset layering as createBadgeDrawable, but the foreground drawable
    // keeps its own colors.
    @NonNull
    public static Drawable createCircleBackground(@NonNull Context context, @NonNull Drawable foreDrawable, @ColorInt int backTint, int inset) {
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        shapeDrawable.getPaint().setColor(backTint);

        Drawable[] layers = new Drawable[2];
        layers[0] = shapeDrawable;
        layers[1] = foreDrawable;
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setLayerInset(1, inset, inset, inset, inset);

        return layerDrawable;
    }

    // Tints only the indeterminate drawable, using SRC_IN; determinate progress keeps its colors.
    // A bar with no indeterminate drawable makes the call fail, and the failure is reported.
    public static void setProgressTint(@ColorInt int foreTint, ProgressBar progressBar) {
        try {
            progressBar.getIndeterminateDrawable().setColorFilter(foreTint, PorterDuff.Mode.SRC_IN);
        }
        catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    // Passes null through unchanged, so optional drawables can be sent without a check.
    public static Drawable tintNullableDrawable(Context context, @ColorInt int color, @Nullable Drawable drawable) {
        if (drawable == null) {
            return drawable;
        }
        return tintDrawableWithContext(context, drawable, color);
    }

    // Does nothing when the image view has no drawable. Otherwise the tinted wrapper replaces the
    // current drawable.
    public static void tintImageView(@NonNull ImageView imageView, @ColorInt int color) {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            imageView.setImageDrawable(tintDrawableWithContext(imageView.getContext(), drawable, color));
        }
    }

    // getCompoundDrawables returns left, top, right and bottom, and they go back in the same
    // order, so empty slots stay empty. Setting them with intrinsic bounds resets each drawable to
    // its own size.
    public static void tintCompoundDrawables(@NonNull TextView textView, @ColorInt int color) {
        Drawable[] compoundDrawables = textView.getCompoundDrawables();
        Drawable[] tintedDrawables = new Drawable[4];
        for (int i = 0; i < compoundDrawables.length; i++) {
            Drawable drawable = compoundDrawables[i];
            if (drawable != null) {
                tintedDrawables[i] = tintDrawableWithContext(textView.getContext(), drawable, color);
            }
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(tintedDrawables[0], tintedDrawables[1], tintedDrawables[2], tintedDrawables[3]);
    }

    // Fades a drawable either to fully transparent or from transparent to opaque over 800 ms, by
    // animating its alpha property through ObjectAnimator. mutate keeps the fade from affecting
    // other drawables that share the same state.
    public static void animateDrawableAlpha(Drawable drawable, boolean fadeOut) {
        Drawable animationDrawable = drawable.mutate();

        if (fadeOut) {
            // Only the end value is given for the fade-out, so the animation starts from the
            // drawable's current alpha.
            ObjectAnimator alphaAnimator =
                    ObjectAnimator.ofPropertyValuesHolder(
                            animationDrawable,
                            PropertyValuesHolder.ofInt("alpha", 0));

            alphaAnimator.setTarget(animationDrawable);
            alphaAnimator.setDuration(800);
            alphaAnimator.start();
        }
        else {
            // The fade-in first forces alpha to 0, so it always starts from fully transparent.
            animationDrawable.setAlpha(0);

            ObjectAnimator alphaAnimator =
                    ObjectAnimator.ofPropertyValuesHolder(
                            animationDrawable,
                            PropertyValuesHolder.ofInt("alpha", 255));

            alphaAnimator.setTarget(animationDrawable);
            alphaAnimator.setDuration(800);
            alphaAnimator.start();
        }
    }

    // Prefers the drawable named by the theme's windowBackgroundDrawable attribute and otherwise
    // falls back to the cached palette background. If building either runs out of memory, the
    // error is reported and a plain drawable in the secondary color is returned instead.
    public static Drawable getDefaultBackgroundDrawable(Context context) {
        try {
            int windowBackgroundDrawableId = ThemeManager.getAttrResId(context, AttrIds.windowBackgroundDrawable);
            // A value of -1, or a drawable that fails to load, sends the call to the palette
            // fallback.
            if (windowBackgroundDrawableId != -1) {
                Drawable defaultBackgroundDrawable = ContextCompat.getDrawable(context, windowBackgroundDrawableId);
                if (defaultBackgroundDrawable != null) {
                    return defaultBackgroundDrawable;
                }
            }

            return getCachedThemeDrawable(context);
        }
        catch (OutOfMemoryError e) {
            ErrorReporter.logException(e);
            return new ColorDrawable(ThemeManager.getSecondaryColor(context));
        }
    }

    // Builds a background bitmap, or reuses the one built before. It has four layers: a solid base
    // color, then three palette drawables stacked on it, which are tinted when the setting is
    // enabled. The cache key is the four default colors computed below, compared field by field
    // through ThemeColors.equals.
    public static Drawable getCachedThemeDrawable(Context context) {
        boolean useTintedBackground = Settings.isTintedBackgroundEnabled();

        // These defaults form the cache key, and they are also the fallbacks when the palette
        // style leaves a color out. The secondary theme color fills both the first and the third
        // slot.
        int defaultPrimary = ThemeManager.getSecondaryColor(context);
        int defaultSecondary = ThemeManager.getPrimaryColor(context);
        int defaultTertiary = ThemeManager.getSecondaryColor(context);
        int defaultAccent = ContextCompat.getColor(context, android.R.color.white);
        ThemeColors newThemeColors = new ThemeColors(defaultPrimary, defaultSecondary, defaultTertiary, defaultAccent);

        // equals returns false against a null cache, so the first call always builds.
        if (!newThemeColors.equals(cachedThemeColors)) {

            int attrBackgroundDrawerId = ThemeManager.getAttrResId(context, AttrIds.backgroundPaletteStyle);
            int primary = defaultPrimary;
            int secondary = defaultSecondary;
            int tertiary = defaultTertiary;
            int accent = defaultAccent;
            // Only a positive style id is read; otherwise all four layers keep the default colors.
            if (attrBackgroundDrawerId > 0) {
                Resources.Theme mainThem = new ContextWrapper(context).getTheme();
                TypedArray typedArray = mainThem.obtainStyledAttributes(attrBackgroundDrawerId, StyleableIds.BackgroundPalette);
                if (typedArray != null) {
                    // Each palette color is optional. An unset attribute gives a null list, and
                    // the default color stays. Only each list's default color is used, not its
                    // state-specific colors.
                    ColorStateList colorStateList = typedArray.getColorStateList(StyleableIds.BackgroundPalette_baseColor);
                    if (colorStateList != null) {
                        primary = colorStateList.getDefaultColor();
                    }
                    colorStateList = typedArray.getColorStateList(StyleableIds.BackgroundPalette_firstLayerColor);
                    if (colorStateList != null) {
                        secondary = colorStateList.getDefaultColor();
                    }
                    colorStateList = typedArray.getColorStateList(StyleableIds.BackgroundPalette_secondLayerColor);
                    if (colorStateList != null) {
                        tertiary = colorStateList.getDefaultColor();
                    }
                    colorStateList = typedArray.getColorStateList(StyleableIds.BackgroundPalette_thirdLayerColor);
                    if (colorStateList != null) {
                        accent = colorStateList.getDefaultColor();
                    }
                    typedArray.recycle();
                }
            }

            Drawable[] layers;
            // With tinting on, each palette drawable is recolored. With it off, they draw in their
            // own resource colors, and only the base layer comes from the theme.
            if (useTintedBackground) {
                layers = new Drawable[4];
                layers[0] = new ColorDrawable(primary);
                layers[1] = tintWrappedDrawable(ContextCompat.getDrawable(context, DrawableIds.palette_3), secondary);
                layers[2] = tintWrappedDrawable(ContextCompat.getDrawable(context, DrawableIds.palette_2), tertiary);
                layers[3] = tintWrappedDrawable(ContextCompat.getDrawable(context, DrawableIds.palette_1), accent);
            }
            else {
                layers = new Drawable[4];
                layers[0] = new ColorDrawable(primary);
                layers[1] = ContextCompat.getDrawable(context, DrawableIds.palette_3);
                layers[2] = ContextCompat.getDrawable(context, DrawableIds.palette_2);
                layers[3] = ContextCompat.getDrawable(context, DrawableIds.palette_1);
            }

            // The bitmap takes its size from the palette drawables, since the ColorDrawable base
            // reports no intrinsic size.
            Bitmap finalBitmap = layersToBitmap(layers);
            newThemeColors.themeDrawable = new BitmapDrawable(context.getResources(), finalBitmap);
            // Stored after building, so later calls with the same colors return this same drawable
            // instance, shared by every caller.
            cachedThemeColors = newThemeColors;
        }

        return cachedThemeColors.themeDrawable;
    }

    // Stacks a white background drawable, tinted with the theme's translucent color, under an
    // untinted black one; the black layer draws on top.
    public static Drawable getLayeredBackground(Context context) {
        Drawable[] layers = new Drawable[2];
        layers[0] = tintDrawableWithContext(context, ContextCompat.getDrawable(context, DrawableIds.ic_background_white), ThemeManager.getTranslucentColor(context));
        layers[1] = ContextCompat.getDrawable(context, DrawableIds.ic_background_black);
        LayerDrawable layerDrawable = new LayerDrawable(layers);

        return layerDrawable;
    }

    // Draws the layered background, stretched to its bounds, into a new bitmap of the requested
    // size; both dimensions must be positive for createBitmap.
    public static Bitmap layeredBackgroundBitmap(Context context, int width, int height) {
        Drawable layeredDrawableBackground = getLayeredBackground(context);

        Bitmap finalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);
        layeredDrawableBackground.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        layeredDrawableBackground.draw(canvas);

        return finalBitmap;
    }

    // Applies the bold typeface to each top-level item in turn; items inside submenus are not
    // visited.
    public static void applyFontToMenu(@NonNull Context context, @NonNull Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            applyFontToMenuItem(context, menuItem);
        }
    }

    // Replaces the title with a copy carrying a TypefaceSpan over the whole text. Any failure,
    // such as a null title, leaves the item unchanged, and the exception is dropped without being
    // reported.
    public static void applyFontToMenuItem(@NonNull Context context, @NonNull MenuItem menuItem) {
        try {
            SpannableString newTitle = new SpannableString(menuItem.getTitle());
            Typeface boldTypeface = getBoldTypeface(context);
            newTitle.setSpan(new TypefaceSpan(boldTypeface), 0, newTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            menuItem.setTitle(newTitle);
        }
        catch (Exception e) {}
    }

    // Null entries are skipped, so optional views can be passed in directly.
    public static void setAlphaAll(float alpha, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setAlpha(alpha);
            }
        }
    }

    // Takes the same values as View.setVisibility, such as VISIBLE or GONE, and skips null views.
    public static void setVisibilityAll(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    // List form of setEnabledViews; null elements are skipped, but the list itself must not be
    // null.
    public static void setEnabledList(boolean enabled, List<View> views) {
        for (View view : views) {
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }

    // Varargs form of setEnabledList, with the same skipping of null views.
    public static void setEnabledViews(boolean enabled, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }

    // Sets both activated and enabled to the same value; a null view is ignored.
    public static void setActivatedAndEnabled(boolean enabled, @Nullable View view) {
        if (view != null) {
            view.setActivated(enabled);
            view.setEnabled(enabled);
        }
    }

    // Enables or disables every descendant, depth first, but not the group passed in.
    public static void setEnabledRecursive(boolean enabled, ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        View currchild;
        for (int i = 0; i < childCount; ++i) {
            currchild = viewGroup.getChildAt(i);
            currchild.setEnabled(enabled);
            if (currchild instanceof ViewGroup) {
                setEnabledRecursive(enabled, (ViewGroup)currchild);
            }
        }
    }

    // Divides the paint's pixel text size by its display density and rounds. For example, 42 px at
    // density 2.625 gives 16.
    public static int getTextSizeSp(TextView textView) {
        TextPaint textPaint = textView.getPaint();
        return Math.round(textPaint.getTextSize() / textPaint.density);
    }

    // Every page needs a title, since toString is called on each one; a null title throws.
    public static String[] getPageTitles(PagerAdapter pagerAdapter) {
        String[] titles = new String[pagerAdapter.getCount()];
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            titles[i] = pagerAdapter.getPageTitle(i).toString();
        }
        return titles;
    }

    // Reads the font's asset path from a string resource and loads it through the shared cache;
    // the regular and bold variants below work the same way.
    @NonNull
    public static Typeface getMediumTypeface(Context context) {
        return ViewUtils.getCachedTypeface(context, context.getString(StringIds.fontPathMedium));
    }

    @NonNull
    public static Typeface getRegularTypeface(Context context) {
        return ViewUtils.getCachedTypeface(context, context.getString(StringIds.fontPathRegular));
    }

    @NonNull
    public static Typeface getBoldTypeface(Context context) {
        return ViewUtils.getCachedTypeface(context, context.getString(StringIds.fontPathBold));
    }

    // The cache is keyed by asset path and held by TrackerApplication. Every caller and context
    // therefore shares a single Typeface per path, created from the assets on first use.
    @NonNull
    public static Typeface getCachedTypeface(Context context, String path) {
        Typeface typeface;
        if (TrackerApplication.typefaceCache.containsKey(path)) {
            typeface = TrackerApplication.typefaceCache.get(path);
        } else {
            typeface = Typeface.createFromAsset(context.getAssets(), path);
            TrackerApplication.typefaceCache.put(path, typeface);
        }

        return typeface;
    }

    // Loads the font through the shared cache and applies it, so repeated calls with the same path
    // reuse one Typeface.
    public static void setFontByAsset(@NonNull TextView textView, @NonNull String fontAssetPath) {
        Typeface typeface = getCachedTypeface(textView.getContext(), fontAssetPath);
        textView.setTypeface(typeface);
    }

    // Index 0 selects bold, 1 selects medium, and any other value falls back to bold. Failures
    // leave the current typeface in place and are dropped without being reported.
    public static void setFontByStyle(@NonNull TextView textView, int styleIndex) {
        try {
            switch (styleIndex) {
                case 0:
                    Typeface boldTypeface = getCachedTypeface(textView.getContext(), textView.getContext().getString(StringIds.fontPathBold));
                    textView.setTypeface(boldTypeface);
                    break;
                case 1:
                    Typeface mediumTypeface = getCachedTypeface(textView.getContext(), textView.getContext().getString(StringIds.fontPathMedium));
                    textView.setTypeface(mediumTypeface);
                    break;
                default:
                    Typeface defaultTypeface = getCachedTypeface(textView.getContext(), textView.getContext().getString(StringIds.fontPathBold));
                    textView.setTypeface(defaultTypeface);
                    break;
            }
        }
        catch (Exception e) {}
    }

    // One CircleDrawable, with a 1 dp border, is shared by every item, so a change made to it
    // shows on all of them.
    public static void setNavigationItemStyle(@NonNull Context context, @NonNull NavigationItem... navigationItems) {
        CircleDrawable backgroundCircle = new CircleDrawable(
                ContextCompat.getColor(context, ThemeManager.getColorResId(context, AttrIds.navigationValueBackgroundColor)),
                ContextCompat.getColor(context, ThemeManager.getColorResId(context, AttrIds.navigationValueBorderColor)),
                (int) DimensionUtils.toPixels(context, 1));
        final int textColor = ThemeManager.getAttrColor(context, AttrIds.navigationValueTextColor);

        for (NavigationItem navigationItem: navigationItems) {
            navigationItem.setValueBackground(backgroundCircle);
            navigationItem.setValueTextColor(textColor);
        }
    }

    // Creates a PasswordConfirmDialog with a title and an icon and shows it, tagged with its
    // class's simple name.
    public static void showTimePickerFragment(FragmentManager fragmentManager) {
        DialogFragment timePickerDialogFragment = PasswordConfirmDialog.createWithTitleId(
                PasswordConfirmDialog.class, StringIds.Update_Time, ResourceIds.ic_delete_input);
        // A new transaction is passed to show, which adds the dialog and commits the transaction.
        timePickerDialogFragment.show(fragmentManager.beginTransaction(), timePickerDialogFragment.getClass().getSimpleName());
    }

    // Returns the NumberPicker held in currentField of the object stored in owner's objField, but
    // only when currentField has the wanted name. Otherwise, or on any reflection failure, it
    // returns null.
    private static NumberPicker findPickerField(Object owner, Field objField, Field currentField, String fieldName) {
        try {
            if (TextUtils.equals(currentField.getName(), fieldName)) {
                currentField.setAccessible(true);
                Object subObject = objField.get(owner);
                return (NumberPicker) currentField.get(subObject);
            }
        }
        catch (Exception e) {
            ErrorReporter.logException(e);
        }

        return null;
    }

    // Forwards every argument unchanged to the LimitedTimePickerDialog constructor.
    public static LimitedTimePickerDialog createTimePickerDialog(Context context, int theme, TimePickerDialog.OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
        return new LimitedTimePickerDialog(context, theme, callBack, hourOfDay, minute, is24HourView);
    }

    // When enableLimit is set, the dialog's limits are set to the hour and minute at the moment of
    // creation; how the limit applies is decided by LimitedTimePickerDialog.
    public static LimitedTimePickerDialog createTimePickerDialogWithNow(Context context, int theme, TimePickerDialog.OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView, boolean enableLimit) {
        LimitedTimePickerDialog dialog = createTimePickerDialog(context, theme, callBack, hourOfDay, minute, is24HourView);
        if (enableLimit) {
            Calendar now = Calendar.getInstance();
            dialog.setLimits(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        }

        return dialog;
    }

    // Reads the date picker's private mDelegate by reflection. For each field declared by the
    // delegate's class, it looks for the day, month and year spinners by name and recolors each
    // one found. A field can match at most one name; the other two lookups return null, and
    // setPickerDividerColor writes nothing for them.
    public static void setDatePickerDividerColor(@NonNull DatePicker datePicker, @ColorInt int color) {
        try {
            Field idPickerField = DatePicker.class.getDeclaredField("mDelegate");
            idPickerField.setAccessible(true);

            Object datePickerDelegate = idPickerField.get(datePicker);
            for (Field datePickerDelegateField: datePickerDelegate.getClass().getDeclaredFields()) {
                NumberPicker pickerField = findPickerField(datePicker, idPickerField, datePickerDelegateField, "mDaySpinner");
                setPickerDividerColor(pickerField, color);
                pickerField = findPickerField(datePicker, idPickerField, datePickerDelegateField, "mMonthSpinner");
                setPickerDividerColor(pickerField, color);
                pickerField = findPickerField(datePicker, idPickerField, datePickerDelegateField, "mYearSpinner");
                setPickerDividerColor(pickerField, color);
            }
        }
        catch(Exception e){
            ErrorReporter.logException(e);
        }
    }

    // Finds the media entry of type asset and returns the link of its image format, or else its
    // source format, or else its thumbnail. It returns null when there is no such entry or none of
    // the three formats is found.
    @Nullable
    public static String getAssetImageUrl(@Nullable List<Medium> media) {
        Medium assetMedium = Format.getMediaByTypeSafely(media, "asset");
        if (assetMedium != null) {
            Format format = Format.getFormatByType(assetMedium.getFormats(), Format.Type.IMAGE);
            if (format == null) {
                format = Format.getFormatByType(assetMedium.getFormats(), Format.Type.SOURCE);
            }
            if (format == null) {
                format = Format.getFormatByType(assetMedium.getFormats(), Format.Type.THUMBNAIL);
            }
            if (format != null) {
                return format.getHref();
            }
        }
        return null;
    }

    // Tints the text cursor. It reads the cursor drawable's resource id from a private TextView
    // field, loads that drawable and applies a color filter to it. It then writes it into the
    // editor's private cursor array, using the same drawable for both slots. When the fields are
    // missing or access is refused, the error is reported and the cursor keeps its look.
    public static void setCursorTint(EditText editText, @ColorInt int color) {
        try {
            Field semInsertionHandleDrawableField = TextView.class.getDeclaredField("mCursorDrawableRes");
            semInsertionHandleDrawableField.setAccessible(true);

            int resCursorDrawable = semInsertionHandleDrawableField.getInt(editText);

            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(editText);
            Drawable drawable = ContextCompat.getDrawable(editText.getContext(), resCursorDrawable);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            Drawable[] drawables = {drawable, drawable};

            Field cursorDrawableField = editor.getClass().getDeclaredField("mCursorDrawable");
            cursorDrawableField.setAccessible(true);
            cursorDrawableField.set(editor, drawables);
        }
        catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    // Builds uCrop options whose toolbar, status bar, active widget and toolbar widget colors come
    // from the theme's crop style. Each attribute falls back to a theme color resource, or to
    // white, when it is absent. A compression quality of 100 is the maximum, the least lossy
    // setting.
    public static com.yalantis.ucrop.UCrop.Options createCropOptions(Context context) {
        com.yalantis.ucrop.UCrop.Options options = new com.yalantis.ucrop.UCrop.Options();
        TypedArray typedArray = new ContextWrapper(context).getTheme()
                .obtainStyledAttributes(ThemeManager.getAttrResId(context, AttrIds.cropStyle), StyleableIds.CropStyle);
        // getResourceId returns the fallback id when the attribute is unset, so
        // ContextCompat.getColor always receives a resource id.
        int primaryColor = ContextCompat.getColor(context,
                typedArray.getResourceId(StyleableIds.CropStyle_primaryColor, ThemeManager.getPrimaryColorRes(context)));
        int darkColor = ContextCompat.getColor(context,
                typedArray.getResourceId(StyleableIds.CropStyle_darkColor, ThemeManager.getPrimaryDarkColorResId(context)));
        int accentColor = ContextCompat.getColor(context,
                typedArray.getResourceId(StyleableIds.CropStyle_accentColor, ThemeManager.getPrimaryColorRes(context)));
        int widgetColor = ContextCompat.getColor(context,
                typedArray.getResourceId(StyleableIds.CropStyle_widgetColor, android.R.color.white));
        typedArray.recycle();
        options.setToolbarColor(primaryColor);
        options.setStatusBarColor(darkColor);
        options.setActiveWidgetColor(accentColor);
        options.setToolbarWidgetColor(widgetColor);
        options.setCompressionQuality(100);
        return options;
    }

    // Shows the keyboard when the view gains focus and hides it when the view loses focus. Both
    // actions are posted, so they run after the focus change has finished. This replaces any focus
    // listener already set on the view.
    public static void setFocusKeyboardToggle(@NonNull Context context, @NonNull View view) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                final InputMethodManager imm = (InputMethodManager) context.getSystemService
                        (Context.INPUT_METHOD_SERVICE);
                if (hasFocus) {
                    view.post(new Runnable() {
                        public void run() {
                            // SHOW_FORCED keeps the keyboard open until it is hidden explicitly,
                            // which the lost-focus branch below does.
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                                    InputMethodManager.HIDE_IMPLICIT_ONLY);
                        }
                    });
                }
                else {
                    view.post(new Runnable() {
                        public void run() {
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    });
                }
            }
        });
    }

    // Requests focus first, then asks the dialog's window to show the keyboard once it has input
    // focus. Either argument may be null.
    public static void focusDialogInput(Dialog dialog, @Nullable View focusView) {
        if (focusView != null) {
            focusView.requestFocus();
        }
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        }
    }

    // The input method service is taken from the application context rather than the view's
    // context. A null view does nothing.
    public static void showKeyboard(View view, int flags) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) TrackerApplication.getAppContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, flags);
            }
        }
    }

    // Hiding needs the view's window token; a view that is not attached to a window has none.
    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) TrackerApplication.getAppContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    // Rows match in order, so the disabled row comes first; the negated state_enabled matches
    // whenever the enabled state is absent. A pressed, enabled view then matches the pressed row
    // before the enabled row.
    public static void setButtonTint(Context context, AppCompatButton button) {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled},    // disabled
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_enabled}
        };
        int[] colors = new int[]{
                ThemeManager.getAttrColor(context, AttrIds.colorButtonDisabledBackground),
                ThemeManager.getAttrColor(context, AttrIds.colorButtonPressedBackground),
                ThemeManager.getAttrColor(context, AttrIds.colorButtonBackground)
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);
        button.setSupportBackgroundTintList(colorStateList);
    }

    // Reads the header style named by the theme's headerStyle attribute and applies its colors,
    // text size, padding and square flag to whichever views are not null. The style's two resource
    // ids go to the consumers. The three color attributes must be set, because their -1 fallback
    // is not a color resource.
    public static void applyStyleToViews(@NonNull Context context,
                                        @Nullable TextView titleView,
                                        @Nullable TextView valueView,
                                        @Nullable View firstBackgroundView,
                                        @Nullable View secondBackgroundView,
                                        @Nullable Consumer<Integer> primaryResourceConsumer,
                                        @Nullable Consumer<Integer> secondaryResourceConsumer) {
        int styleId = ThemeManager.getAttrResId(context, AttrIds.headerStyle);
        // When no style is found, this is logged at debug level and nothing is styled.
        if (styleId <= 0) {
            ErrorReporter.logDebug("Cannot find style");
            return;
        }
        TypedArray typedArray = new ContextWrapper(context).getTheme().obtainStyledAttributes(styleId, StyleableIds.HeaderStyle);
        if (typedArray == null) {
            return;
        }
        int backgroundColor = ContextCompat.getColor(context, typedArray.getResourceId(StyleableIds.HeaderStyle_backgroundColor, -1));
        int primaryResourceId = typedArray.getResourceId(StyleableIds.HeaderStyle_primaryResource, -1);
        int titleColor = ContextCompat.getColor(context, typedArray.getResourceId(StyleableIds.HeaderStyle_titleColor, -1));
        int valueColor = ContextCompat.getColor(context, typedArray.getResourceId(StyleableIds.HeaderStyle_valueColor, -1));
        int secondaryResourceId = typedArray.getResourceId(StyleableIds.HeaderStyle_secondaryResource, -1);
        int valueTextSize = typedArray.getDimensionPixelSize(StyleableIds.HeaderStyle_valueTextSize, -1);
        int valuePadding = typedArray.getDimensionPixelSize(StyleableIds.HeaderStyle_valuePadding, -1);
        boolean valueSquare = typedArray.getBoolean(StyleableIds.HeaderStyle_valueSquare, false);

        // Consumers receive the raw id, which is -1 when the style omits it. Consumer errors are
        // reported, so the views below are still styled.
        if (primaryResourceConsumer != null) {
            try {
                primaryResourceConsumer.accept(primaryResourceId);
            }
            catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }
        if (secondaryResourceConsumer != null) {
            try {
                secondaryResourceConsumer.accept(secondaryResourceId);
            }
            catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }
        if (titleView != null) {
            titleView.setTextColor(titleColor);
        }
        if (valueView != null) {
            valueView.setTextColor(valueColor);
            // A value of -1 marks an omitted dimension, and the view keeps its own size. The size
            // is already in pixels, so COMPLEX_UNIT_PX avoids scaling it twice.
            if (valueTextSize != -1) {
                valueView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, valueTextSize);
            }
            if (valuePadding != -1) {
                // Only the horizontal padding comes from the style; the top and bottom are set to
                // 0.
                valueView.setPadding(valuePadding, 0, valuePadding, 0);
            }
            if (valueView instanceof FenveriaSquareTextView) {
                ((FenveriaSquareTextView) valueView).setIsSquare(valueSquare);
            }
        }
        if (firstBackgroundView != null) {
            firstBackgroundView.setBackgroundColor(backgroundColor);
        }
        if (secondBackgroundView != null) {
            secondBackgroundView.setBackgroundColor(backgroundColor);
        }
        // Recycled last, after every value has been read; the views and consumers work only with
        // copies of those values.
        typedArray.recycle();
    }

    // When the support link is enabled, renders the contact prompt string as markdown with link
    // spans and shows the view. Otherwise it hides the view with GONE, so it takes no layout
    // space.
    public static void setupHelpLink(Context context, TextView helpTextView) {
        if (Settings.isSupportLinkEnabled()) {
            MarkdownMessage.setMarkdownTextWithSpan(helpTextView, context.getString(StringIds.prompterContactSupport), new DefaultLinkSpan());
            helpTextView.setVisibility(View.VISIBLE);
        }
        else {
            helpTextView.setVisibility(View.GONE);
        }
    }

    // Returns the platform line separator, or "\n" when the property is not set.
    public static String getLineSeparator() {
        return StringUtils.firstNonNull(System.getProperty("line.separator"), "\n");
    }

    // Only afterTextChanged forwards, passing the whole editable after each change. The watcher is
    // returned so that callers can later remove it with removeTextChangedListener.
    public static TextWatcher addTextChangeListener(EditText editText, Consumer<Editable> consumer) {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    consumer.accept(editable);
                }
                catch (Exception e) {
                    ErrorReporter.logException(e);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {}
        };
        editText.addTextChangedListener(watcher);
        return watcher;
    }

    // Passes the current text on focus change and when Enter is pressed
    public static void setEnterKeyListener(EditText editText, Consumer<Editable> consumer) {
        // The consumer runs on both focus gain and focus loss. This replaces any focus listener
        // already set on the field.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            try {
                consumer.accept(editText.getText());
            }
            catch (Exception e) {
                ErrorReporter.logException(e);
            }
        });
        editText.setOnKeyListener((v, keyCode, event) -> {
            // Only the key-down of Enter triggers, so each press fires once rather than on both
            // down and up. Returning false lets the key still reach the view, which keeps its
            // normal Enter handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                try {
                    consumer.accept(editText.getText());
                }
                catch (Exception e) {
                    ErrorReporter.logException(e);
                }
            }
            return false;
        });
    }

    // Jumps without animation to the last adapter position; does nothing when no adapter is set.
    public static void scrollToLastItem(@NonNull RecyclerView recyclerView) {
        if (recyclerView.getAdapter() != null) {
            recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        }
    }

    // Cache entry for getCachedThemeDrawable: the four colors that act as the key, and the
    // drawable built from them.
    static class ThemeColors {

        /**
         * Not part of equals; set only after the bitmap has been built.
         */
        Drawable themeDrawable;
        int primaryColor;
        int secondaryColor;
        int tertiaryColor;
        int accentColor;

        ThemeColors(int primaryColor, int secondaryColor, int tertiaryColor, int accentColor) {
            this.primaryColor = primaryColor;
            this.secondaryColor = secondaryColor;
            this.tertiaryColor = tertiaryColor;
            this.accentColor = accentColor;
        }

        /**
         * Compares the four colors only, ignoring themeDrawable, and requires exactly the same
         * class.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }

            ThemeColors themeColors = (ThemeColors)object;
            if (primaryColor != themeColors.primaryColor) {
                return false;
            }
            if (secondaryColor != themeColors.secondaryColor) {
                return false;
            }
            if (tertiaryColor != themeColors.tertiaryColor) {
                return false;
            }
            return accentColor == themeColors.accentColor;

        }
    }

    // Passes the view and consumer to StringUtils.tryAcceptView and returns its result.
    public static <T extends View> boolean tryAcceptView(T view, Consumer<T> t) {
        return StringUtils.tryAcceptView(view, t);
    }

    /**
     * Dark status bar icons, for screens whose status bar is light.
     */
    public static void makeStatusBarLight(Activity activity) {
        // Adds the light-status-bar flag on top of the existing flags, so layout or fullscreen
        // flags set earlier stay in place. Nothing happens if the activity has no window.
        Window window = activity.getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
