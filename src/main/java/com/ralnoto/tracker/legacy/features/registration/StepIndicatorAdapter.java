package com.ralnoto.tracker.legacy.features.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.AttrIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

/**
 * Adapter for a step indicator. Each position represents a step in a multi-step process and shows
 * its number; a passed final step shows a check mark instead.
 */
public class StepIndicatorAdapter extends RecyclerView.Adapter<StepIndicatorAdapter.StepViewHolder> {

    /**
     * One state per step, indexed from 0; saved and restored by enum name.
     */
    private StepState[] stepStates;
    private int currentPosition;

    /**
     * Constructor for the step indicator
     * @param totalSteps the amount of expected steps, each position represents a step
     */
    StepIndicatorAdapter(int totalSteps) {
        stepStates = new StepState[totalSteps];

        // totalSteps must be at least 1, because position 0 is written unconditionally and an
        // empty array throws here.
        stepStates[currentPosition] = StepState.CURRENT;

        //first is current, rest is not reached
        for (int i = 1; i < stepStates.length; i++) {
            stepStates[i] = StepState.COMING;
        }
    }

    @Override
    public int getItemCount() {
        return stepStates.length;
    }

    @Override
    public void onBindViewHolder(StepViewHolder holder, int position) {
        // The last position is always treated as the final step, whatever its state.
        holder.bind(stepStates[position], position == stepStates.length - 1, position);
    }

    @Override
    public StepViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(LayoutIds.registrationStepItem, null);

        return new StepViewHolder(view);
    }

    /**
     * Restores the current state given a saved bundle
     * @param savedInstanceState the bundle representing the previous state
     */
    public void restoreState(Bundle savedInstanceState) {
        // currentPosition is restored even when the array is missing; the constructor's states are
        // then kept.
        currentPosition = savedInstanceState.getInt("CURRENT_ACTIVE_ITEM_POSITION_BUNDLE_KEY");

        final String[] loadedItems = savedInstanceState.getStringArray("ITEMS_ARRAY_BUNDLE_KEY");
        if (loadedItems != null) {
            // Each name must match a StepState constant, since valueOf throws
            // IllegalArgumentException otherwise. Renaming a constant breaks bundles saved
            // earlier.
            this.stepStates = StepState.fromNames(loadedItems);
        }

        this.notifyDataSetChanged();
    }

    /**
     * Save the current ui state of the indicator in a bundle, restoring it by calling {@link
     * #restoreState(Bundle)}
     * @param outputBundle the destination where to place the state
     * @return the given bundle
     */
    public Bundle saveState(Bundle outputBundle) {
        outputBundle.putInt("CURRENT_ACTIVE_ITEM_POSITION_BUNDLE_KEY", currentPosition);
        outputBundle.putStringArray("ITEMS_ARRAY_BUNDLE_KEY", StepState.toNames(stepStates));
        return outputBundle;
    }

    /**
     * Set the current step position. Steps before it are passed, steps after it are coming; the
     * current step itself can be set as passed or not.
     * @param step the position of the currently active step
     * @param hasPassedCurrentStep true if the current step has passed, false otherwise
     */
    public void setCurrentStep(int step, boolean hasPassedCurrentStep) {
        // step must be between 0 and getItemCount() - 1 because stepStates[step] is written
        // directly. With 4 steps, setCurrentStep(2, false) gives PASSED, PASSED, CURRENT, COMING;
        // with true the third is PASSED too.
        currentPosition = step;

        //all before current position is passed
        for (int i = 0; i < currentPosition; i++) {
            stepStates[i] = StepState.PASSED;
        }

        //set all states beyond the current position as COMING
        if (currentPosition + 1 < stepStates.length) {
            for (int i = currentPosition + 1; i < stepStates.length; i++) {
                stepStates[i] = StepState.COMING;
            }
        }

        if (hasPassedCurrentStep) {
            stepStates[step] = StepState.PASSED;
        } else {
            stepStates[step] = StepState.CURRENT;
        }

        notifyDataSetChanged();
    }

    /**
     * The possible states each position of the indicator can be in.
     */
    enum StepState {
        COMING, CURRENT, PASSED;


        /**
         * Inverse of toNames, keeping length and order.
         */
        static StepState[] fromNames(String[] array) {
            StepState[] results = new StepState[array.length];
            for (int i = 0; i < array.length; i++) {
                results[i] = StepState.valueOf(array[i]);
            }

            return results;
        }

        static String[] toNames(StepState[] values) {
            String[] results = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                results[i] = values[i].name();
            }

            return results;
        }
    }

    /**
     * Basic ViewHolder for each step position in the indicator.
     */
    static class StepViewHolder extends RecyclerView.ViewHolder {
        private final Character checkMark = '\u2713';
        private StepState state;
        private View itemView;
        private FenveriaTextView numberLabel;
        private View bulletView;

        StepViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;

            numberLabel = itemView.findViewById(ViewIds.stepNumberLabel);
            bulletView = itemView.findViewById(ViewIds.stepBullet);
        }

        public ViewGroup getContentView() {
            return (ViewGroup) itemView;
        }

        /**
         * Applies a step's state (COMING, CURRENT or PASSED) to the views.
         *
         * @param state the state of the current step position
         * @param isFinalStep true if this is the last position; its bullet is hidden and, once passed,
         *                    it shows a check mark
         * @param index the index this step is located in
         */
        void bind(StepState state, boolean isFinalStep, int index) {
            this.state = state;

            // The final step has no bullet after it.
            bulletView.setVisibility(isFinalStep ? View.GONE : View.VISIBLE);

            if (state == StepState.COMING) {
                numberLabel.setEnabled(false);
                numberLabel.setSelected(false);
                // Positions are 0-based but shown 1-based, so index 0 reads "1".
                numberLabel.setText(String.valueOf(index + 1));

                bulletView.setEnabled(false);
                bulletView.setSelected(false);
            } else if (state == StepState.CURRENT) {
                numberLabel.setEnabled(true);
                numberLabel.setSelected(false);
                numberLabel.setText(String.valueOf(index + 1));

                bulletView.setEnabled(false);
                bulletView.setSelected(false);
            } else if (state == StepState.PASSED) {
                if (isFinalStep) {
                    // If the theme lookup fails, the error is logged and the check mark still
                    // shows on the existing background.
                    try {
                        numberLabel.setBackground(ThemeManager.getAttrDrawable(getContentView().getContext(),
                                AttrIds.stepCompletedBackground));
                    } catch (Throwable throwable) {
                        ErrorReporter.logException(throwable);
                    }
                    numberLabel.setText(String.valueOf(checkMark));
                    numberLabel.setEnabled(true);
                    numberLabel.setSelected(true);
                    // The check mark uses the label's hint colour.
                    numberLabel.setTextColor(numberLabel.getCurrentHintTextColor());
                } else {
                    numberLabel.setEnabled(true);
                    numberLabel.setSelected(true);
                    numberLabel.setText(String.valueOf(index + 1));

                    bulletView.setEnabled(true);
                    bulletView.setSelected(true);
                }
            }
        }
    }
}
