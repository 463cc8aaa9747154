/*
 * Backs a list of coach settings, one row per label in the coach_settings_labels array, where each
 * row has a label and a seek bar holding that setting's answer. Answers live in a
 * SaveCoachSettingsRequest that starts from default values and is replaced by setInterests. When
 * the user drags a seek bar, the listener writes the answer, marks the row as customized so it
 * gets a tinted background, and notifies the SettingsChangeListener. Row views are reused through
 * a holder stored as the root view's tag.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.ralnoto.tracker.legacy.ArrayIds;
import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.callbacks.SimpleSeekBarListener;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.model.beans.MessageInterests;
import com.ralnoto.tracker.legacy.model.request.SaveCoachSettingsRequest;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoachSettingsAdapter extends BaseAdapter {

    private SaveCoachSettingsRequest settings;

    private List<String> labels;
    private LayoutInflater inflater;
    /**
     * Records each position the user has changed. It is not cleared when setInterests replaces the
     * settings, so those rows keep the customized background.
     */
    private Map<Integer, Boolean> customized;
    private SettingsChangeListener callback;

    public CoachSettingsAdapter(final Context context, SettingsChangeListener callback) {
        this.labels = Arrays.asList(context.getResources().getStringArray(ArrayIds.coach_settings_labels));
        this.customized = new HashMap<>();
        this.settings = new SaveCoachSettingsRequest();
        this.settings.initByDefaultValues();
        this.inflater = LayoutInflater.from(context);
        this.callback = callback;
        // Called once during construction, so the listener hears about the default settings before
        // any user change.
        callback.onSettingsChanged();
    }

    public SaveCoachSettingsRequest getSettings() {
        return settings;
    }

    public void setInterests(MessageInterests interests) {
        this.settings = new SaveCoachSettingsRequest(interests);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The label array alone decides the row count, and each position is also the settings
        // answer index.
        return labels.size();
    }

    /**
     * One listener is shared by all rows. It finds its row through two tags: the seek bar's tag is
     * the inner container, and that container's tag is the Integer position.
     */
    private SimpleSeekBarListener seekBarListener = new SimpleSeekBarListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, final int progress, final boolean fromUser) {
            // Changes made by code, such as setProgress during bind, are ignored here, so only
            // user drags change settings or mark a row customized.
            if (fromUser) {
                final int position = (Integer) ((View) seekBar.getTag()).getTag();
                settings.setAnswer(position, progress);
                customized.put(position, true);
                callback.onSettingsChanged();
            }
        }
    };

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class CoachSettingViewHolder {

        private TextView label;
        private AppCompatSeekBar seekBar;
        private View container;

        /**
         * The root view's tag holds this holder for reuse in getView, while the inner
         * setting_container view's tag later holds the position.
         */
        public CoachSettingViewHolder(View container) {
            container.setTag(this);
            this.label = container.findViewById(ViewIds.setting_label);
            this.seekBar = container.findViewById(ViewIds.setting_seek_bar);
            seekBar.setThumb(ViewUtils.wrapAndTintDrawable(container.getContext(), DrawableIds.seek_bar_thumb,
                    ThemeManager.getColorResId(container.getContext(), ResourceIds.seek_bar_thumb_tint)));
            this.container = container.findViewById(ViewIds.setting_container);
        }

        /**
         * Sets the tags before attaching the listener, so a drag always resolves to the position
         * of the row as currently bound.
         */
        void bind(int position) {
            label.setText(CoachSettingsAdapter.this.labels.get(position));
            final int settingValue = settings.getAnswer(position);
            seekBar.setProgress(settingValue);
            container.setTag(position);
            seekBar.setTag(container);
            seekBar.setOnSeekBarChangeListener(seekBarListener);
            final Context context = this.label.getContext();
            // Customized rows get the customized background tinted with the theme's primary
            // colour; all other rows use the plain setting background.
            Drawable drawable = customized.get(position) != null
                    ? ViewUtils.wrapAndTintDrawable(context, DrawableIds.setting_background_customized, ThemeManager.getPrimaryColorRes(context))
                    : ContextCompat.getDrawable(context, DrawableIds.setting_background);
            container.setBackground(drawable);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no convertView; otherwise the holder stored in
        // its tag is reused and bound again to the new position.
        CoachSettingViewHolder viewHolder;
        View v = convertView;
        if (convertView == null) {
            v = inflater.inflate(LayoutIds.coach_setting_item, parent, false);
            viewHolder = new CoachSettingViewHolder(v);
        } else {
            viewHolder = (CoachSettingViewHolder) convertView.getTag();
        }

        viewHolder.bind(position);

        return v;
    }

    public interface SettingsChangeListener {
        void onSettingsChanged();
    }
}
