/*
 * Keeps a horizontal list of workout images and handles adding and removing them. Images arrive
 * through onActivityResult, which is also fed by sticky EventBus events while the fragment is
 * resumed. loadGalleryItem reads EXIF orientation and GPS, then registers the image as workout
 * media with the host activity. Removal either calls the API at once through deleteWorkoutMedia
 * or, under a manual-entry host, queues the link in pendingLinks until a
 * CheckWorkoutImageDeletedEvent. itemPosition is shared state: applyIntentExtras and the
 * SyncGalleryEvent handler set it, and every later removal reads it.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.activities.WorkoutCockpitActivity;
import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity;
import com.ralnoto.tracker.legacy.activities.WorkoutManualEntryActivity;
import com.ralnoto.tracker.legacy.adapters.GalleryAdapter;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.features.qrscanner.client.android.image.ImageUriScaler;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.holders.GalleryItemHolder;
import com.ralnoto.tracker.legacy.callbacks.UserSession;
import com.ralnoto.tracker.legacy.model.db.WorkoutMedia;
import com.ralnoto.tracker.legacy.model.events.CheckWorkoutImageDeletedEvent;
import com.ralnoto.tracker.legacy.model.events.OnActivityResultEvent;
import com.ralnoto.tracker.legacy.model.events.SyncGalleryEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWorkoutsEvent;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.sync.WorkoutUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.MediaFileUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class GalleryFragment extends Fragment {
    /**
     * Argument keys written by the factory methods and read back only in onCreateView, so a
     * fragment built without them keeps false for each flag.
     */
    private static final String ADD_FLAG_KEY = "ADD_FLAG";
    private static final String DELETE_POSSIBILITY_KEY = "DELETE_POSSIBILITY";
    private static final String IS_SELF_WORKOUT_KEY = "IS_SELF_WORKOUT";

    private static final String ITEM_LIST_KEY = "ITEM_LIST_TAG";
    private static final String IMAGE_URI_KEY = "IMAGE_URI_BUNDLE_KEY";
    private static final String GALLERY_ITEMS_KEY = "GALLERY_ITEMS_BUNDLE_KEY";

    private GalleryAdapter galleryAdapter;
    private RecyclerView recyclerView;
    private Uri imageUri;
    private String selfLink;
    /**
     * Index of the item to remove, overwritten by each incoming deletion result and read when the
     * removal actually happens, which for API deletes is only after the response.
     */
    private int itemPosition;
    private boolean addFlag;
    private boolean deletePossible;
    private boolean isSelfWorkout;

    /**
     * Self links whose server deletion is postponed while the host is a manual-entry screen, then
     * deleted silently on CheckWorkoutImageDeletedEvent.
     */
    private List<String> pendingLinks = new ArrayList<>();

    /**
     * loadGalleryItem opens the stream on the converted file URI, while the path fallback here
     * resolves the original URI passed in.
     */
    private ExifInterface openExifInterface(Uri imageUri, @Nullable InputStream inputStream) throws IOException {
        if (inputStream != null) {
            //prefer the stream when one is available, otherwise read from the file path
            return new ExifInterface(inputStream);
        }
        return new ExifInterface(MediaFileUtils.queryFilePath(getSafeContext(), imageUri));
    }

    public static GalleryFragment newInstance(boolean addFlag, boolean isSelfWorkout) {
        GalleryFragment fragment = new GalleryFragment();
        Bundle args = new Bundle();
        args.putBoolean(ADD_FLAG_KEY, addFlag);
        args.putBoolean(IS_SELF_WORKOUT_KEY, isSelfWorkout);

        fragment.setArguments(args);
        return fragment;
    }

    public static GalleryFragment newInstanceWithItems(boolean addFlag, boolean isSelfWorkout, ArrayList<GalleryItemHolder> galleryItems) {
        GalleryFragment fragment = new GalleryFragment();
        Bundle args = new Bundle();
        args.putBoolean(ADD_FLAG_KEY, addFlag);
        args.putBoolean(IS_SELF_WORKOUT_KEY, isSelfWorkout);
        args.putParcelableArrayList(ITEM_LIST_KEY, galleryItems);
        fragment.setArguments(args);
        return fragment;
    }

    public static GalleryFragment newInstanceWithDeletion(boolean addFlag, boolean
            deletePossible, boolean isSelfWorkout, ArrayList<GalleryItemHolder> galleryItems){
        // Reuses the item-list factory and adds the deletion flag to the same arguments bundle
        // before the fragment is attached.
        GalleryFragment fragment = newInstanceWithItems(addFlag, isSelfWorkout, galleryItems);
        fragment.getArguments().putBoolean(DELETE_POSSIBILITY_KEY, deletePossible);
        return fragment;
    }

    private void loadGalleryItem(final Uri uri) {
        GalleryItemHolder galleryItem = new GalleryItemHolder();
        // A null URI shows a toast and returns before the try block, so no item is added and the
        // finally block never runs.
        if (uri == null) {
            ToastUtil.showToast(getSafeContext(), getString(StringIds.noImageSelected));
            return;
        }
        galleryItem.setUri(MediaFileUtils.toFileUri(getSafeContext(), uri));
        // Stays 0 if EXIF reading fails; when EXIF opens but has no orientation tag, the default
        // of 1 is used.
        int orientation = 0;
        try (InputStream inputStream = getSafeContext().getContentResolver().openInputStream(galleryItem.getUri())) {
            ExifInterface exif = openExifInterface(uri, inputStream);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            galleryItem.setPosition(orientation);
            galleryItem.setLocation(readLocation(exif));
        } catch (IOException e) {
            ErrorReporter.logException(e);
        } finally {
            // The finally block adds the item even after an IOException, so a picture with
            // unreadable EXIF still appears, only without orientation or location.
            if (getSafeContext() instanceof WorkoutDetailsActivity) {
                WorkoutDetailsActivity activity = (WorkoutDetailsActivity) getSafeContext();
                WorkoutMedia media = WorkoutUtils.createMediaFromUri(activity.getWorkout(), galleryItem.getUri().toString(), orientation);
                if (media != null) {
                    // When stored media points to a different URI, the item is repointed to it and
                    // its orientation reset to 1; for example an item on a.jpg whose media text
                    // names b.jpg ends up showing b.jpg with position 1.
                    if (galleryItem.getUri() == null || !galleryItem.getUri().toString().equals(media.getUriText())) {
                        galleryItem.setUri(MediaFileUtils.toFileUriFromString(getSafeContext(), media.getUriText()));
                        galleryItem.setPosition(1);
                        // The media id is stored as the item's date-added value in both branches.
                        galleryItem.setDateAdded(media.getId());
                        activity.setWorkoutMedia(media);
                    } else {
                        galleryItem.setDateAdded(media.getId());
                        activity.setWorkoutMedia(media);
                    }
                }
            } else if (getSafeContext() instanceof WorkoutCockpitActivity) {
                // Same matching as the details branch, but against the workout in progress, and
                // the media is not handed back to the activity.
                WorkoutMedia currentWorkoutMedia = WorkoutUtils.createMediaFromUri(WorkoutUtils.currentWorkoutOrNull(), galleryItem.getUri().toString(), orientation);
                if (currentWorkoutMedia != null) {
                    if (galleryItem.getUri() == null || !galleryItem.getUri().toString().equals(currentWorkoutMedia.getUriText())) {
                        galleryItem.setUri(MediaFileUtils.toFileUriFromString(getSafeContext(), currentWorkoutMedia.getUriText()));
                        galleryItem.setPosition(1);
                        galleryItem.setDateAdded(currentWorkoutMedia.getId());
                    } else {
                        galleryItem.setDateAdded(currentWorkoutMedia.getId());
                    }
                }
            }
            addGalleryItem(galleryItem);
        }
    }

    @Nullable
    private Location readLocation(@NonNull ExifInterface exif) {
        String latitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
        String longitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);

        // Both GPS tags must be present and getLatLong must return at least two values, otherwise
        // the item gets no location.
        if (latitude != null && longitude != null) {
            double[] latLon = exif.getLatLong();
            if (latLon != null && latLon.length >= 2) {
                Location location = new Location("PICTURE_FROM_FILE_PROVIDER");
                location.setLatitude(latLon[0]);
                location.setLongitude(latLon[1]);
                return location;
            }
        }
        return null;
    }

    /**
     * Falls back from activity to fragment context to the application, so when detached the
     * instanceof checks against host activities all fail and their branches are skipped.
     */
    private Context getSafeContext() {
        Context context = getActivity();
        if (context == null)
            context = getContext();
        if (context == null)
            context = TrackerApplication.getInstance();
        return context;
    }

    private void showRetryDialog(final String selfLink) {
        // The dialog cannot be cancelled, and OK retries a non-silent delete, so each further
        // failure reopens it until the delete succeeds or the user declines.
        new AlertDialog.Builder(getSafeContext(), 5)
                .setTitle(getSafeContext().getString(StringIds.removeMediaTitle))
                .setMessage(getSafeContext().getString(StringIds.removeMediaMessage))
                .setPositiveButton(android.R.string.ok, (dialog, whichButton) -> onRetryConfirmed(selfLink, dialog, whichButton))
                .setNegativeButton(android.R.string.no, null)
                .setCancelable(false)
                .create()
                .show();
    }

    private void onRetryConfirmed(String selfLink, DialogInterface dialogInterface, int i) {
        deleteWorkoutMedia(selfLink, false);
    }

    /**
     * Runs on the main thread after the background scaling in onActivityResult, and the item is
     * added before the final scale call.
     */
    private void handleCapturedUri(Uri scaledUri) throws Exception {
        imageUri = scaledUri;
        loadGalleryItem(imageUri);
        ImageUriScaler.scale(imageUri);
    }

    private void refreshItemFromSync(GalleryAdapter adapter) throws Exception {
        adapter.removeItem(itemPosition);
    }

    private void refreshItemFromSyncWithMedia(long mediaId, GalleryAdapter adapter) throws Exception {
        adapter.removeItem(itemPosition);
        // Besides the list entry, the local database row for that media id is removed too.
        LegacyDbUtils.deleteWorkoutMedia(getContext(), mediaId);
    }

    private void refreshItemAfterManualEntry(GalleryAdapter adapter) throws Exception {
        adapter.removeItem(itemPosition);
    }

    private void refreshItemAfterIntent(GalleryAdapter adapter) throws Exception {
        adapter.removeItem(itemPosition);
    }

    public void addGalleryItem(GalleryItemHolder item) {
        // Without an adapter the item is only logged and dropped, yet the listener below is still
        // told it was added.
        if (galleryAdapter != null) {
            galleryAdapter.addItem(item);
            galleryAdapter.notifyDataSetChanged();
        } else {
            ErrorReporter.logDebug("addGalleryItem: mGalleryAdapter is null");
        }
        if (itemAddedListener != null) {
            itemAddedListener.onItemAdded(item);
        }
    }

    @NonNull
    public List<GalleryItemHolder> getGalleryItems() {
        // Never returns null, so callers can iterate before the view exists.
        return galleryAdapter != null ? galleryAdapter.getItems() : new ArrayList<>();
    }

    private void deleteWorkoutMedia(String selfLink, boolean silent) {
        try {
            Observable<Response<ResponseBody>> deleteObservable = ApiService.getInstance().deleteItemByUrl(selfLink);
            // The progress dialog is dismissed in onError or onComplete, so every path through the
            // subscription closes it.
            DialogHelper.getInstance().showProgress(getSafeContext());
            deleteObservable
                    .subscribeOn(ApiManager.getScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Response>() {
                        @Override
                        public void onError(Throwable e) {
                            DialogHelper.getInstance().dismissProgress();
                            ErrorReporter.logException(e);
                            // Silent deletes, used for queued links, neither retry nor touch the
                            // list on failure.
                            if (!silent)
                                showRetryDialog(selfLink);
                        }

                        @Override
                        public void onNext(Response response) {
                            // Only a 204 reply counts as success, so any other code leaves the
                            // item in place and changes nothing.
                            if (response.code() == 204) {
                                if (!silent && galleryAdapter != null) {
                                    // Removes whatever index itemPosition holds when the response
                                    // arrives, not when the request was made.
                                    galleryAdapter.removeItem(itemPosition);
                                    galleryAdapter.notifyDataSetChanged();
                                }
                                // Posted sticky so subscribers that register later still see that
                                // the workout list changed.
                                EventBus.getDefault().postSticky(new UpdateWorkoutsEvent());
                                CacheManager.instance.markStale(
                                        AnalyticsEvent.GET_WORKOUTS,
                                        AnalyticsEvent.GET_USER_POSTS,
                                        AnalyticsEvent.GET_RECENT_WORKOUTS
                                );
                                ErrorReporter.logError(GalleryFragment.class.getSimpleName(), "media successfully removed");
                            }
                        }

                        @Override
                        public void onComplete() {
                            DialogHelper.getInstance().dismissProgress();
                        }
                    });
        } catch (Exception e) {
            ErrorReporter.logException(e);
            showRetryDialog(selfLink);
            ApiErrorUtils.handleGenericError(e, getView(), null);
        }
    }


    public void applyIntentExtras(Intent data) {
        // A missing position defaults to 0, so the first item is the one affected.
        itemPosition = data.getIntExtra("IMAGE_ITEM_POSITION", 0);
        // A link is needed only when deletion is allowed; otherwise the item is just dropped from
        // the list.
        if (deletePossible && data.hasExtra("IMAGE_SELF_LINK")) {
            selfLink = data.getStringExtra("IMAGE_SELF_LINK");
            if (getSafeContext() instanceof WorkoutManualEntryActivity) {
                // Under a manual-entry host the server delete is deferred but the item leaves the
                // list at once; elsewhere the list changes only after a 204 from the server.
                pendingLinks.add(selfLink);
                StringUtils.tryAccept(galleryAdapter, this::refreshItemAfterManualEntry);
            } else {
                deleteWorkoutMedia(selfLink, false);
            }
        } else {
            StringUtils.tryAccept(galleryAdapter, this::refreshItemAfterIntent);
        }
        StringUtils.tryAccept(galleryAdapter, RecyclerView.Adapter::notifyDataSetChanged);
    }

    public void scrollToEnd() {
        // Requires onCreateView to have run, since recyclerView is assigned there.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            // Scrolls to an index equal to the item count, for example position 3 when three items
            // are stored.
            layoutManager.scrollToPosition(getGalleryItems().size());
        }
    }

    public void setGalleryItems(@Nullable List<GalleryItemHolder> galleryItems) {
        if (galleryAdapter != null) {
            // Replaces the whole list rather than merging.
            galleryAdapter.clear();
            galleryAdapter.addItems(galleryItems);
            galleryAdapter.notifyDataSetChanged();
        } else {
            ErrorReporter.logDebug("setGalleryItems: mGalleryAdapter is null");
        }

    }

    public void updateSelection(GalleryItemHolder selectedItem) {
        for (GalleryItemHolder item : getGalleryItems()) {
            // Marks only the items equal to selectedItem, so an item not in the list clears every
            // selection.
            item.setSelected(item.equals(selectedItem));
        }
    }

    /**
     * Called after every addGalleryItem call, whether or not the adapter stored the item.
     */
    interface OnItemAddedListener {
        void onItemAdded(@NonNull GalleryItemHolder item);
    }

    private OnItemAddedListener itemAddedListener;

    public void setItemAddedListener(OnItemAddedListener itemAddedListener) {
        this.itemAddedListener = itemAddedListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and unknown request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 15:
                    // Request code 15 carries the chosen image as the intent's data URI.
                    loadGalleryItem(data.getData());
                    break;
                case 7:
                    // Request code 7 scales the previously stored imageUri off the main thread,
                    // which depends on imageUri having been restored from saved state or delivered
                    // by the Uri event.
                    ImageUriScaler.scale(getContext(), imageUri)
                            .compose(PagedRequests.ioToMain())
                            .subscribe(this::handleCapturedUri, ErrorReporter::logException);
                    break;
                case 4245:
                    // Request code 4245 carries the position and optional self link of an item to
                    // remove.
                    applyIntentExtras(data);
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved items take precedence over the arguments' item list, so a recreated fragment
        // keeps the user's changes.
        List<GalleryItemHolder> items = null;
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable(IMAGE_URI_KEY);
            items = savedInstanceState.getParcelableArrayList(GALLERY_ITEMS_KEY);
        }
        View v = inflater.inflate(ResourceIds3.fragment_gallery, container, false);
        recyclerView = (RecyclerView) v.findViewById(ViewIds.recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getSafeContext(), LinearLayoutManager.HORIZONTAL, false);
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey(ADD_FLAG_KEY)) {
                addFlag = arguments.getBoolean(ADD_FLAG_KEY);
            }
            if (arguments.containsKey(DELETE_POSSIBILITY_KEY)) {
                deletePossible = arguments.getBoolean(DELETE_POSSIBILITY_KEY);
            }
            if (arguments.containsKey(IS_SELF_WORKOUT_KEY)) {
                isSelfWorkout = arguments.getBoolean(IS_SELF_WORKOUT_KEY);
            }
        }
        galleryAdapter = new GalleryAdapter(this, 8, addFlag, isSelfWorkout);
        // If state was saved with no items, none are stored, so the argument list is ignored as
        // well and an emptied gallery stays empty after recreation.
        if (savedInstanceState != null) {
            if (items != null) {
                galleryAdapter.addItems(items);
            }
        } else if (arguments != null && arguments.containsKey(ITEM_LIST_KEY)) {
            galleryAdapter.addItems(arguments.getParcelableArrayList(ITEM_LIST_KEY));
        }

        recyclerView.setAdapter(galleryAdapter);
        recyclerView.setLayoutManager(layoutManager);
        return v;
    }


    @Override
    public void onDetach() {
        // Cancels the adapter's outstanding requests before the fragment loses its host.
        StringUtils.tryAccept(galleryAdapter, GalleryAdapter::cancelRequests);
        super.onDetach();
    }

    public void onEventMainThread(OnActivityResultEvent event) {
        // Replays results delivered over EventBus through the normal handler, then removes the
        // sticky event so it is not handled again.
        onActivityResult(event.getRequestCode(), event.getResultCode(), event.getData());
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, events are received only while the fragment is resumed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Reopens the picker whatever the grant results are.
        StringUtils.tryAccept(galleryAdapter, GalleryAdapter::showPickerDialog);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded so an already registered fragment is not registered a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Under a manual-entry host the list is moved to its end each time the fragment resumes.
        if (getSafeContext() instanceof WorkoutManualEntryActivity) {
            scrollToEnd();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(IMAGE_URI_KEY, imageUri);
        List<GalleryItemHolder> galleryItems = getGalleryItems();
        // An empty list is not saved, which is why onCreateView can get null items with non-null
        // saved state.
        if (!StringUtils.isNullOrEmpty(galleryItems)) {
            outState.putParcelableArrayList(GALLERY_ITEMS_KEY, new ArrayList<>(galleryItems));
        }
    }

    public void onEventMainThread(CheckWorkoutImageDeletedEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        // Each queued link is deleted silently, so failures show no dialog and the list is not
        // changed.
        if (StringUtils.hasItems(pendingLinks)) {
            for (String link : pendingLinks) {
                deleteWorkoutMedia(link, true);
            }
        }
    }

    public void onEventMainThread(SyncGalleryEvent event) {
        // The event bundle carries the same position and link keys as the 4245 result intent, with
        // 0 as the default position.
        itemPosition = event.data.getInt("IMAGE_ITEM_POSITION", 0);
        String selfLink = event.data.getString("IMAGE_SELF_LINK");
        String localUri = event.data.getString("IMAGE_LOCAL_URI");
        long mediaId = event.mediaId;

        if (getSafeContext() instanceof UserSession) {
            Uri sourceUri = event.data.getParcelable("IMAGE_LOCATION_SOURCE_URI");
            if (sourceUri != null) {
                UserSession userSession = (UserSession) getSafeContext();
                userSession.setAvatar(sourceUri);
            }
        }
        String copyUri = event.data.getString("IMAGE_COPY_URI");
        // Removes a temporary copy from the media store when the event names one.
        if (copyUri != null) {
            File toDelete = new File(MediaFileUtils.queryFilePath(getSafeContext(), Uri.parse(copyUri)));
            MediaFileUtils.deleteFromMediaStore(getSafeContext(), toDelete);
        }

        // Deletion applies when allowed and the event has either a server link or a local URI; in
        // every other case the item and its database row are removed directly.
        if (deletePossible && (!TextUtils.isEmpty(selfLink) || !TextUtils.isEmpty(localUri))) {
            this.selfLink = selfLink;
            if (getSafeContext() instanceof WorkoutManualEntryActivity) {
                pendingLinks.add(this.selfLink);
                StringUtils.tryAccept(galleryAdapter, this::refreshItemFromSync);
            } else {
                // With only a local URI, the link is looked up from the stored media row by id.
                if (TextUtils.isEmpty(this.selfLink) && !TextUtils.isEmpty(localUri)) {
                    WorkoutMedia media = LegacyDbUtils.getWorkoutMedia(mediaId);
                    if (media != null) {
                        this.selfLink = media.getSelfLink();
                    }
                }
                // Without a link no server call is made, so the list is not updated here and only
                // the database row is removed.
                if (!TextUtils.isEmpty(this.selfLink)) {
                    deleteWorkoutMedia(this.selfLink, false);
                }
                LegacyDbUtils.deleteWorkoutMedia(getContext(), mediaId);
            }
        } else {
            StringUtils.tryAccept(galleryAdapter, item -> refreshItemFromSyncWithMedia(mediaId, item));
        }
        StringUtils.tryAccept(galleryAdapter, RecyclerView.Adapter::notifyDataSetChanged);
    }

    public void onEventMainThread(Uri imageUri) {
        // Stores the capture target that request code 7 later scales, and removes the sticky event
        // so it is not delivered again.
        this.imageUri = imageUri;
        EventBus.getDefault().removeStickyEvent(imageUri);
    }
}
