/*
 * Checks that DialogHelper.showMoveDialog opens the share sheet fragment and that the UserMove it
 * is given comes back out of the fragment's arguments with its id. Before each test the Facebook
 * SDK is started by hand, with a test app id and client token and with an executor that drops
 * every task. The test then shows the sheet, drains the main looper so the fragment commit runs,
 * finds the fragment by its tag and unwraps the move with Parceler.
 */
package com.ralnoto.tracker.legacy.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.facebook.FacebookSdk;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.utils.DialogHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogParcelTest {

    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    /** The SDK's own start-up provider (merged from its manifest in an Android build) is not run here; its background loads stay off. */
    @Before
    public void startFacebookSdk() {
        FacebookSdk.setApplicationId("share-test");
        FacebookSdk.setClientToken("share-test");
        // The executor ignores every task it is given, so SDK work submitted through it never
        // runs.
        FacebookSdk.setExecutor(task -> { });
        // Called last, so startup sees the id, token and executor set above.
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
    }

    @Test
    public void sharingAMoveOpensTheShareSheetWithTheMove() {
        UserMove move = new UserMove();
        move.id = "move-1";

        DialogHelper.getInstance().showMoveDialog(activity, "https://example.org/share", false, move);
        // The sheet is added by a fragment transaction, and draining the looper commits it.
        shadowOf(Looper.getMainLooper()).idle();

        // The sheet is looked up under its class's simple name, the tag the helper must use when
        // showing it.
        FacebookShareDialog dialog = (FacebookShareDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(FacebookShareDialog.class.getSimpleName());
        assertNotNull("share sheet did not open", dialog);
        // The move sits in the arguments under this key as a Parceler wrapper; unwrap must give
        // back a move with the same id.
        UserMove shared = Parcels.unwrap(dialog.getArguments().getParcelable("SocialSharingFragmentDialog:USER_MOVE"));
        assertEquals("move-1", shared.id);
    }
}
