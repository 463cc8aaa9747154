/*
 * Adapts a list of DrawerItem entries to DrawerItemView rows in a ListView. The constructor loads
 * two theme styles, one for selected rows and one for the rest; getView applies the matching
 * colors and background to each row from the item's selected flag. Each view is recorded under the
 * position it shows, so setValueAt, showProgressAt and resetItem can change that row's value or
 * spinner in place. Every change ends in notifyDataSetChanged, which also invalidates the ListView
 * so visible rows redraw.
 */
package com.ralnoto.tracker.legacy.drawer;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.mitefen.R;
import com.ralnoto.tracker.legacy.StyleableIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrawerAdapter extends ArrayAdapter<DrawerItem> {

    /**
     * Icon tints are kept as color resource ids and resolved at use, while text colors are
     * resolved to color ints when styles load.
     */
    @ColorRes private int defaultIconTint;
    @DrawableRes private int defaultBackground;
    @ColorRes private int selectedIconTint;
    @DrawableRes private int selectedBackground;
    @ColorInt private int defaultTextColor;
    @ColorInt private int selectedTextColor;
    private Context context;
    private ListView listView;
    private List<DrawerItem> items;
    private int layoutRes;
    /**
     * Position to the view currently showing it; only rows built by getView have entries, so row
     * updates for other positions do nothing.
     */
    private Map<Integer, DrawerItemView> viewsByPosition;

    public DrawerAdapter(@NonNull Context context, @NonNull ListView listView, int resource, @NonNull List<DrawerItem> objects) {
        super(context, resource, objects);
        this.context = context;
        this.listView = listView;
        this.items = objects;
        this.layoutRes = resource;
        viewsByPosition = new HashMap<>(objects.size());
        // Styles are read once, so theme changes after construction are not picked up.
        loadStyles();
    }

    private int getLastIndex() {
        // An empty list gives -1, which matches no position, so no divider is shown.
        return items.size() - 1;
    }

    @NonNull
    private DrawerItemView createItemView(Integer selectedPosition, int position) {
        // getView passes null, so rows always use layoutRes and selection shows only through
        // colors and background.
        if (selectedPosition != null && selectedPosition == position) {
            return new DrawerItemView(context, R.layout.drawer_item_selected);
        } else {
            return new DrawerItemView(context, layoutRes);
        }
    }

    private void loadPrimaryStyle() {
        ContextWrapper contextThemeWrapper = new ContextWrapper(getContext());
        
        // Reads the DrawerSelectedEntry attributes from the style that drawerSelectedEntryStyle
        // resolves to; a missing attribute falls back to the given drawable or the theme's primary
        // color resource.
        TypedArray selectedEntryTypedArray = contextThemeWrapper
                .getTheme()
                .obtainStyledAttributes(
                        ThemeManager.getAttrResId(getContext(), R.attr.drawerSelectedEntryStyle),
                        StyleableIds.DrawerSelectedEntry);
        selectedBackground = selectedEntryTypedArray.getResourceId(StyleableIds.DrawerSelectedEntry_background, R.drawable.drawer_selected_entry_background);
        selectedTextColor = ContextCompat.getColor(
                getContext(),
                selectedEntryTypedArray.getResourceId(StyleableIds.DrawerSelectedEntry_textColor, ThemeManager.getPrimaryColorRes(getContext()))
        );
        selectedIconTint = selectedEntryTypedArray.getResourceId(StyleableIds.DrawerSelectedEntry_iconTint, ThemeManager.getPrimaryColorRes(getContext()));
        // The TypedArray is recycled only after every attribute has been read from it.
        selectedEntryTypedArray.recycle();
    }

    private void loadStyles() {
        loadPrimaryStyle();
        loadSecondaryStyle();
    }

    private void loadSecondaryStyle() {
        ContextWrapper contextThemeWrapper = new ContextWrapper(getContext());
        TypedArray entryTypedArray = contextThemeWrapper
                .getTheme()
                .obtainStyledAttributes(
                    ThemeManager.getAttrResId(getContext(), R.attr.drawerEntryStyle),
                        StyleableIds.DrawerEntry
                );
        defaultBackground = entryTypedArray.getResourceId(StyleableIds.DrawerEntry_background, R.drawable.drawer_entry_background);
        defaultTextColor = ContextCompat.getColor(getContext(), entryTypedArray.getResourceId(
                StyleableIds.DrawerEntry_textColor,
                ThemeManager.getPrimaryColorRes(getContext())
                ));
        defaultIconTint = entryTypedArray.getResourceId(StyleableIds.DrawerEntry_iconTint, ThemeManager.getPrimaryColorRes(getContext()));
        entryTypedArray.recycle();
    }

    public void resetItem(int itemPosition) {
        // Hides both value and spinner, leaving the row blank on the right until setValueAt.
        DrawerItemActions drawerItemActions = viewsByPosition.get(itemPosition);
        if (drawerItemActions != null) {
            drawerItemActions.hideValue();
            drawerItemActions.hideProgress();
            notifyDataSetChanged();
        }
    }

    @Override
    public DrawerItem getItem(int position) {
        return items.get(position);
    }

    public void showProgressAt(int itemPosition) {
        DrawerItemActions actions = viewsByPosition.get(itemPosition);
        if (actions != null) {
            actions.hideValue();
            actions.showProgress();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        DrawerItemView itemView;
        if (convertView == null) {
            itemView = createItemView(null, position);
            convertView = itemView.getRootView();
        } else {
            itemView = (DrawerItemView)convertView;
            // Drops the recycled view's old entry so one view is never listed under two positions;
            // a view that showed position 2 and is reused for 9 leaves only key 9.
            viewsByPosition.values().remove(itemView);
        }
        viewsByPosition.put(position, itemView);
        // Only the last row shows its divider.
        if (position == getLastIndex()) {
            itemView.getDividerView().setVisibility(View.VISIBLE);
        } else {
            itemView.getDividerView().setVisibility(View.GONE);
        }
        itemView.setTitle(items.get(position).getTitle());
        itemView.setIcon(items.get(position).getIconRes());
        Integer value = items.get(position).getValue();
        // A null value leaves the value view as it was.
        if (value != null) {
            itemView.setValue(String.valueOf(value));
        }
        if (items.get(position).selected) {
            itemView.getIconView().setImageTint(selectedIconTint);
            itemView.getTitleTextView().setTextColor(selectedTextColor);
            convertView.setBackgroundResource(selectedBackground);
        } else {
            // The default tint is a color resource, so it is resolved here; the selected branch
            // passes selectedIconTint unresolved.
            ViewUtils.setImageViewTint(context, itemView.getIconView(), ContextCompat.getColor(getContext(), defaultIconTint));
            ViewUtils.setTextColorStates(context, itemView.getTitleTextView(), defaultTextColor);
            convertView.setBackgroundResource(defaultBackground);
        }
        return convertView;
    }

    public void clearSelection() {
        for (DrawerItem drawerItem: items) {
            drawerItem.selected = false;
        }
        notifyDataSetChanged();
    }

    public void setItemSelected(int drawerPosition, boolean selected) {
        // Other items keep their flags, so single selection needs clearSelection first; an
        // out-of-range position such as -1 clears every selection.
        if (drawerPosition >= 0 && drawerPosition < items.size()) {
            items.get(drawerPosition).selected = selected;
            notifyDataSetChanged();
        } else {
            clearSelection();
        }
    }

    public void setValueAt(int itemPosition, int value) {
        DrawerItemActions drawerItemActions = viewsByPosition.get(itemPosition);
        if (drawerItemActions != null) {
            // setValue also hides the spinner, ending a showProgressAt state.
            drawerItemActions.setValue(String.valueOf(value));
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Invalidating forces visible rows to redraw even when the list itself did not change.
        listView.invalidateViews();
    }
}
