/*
 * Drives the tutorial flow on a rewards history screen under Robolectric. A TutorialLauncher built
 * for the POINTS tutorial opens a choice dialog, and accepting or declining it is checked against
 * the flags read back through TutorialPrefs. Accepting is expected to start a tour that a next
 * control advances step by step. A third test shows the TutorialDialog fragment, reads the titles
 * of its rows, unchecks one and confirms, then checks which flags were saved.
 */
package com.ralnoto.tracker.legacy.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.rewards.RewardsHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void acceptingTheIntroductionEnablesTheTutorialsAndRunsTheScreensTourToItsEnd() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the launcher and dialogs look them up.
        RewardsHistoryActivity activity = Robolectric.buildActivity(RewardsHistoryActivity.class).setup().get();
        TutorialLauncher launcher = new TutorialLauncher(activity, TutorialPrefs.POINTS);

        TutorialLauncher.showChoiceDialog(activity, launcher);
        // getLatestDialog returns the most recently shown dialog, which is the introduction opened
        // on the line above.
        Dialog introduction = ShadowDialog.getLatestDialog();
        introduction.findViewById(ViewIds.tutorialAccept).performClick();

        // Accepting records the introduction as shown and is expected to switch the COACH tutorial
        // on as well.
        assertTrue(TutorialPrefs.isIntroductionShown());
        assertTrue(TutorialPrefs.isShown(TutorialPrefs.COACH));
        assertTrue(launcher.isActive());
        // The next control is clicked once per extra item on the screen; with three extra items
        // that makes three clicks, after which the tour is expected to be over.
        for (int step = 0; step < activity.getExtraItems().size(); step++) {
            activity.findViewById(ViewIds.tutorialNext).performClick();
        }
        // At the end of the tour the launcher is inactive, the POINTS flag reads false and the
        // next control has left the view hierarchy.
        assertFalse(launcher.isActive());
        assertFalse(TutorialPrefs.isShown(TutorialPrefs.POINTS));
        assertNull(activity.findViewById(ViewIds.tutorialNext));
    }

    @Test
    public void decliningTheIntroductionTurnsEveryTutorialOffWithoutATour() {
        RewardsHistoryActivity activity = Robolectric.buildActivity(RewardsHistoryActivity.class).setup().get();
        TutorialLauncher launcher = new TutorialLauncher(activity, TutorialPrefs.POINTS);

        TutorialLauncher.showChoiceDialog(activity, launcher);
        ShadowDialog.getLatestDialog().findViewById(ViewIds.tutorialDecline).performClick();

        // Declining still records the introduction as shown, but COACH stays off and no tour view
        // is added.
        assertTrue(TutorialPrefs.isIntroductionShown());
        assertFalse(TutorialPrefs.isShown(TutorialPrefs.COACH));
        assertFalse(launcher.isActive());
        assertNull(activity.findViewById(ViewIds.tutorialNext));
    }

    @Test
    public void theTutorialDialogListsTheOfferedTutorialsAndSavesTheChoicesOnConfirm() {
        RewardsHistoryActivity activity = Robolectric.buildActivity(RewardsHistoryActivity.class).setup().get();
        // Every flag is turned on first, so unchecking the first row below changes COACH from true
        // to false.
        TutorialPrefs.setAllTutorials(true);
        TutorialDialog dialogFragment = TutorialDialog.newInstance();
        dialogFragment.show(activity.getSupportFragmentManager(), TutorialDialog.class.getSimpleName());
        // Idling the main looper commits the fragment transaction and creates the dialog, so
        // getDialog does not return it before it exists.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = dialogFragment.getDialog();
        RecyclerView list = dialog.findViewById(ViewIds.tutorialList);

        List<String> titles = new ArrayList<>();
        // Only child rows already attached to the RecyclerView are read, which covers all three
        // offered tutorials here.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(ViewIds.tutorialCheckBox)).getText().toString());
        }
        assertEquals(Arrays.asList(activity.getString(StringIds.tutorialCoach), activity.getString(StringIds.tutorialTrack),
                activity.getString(StringIds.tutorialSocial)), titles);

        ((CheckBox) list.getChildAt(0).findViewById(ViewIds.tutorialCheckBox)).setChecked(false);
        // The positive button is found by its label rather than by a fixed id, so the test clicks
        // whichever of the three standard dialog button slots shows the confirm text.
        String confirm = activity.getString(StringIds.dialogPositiveButton);
        for (int id : new int[]{android.R.id.button1, android.R.id.button2, android.R.id.button3}) {
            TextView button = dialog.findViewById(id);
            if (button != null && confirm.contentEquals(button.getText())) {
                button.performClick();
            }
        }
        // The unchecked first row maps to COACH and is saved as off, while TRACK, left checked,
        // stays on.
        assertFalse(TutorialPrefs.isShown(TutorialPrefs.COACH));
        assertTrue(TutorialPrefs.isShown(TutorialPrefs.TRACK));
    }
}
