/*
 * Shows the challenge types of one category as an expandable list of radio-button rows, where only
 * the selected type can expand into a single child row that describes its chosen value.
 * setMediaType replaces the group array, and setSelection records the value and the selected type
 * together; each setter calls notifyDataSetChanged so the list redraws from the new state. A tap
 * on a radio button is not applied here: the click listener only reports the tapped type to
 * OnChoiceSelectedListener, and the rows change once a setter is called with the new choice.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.leaderboard.challenge.model.ChallengeCategory;
import com.ralnoto.tracker.legacy.social.leaderboard.model.ChallengeType;
import com.ralnoto.tracker.legacy.leaderboard.challenge.model.ChallengeValueSource;
import com.ralnoto.tracker.legacy.utils.StringUtils;

public class ChoiceExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Starts empty, so getGroupCount returns 0 until setMediaType supplies the category's types.
     */
    private ChallengeType[] groups = new ChallengeType[0];
    private OnChoiceSelectedListener listener;

    /**
     * Stays null until the first setSelection call; getChild and GroupViewHolder.bind check for
     * that case.
     */
    @NonNull
    private ChallengeValueSource selection;
    @Nullable
    private ChallengeType selectedItem;
    @Nullable
    private ChallengeCategory mediaType;

    private LayoutInflater inflater;

    public ChoiceExpandableAdapter(Context context, OnChoiceSelectedListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public ChallengeType getSelectedItem() {
        return selectedItem;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getGroupCount() {
        return groups.length;
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        // Builds the child label from the selection. A title of "Distance" with value 5 and unit
        // "km" gives "Distance : 5 km", while a value of -1 leaves only "Distance", and with no
        // selection yet the label is an empty string. Both positions are ignored because at most
        // one group has a child.
        return selection == null
                ? ""
                : selection.getTitle()
                + (selection.getValue() != -1
                ? " : " + selection.getValue() + " " + selection.getUnit()
                : "");
    }

    @Override
    public ChallengeType getGroup(int groupPosition) {
        return groups[groupPosition];
    }

    @NonNull
    public ChallengeValueSource getSelection() {
        return selection;
    }

    /**
     * Replaces the value source and the selected type in one step, so the expanded child text
     * always belongs to the selected group. setSelectedItem notifies as well, so the list is told
     * twice.
     */
    public void setSelection(@NonNull ChallengeType type, String questionTitle, String title, int lastValue, String partial) {
        selection = new ChallengeValueSource(questionTitle, title, lastValue, partial);
        setSelectedItem(type);
        notifyDataSetChanged();
    }

    public void setMediaType(@NonNull ChallengeCategory mediaType) {
        this.mediaType = mediaType;
        // Swapping the array changes what getGroupCount and getGroup return, so the old group
        // positions no longer apply until the list redraws.
        groups = mediaType.getChallengeTypes();
        notifyDataSetChanged();
    }

    public void setSelectedItem(@Nullable ChallengeType selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;

        // A recycled row still carries the holder that the ChildViewHolder constructor stored as
        // its tag.
        if (convertView == null) {
            convertView = inflater.inflate(LayoutIds.list_item_choice_sub, parent, false);
            childViewHolder = new ChildViewHolder(convertView);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        childViewHolder.bind(getChild(groupPosition, childPosition));
        return convertView;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the row's type, written in GroupViewHolder.bind.
            ChallengeType group = (ChallengeType) v.getTag();
            // The radio button checks itself on tap. For a type that is not yet selected it is
            // unchecked again, so the checked state follows selectedItem only after the listener
            // and a setter respond.
            if (group != selectedItem) {
                ((AppCompatRadioButton) v).setChecked(false);
            }
            if (group != null) {
                listener.onSelected(group);
            }
        }
    };

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(LayoutIds.list_item_choice, parent, false);
            groupViewHolder = new GroupViewHolder(convertView);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        groupViewHolder.bind(parent, isExpanded, groupPosition);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Compares by reference with the selected item: the selected group has exactly one child
        // and every other group has none, so only that group can expand.
        return groups[groupPosition] == selectedItem ? 1 : 0;
    }

    public interface OnChoiceSelectedListener {
        void onSelected(@NonNull ChallengeType type);
    }

    public class GroupViewHolder {

        private AppCompatRadioButton radioButton;
        private ImageView iconView;
        private View rowView;

        GroupViewHolder(View itemView) {
            itemView.setTag(this);
            radioButton = itemView.findViewById(ViewIds.top_checkbox);
            iconView = itemView.findViewById(ViewIds.arrow_icon);
            rowView = itemView.findViewById(ViewIds.rootView);
        }

        void bind(View parentView, boolean isExpanded, int groupPosition) {
            ChallengeType group = groups[groupPosition];
            // This flag only gates the arrow icon; the checked and enabled states below compare
            // with selectedItem by reference.
            boolean selected = group.equals(selectedItem);

            radioButton.setTag(group);
            radioButton.setOnClickListener(clickListener);
            radioButton.setText(parentView.getContext().getString(group.getTitleResId()));

            // The arrow appears only for the selected type, only once a selection with a non-empty
            // title exists, and never in the PHOTO category.
            if (selected && selection != null && !StringUtils.isEmpty(selection.getTitle()) && !ChallengeCategory.PHOTO.equals(mediaType)) {
                final int icon = isExpanded ? DrawableIds.arrow_up : DrawableIds.arrow_down;
                iconView.setImageResource(icon);
                iconView.setVisibility(View.VISIBLE);
                // The lambda captures isExpanded from this bind, so the toggle depends on the
                // group view being bound again after each expand or collapse.
                iconView.setOnClickListener((view) -> {
                    if (isExpanded) {
                        ((ExpandableListView) parentView).collapseGroup(groupPosition);
                    } else {
                        ((ExpandableListView) parentView).expandGroup(groupPosition, true);
                    }
                });
            } else {
                iconView.setVisibility(View.GONE);
            }

            radioButton.setChecked(group == selectedItem);
            // Only the selected row's root view is enabled.
            rowView.setEnabled(group == selectedItem);
        }
    }

    public static class ChildViewHolder {
        private AppCompatTextView textView;

        ChildViewHolder(View itemView) {
            // Storing the holder as the tag lets getChildView recover it for recycled rows.
            itemView.setTag(this);
            textView = itemView.findViewById(ViewIds.title);

        }

        void bind(String text) {
            textView.setText(text);
        }
    }
}
