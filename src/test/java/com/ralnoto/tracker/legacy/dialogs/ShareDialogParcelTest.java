package com.ralnoto.tracker.legacy.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import com.facebook.FacebookSdk;
import com.ralnoto.tracker.legacy.holders.ChartData;
import com.ralnoto.tracker.legacy.model.ChartDataPoint;
import com.ralnoto.tracker.legacy.model.beans.Bounds;
import com.ralnoto.tracker.legacy.model.beans.Link;
import com.ralnoto.tracker.legacy.model.beans.Max;
import com.ralnoto.tracker.legacy.model.beans.Subject;
import com.ralnoto.tracker.legacy.model.beans.Tag;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserPost;
import com.ralnoto.tracker.legacy.model.beans.coach.PostObject;
import com.ralnoto.tracker.legacy.utils.DialogHelper;

import java.util.Arrays;
import java.util.Collections;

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
        FacebookSdk.setExecutor(task -> { });
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
    }

    /** Opens the share sheet and returns what it carries under key, after a trip through a Parcel. */
    private <T> T sharedThroughParcel(String key) {
        shadowOf(Looper.getMainLooper()).idle();
        FacebookShareDialog dialog = (FacebookShareDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(FacebookShareDialog.class.getSimpleName());
        assertNotNull("share sheet did not open", dialog);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(dialog.getArguments().getParcelable(key), 0);
        parcel.setDataPosition(0);
        Parcelable read = parcel.readParcelable(getClass().getClassLoader());
        parcel.recycle();
        return Parcels.unwrap(read);
    }

    @Test
    public void sharingAMoveOpensTheShareSheetWithTheMove() {
        UserMove move = new UserMove();
        move.id = "move-1";
        move.activity = "running";
        move.distance = 5012.5;
        move.tier = null;
        move.valid = true;
        move.custom = new UserMove.Custom().setFacebookFeeling("great");
        move.bounds = new Bounds();
        move.bounds.max = new Max();
        move.bounds.max.lat = 52.5;
        Link link = new Link();
        link.href = "https://example.org/moves/move-1";
        Tag tag = new Tag();
        tag.value = "park";
        move.tags = Collections.singletonList(tag);
        move.links = Arrays.asList(link);
        move.threeImages = Arrays.asList("a.jpg", null);

        DialogHelper.getInstance().showMoveDialog(activity, "https://example.org/share", false, move);
        UserMove shared = sharedThroughParcel("SocialSharingFragmentDialog:USER_MOVE");

        assertNotSame(move, shared);
        assertEquals("move-1", shared.id);
        assertEquals("running", shared.activity);
        assertEquals(5012.5, shared.distance, 0);
        assertNull(shared.tier);
        assertEquals(true, shared.valid);
        assertEquals("great", shared.getCustom().getFacebookFeeling());
        assertEquals(52.5, shared.bounds.max.lat, 0);
        assertNull(shared.bounds.min);
        assertEquals("park", shared.tags.get(0).value);
        assertEquals("https://example.org/moves/move-1", shared.links.get(0).href);
        assertEquals(Arrays.asList("a.jpg", null), shared.threeImages);
    }

    /** A post's object carries the move fields it inherits, a nested move, and the chart's private series. */
    @Test
    public void sharingAPostKeepsTheInheritedMoveFieldsAndSharedReferences() {
        Subject author = new Subject();
        author.id = "user-7";
        PostObject object = new PostObject();
        object.id = "post-object";
        object.achievement = "first-10k";
        object.subject = author;
        object.innerObject = new UserMove();
        object.innerObject.distance = 10000.0;
        object.innerObject.creator = author;
        UserPost post = new UserPost();
        post.subject = author;
        post.object = object;
        post.chartHolder = new ChartData();
        post.chartHolder.setSeries(Arrays.asList(new ChartDataPoint(1.5f, 1000L)), Collections.<ChartDataPoint>emptyList());

        DialogHelper.getInstance().showPostDialog(activity, "https://example.org/share", "Ten", post);
        UserPost shared = sharedThroughParcel("SocialSharingFragmentDialog:USER_POST");

        PostObject sharedObject = shared.getObject();
        assertEquals("post-object", sharedObject.id);
        assertEquals("first-10k", sharedObject.achievement);
        assertEquals(10000.0, sharedObject.innerObject.distance, 0);
        assertEquals("user-7", shared.getSubject().id);
        assertSame(shared.getSubject(), sharedObject.subject);
        assertSame(shared.getSubject(), sharedObject.innerObject.creator);
        assertEquals(1.5f, shared.getChartHolder().getFirstSeries().get(0).value, 0);
        assertEquals(1000L, shared.getChartHolder().getFirstSeries().get(0).timeMs);
        assertEquals(0, shared.getChartHolder().getSecondSeries().size());
    }
}
