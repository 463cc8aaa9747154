/*
 * Starts tutorial tours over an activity. The constructor creates one TutorialOverlay bound to a
 * preference key; start lets the overlay read its steps from the activity, while startTour takes
 * them from the caller. Both set the active flag, which the overlay's close callback clears.
 * showChoiceDialog asks the user whether to take tutorials, stores the answer in TutorialPrefs and
 * starts the given launcher on acceptance. Step describes one highlighted view and the view its
 * tooltip points at.
 */
package com.ralnoto.tracker.legacy.tutorial;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;

import java.util.List;

public class TutorialLauncher {
    /**
     * Set after overlay.start or overlay.startTour returns, and cleared by the onClose callback
     * passed to them.
     */
    private boolean active;
    private TutorialOverlay overlay;

    public TutorialLauncher(@NonNull Activity activity, @NonNull String key) {
        overlay = new TutorialOverlay(activity, key);
    }

    public static void showChoiceDialog(Activity activity, TutorialLauncher launcher) {
        View overlayView = LayoutInflater.from(activity).inflate(ResourceIds3.tutorialIntroduction, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(overlayView)
                .create();
        // Touching outside does not close it, so the dialog goes away only through one of its two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        // Both buttons share one listener that branches on the clicked view's id; in either case
        // the introduction is marked shown and the dialog closes.
        View.OnClickListener buttonListener = view -> {
            int id = view.getId();
            if (id == ViewIds.tutorialDecline) {
                // Decline turns off the optional tutorial keys; setAllTutorials writes ME as false
                // for both answers.
                TutorialPrefs.setAllTutorials(false);
            } else if (id == ViewIds.tutorialAccept) {
                TutorialPrefs.setAllTutorials(true);
                // Accept enables the tutorials and starts the launcher's tour right away.
                launcher.start();
            }
            TutorialPrefs.setIntroductionShown(true);
            dialog.dismiss();
        };
        overlayView.findViewById(ViewIds.tutorialDecline)
                   .setOnClickListener(buttonListener);
        overlayView.findViewById(ViewIds.tutorialAccept)
                   .setOnClickListener(buttonListener);
        dialog.show();
    }

    public boolean isActive() {
        return active;
    }

    public void setCloseListener(@Nullable Listener closeListener) {
        overlay.setCloseListener(closeListener);
    }

    public void start() {
        overlay.start(new Listener() {
            public void onClose() {
                active = false;
            }

            public void onNext() {}
        });
        active = true;
    }

    public void startTour(@Nullable List<Step> steps) {
        overlay.startTour(steps, new Listener() {
            public void onClose() {
                active = false;
            }

            public void onNext() {}
        });
        active = true;
    }

    /**
     * One tour stop: textRes is the tooltip message, anchorId the view to highlight and arrowId
     * the view the tooltip attaches to. When inPager is true, both ids are used as child indexes
     * inside the toolbar's action menu view rather than as view ids.
     */
    public static class Step {
        @StringRes public final int textRes;
        public final int anchorId;
        public final int arrowId;
        public final boolean inPager;

        public Step(@StringRes int textRes, @IdRes int anchorId, @IdRes int arrowId) {
            this.textRes = textRes;
            this.anchorId = anchorId;
            this.arrowId = arrowId;
            this.inPager = false;
        }

        /**
         * This form serves steps inside the action menu, where anchorId and arrowId are child
         * positions, which is why they carry no id annotation.
         */
        public Step(@StringRes int textRes, int anchorId, int arrowId, boolean inPager) {
            this.textRes = textRes;
            this.anchorId = anchorId;
            this.arrowId = arrowId;
            this.inPager = inPager;
        }
    }

    /**
     * The overlay calls onNext each time a step is highlighted, the first step included, and
     * onClose when the tour is finished or closed.
     */
    public interface Listener {
        void onNext();

        void onClose();
    }

}
