/*
 * Shows one slider per feeling label, in an order shuffled once per adapter, and records each
 * answer in a Feelings object at the label's index in the unshuffled array. Each slider row keeps
 * its shuffled position in the container tag and sets that container as the seek bar's tag; this
 * is how the shared listener finds which label moved. Once the user has moved every label, the
 * completion listener fires. notifyDataSetChanged discards all answers, so values given to
 * setFeelings last only until the next call.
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

import com.ralnoto.tracker.legacy.ArrayRes2;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.callbacks.SimpleSeekBarListener;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.model.beans.Feelings;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeelingsAdapter extends BaseAdapter {

    private List<String> labels;
    private List<String> shuffledLabels;
    /**
     * Keys are unshuffled label indexes. When its size reaches labels.size(), completion is
     * triggered.
     */
    private Map<Integer, Boolean> answered;
    private Feelings feelings;
    private LayoutInflater inflater;
    private OnCompleteListener completionListener;

    public FeelingsAdapter(Context context, OnCompleteListener completionListener) {
        // Two separate arrays are loaded, so shuffling the second leaves the first in resource
        // order; answers are always keyed by the first.
        labels = Arrays.asList(context.getResources().getStringArray(ArrayRes2.feelingLabels));
        shuffledLabels = Arrays.asList(context.getResources().getStringArray(ArrayRes2.feelingLabels));
        Collections.shuffle(shuffledLabels);
        answered = new HashMap<>();
        feelings = new Feelings(0.5f);
        inflater = LayoutInflater.from(context);
        this.completionListener = completionListener;
    }

    public Feelings getFeelings() {
        return feelings;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        SliderHolder sliderHolder;


        if (convertView == null) {

            convertView = inflater.inflate(ResourceIds3.feelingSliderItem, parent, false);
            sliderHolder = new SliderHolder(convertView);


        } else {
            // Recycled views carry the SliderHolder that its constructor set as their tag.
            sliderHolder = (SliderHolder) convertView.getTag();
        }

        sliderHolder.bind(position);


        return convertView;
    }


    private SimpleSeekBarListener seekListener = new SimpleSeekBarListener() {
        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress, boolean fromUser) {

            // Only user moves count. The setProgress call in bind also reaches this listener and
            // must not record an answer.
            if (fromUser) {

                View container = (View) seekBar.getTag();

                int position = (int) container.getTag();

                // Progress is scaled by a tenth: a progress of 7 is stored as 0.7.
                feelings.setAnswer(labels.indexOf(shuffledLabels.get(position)), (float) ((double) progress / 10d));

                container.setBackground(ViewUtils.wrapAndTintDrawable(container.getContext(), ResourceIds2.feelingBackground, ThemeManager.getPrimaryColorRes(container.getContext())));

                answered.put(labels.indexOf(shuffledLabels.get(position)), true);

                // After every label is answered, each further user move calls onComplete again,
                // because the size stays equal. If two labels are equal, indexOf maps both to the
                // same key, and the size cannot reach the label count.
                if (answered.size() == labels.size())
                    completionListener.onComplete();

            }
        }
    };

    public void setFeelings(Feelings feelings) {
        this.feelings = feelings;
    }

    @Override
    public void notifyDataSetChanged() {
        // Every refresh starts over with a new Feelings built with 0.5f and no answered labels.
        feelings = new Feelings(0.5f);
        answered.clear();
        super.notifyDataSetChanged();
    }

    public interface OnCompleteListener {

        void onComplete();
    }

    public class SliderHolder {

        private TextView labelView;
        private AppCompatSeekBar seekBar;
        private View container;

        public SliderHolder(View convertView) {
            convertView.setTag(this);
            labelView = (TextView) convertView.findViewById(ViewIds.feelingLabel);
            seekBar = (AppCompatSeekBar) convertView.findViewById(ViewIds.feelingSeekBar);
            Drawable thumb = ViewUtils.wrapAndTintDrawable(convertView.getContext(),
                    ResourceIds2.seekBarThumb,
                    ThemeManager.getColorResId(convertView.getContext(), ResourceIds.seekBarThumbTint));
            seekBar.setThumb(thumb);
            container = convertView.findViewById(ViewIds.feelingContainer);
        }

        public void bind(int position) {

            int realPosition = labels.indexOf(shuffledLabels.get(position));

            labelView.setText(shuffledLabels.get(position));

            ErrorReporter.logWarning("setupData1", "realPosition=" + realPosition + " " + feelings.toString());

            // Reverses the listener's scaling: a stored 0.7 gives progress 7. A label with no
            // answer starts at 0.
            int progress = feelings.getAnswer(realPosition) != null ? (int) Math.round(feelings.getAnswer(realPosition) * 10.0) : 0;

            seekBar.setProgress(progress);

            // Tags are set again on every bind because a recycled row can now show a different
            // position.
            container.setTag(position);
            seekBar.setTag(container);
            seekBar.setOnSeekBarChangeListener(seekListener);


            // Answered rows get the primary-color tint and others the plain background, so a
            // recycled row loses the tint of the label it showed before.
            if (answered.containsKey(labels.indexOf(shuffledLabels.get(position)))) {
                container.setBackground(ViewUtils.wrapAndTintDrawable(container.getContext(), ResourceIds2.feelingBackground, ThemeManager.getPrimaryColorRes(container.getContext())));
            } else {
                container.setBackground(container.getResources().getDrawable(ResourceIds2.feelingBackground));
            }

        }

    }

}
