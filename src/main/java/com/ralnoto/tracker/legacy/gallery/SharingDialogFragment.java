/*
 * Shows a dialog that shares one workout, optionally with a photo painted onto a share overlay.
 * onCreateView takes the last path segment of the self link argument as the workout id and
 * prepares a details request; onViewCreated runs it, builds photo entries from the matching
 * workout's media, then either shares at once (share mode MORE or empty) or shows a child gallery
 * fragment. Choosing a gallery image or finishing a crop loads a preview through Picasso into
 * previewTarget, which renders composedBitmap with ShareOverlayPainter. Sharing first makes a
 * private workout public, uploads composedBitmap when the image box is checked, then dismisses,
 * hands the share on and finishes the host activity.
 */
package com.ralnoto.tracker.legacy.gallery;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.DialogFragment;

import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.WorkoutCockpitActivity;
import com.ralnoto.tracker.legacy.activities.WorkoutManualEntryActivity;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.holders.GalleryItemHolder;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.Sharing;
import com.ralnoto.tracker.legacy.model.beans.UploadWorkoutRequest;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserMovesResult;
import com.ralnoto.tracker.legacy.model.events.StartSharingEvent;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.network.service.WorkoutService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.rx.LinkUtils;
import com.ralnoto.tracker.legacy.rewards.navigation.CockpitNavigator;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ImageLoader;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.MediaFileUtils;
import com.ralnoto.tracker.legacy.utils.NetworkUtils;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.SocialShareHelper;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.yalantis.ucrop.UCrop;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SharingDialogFragment extends DialogFragment {

    /**
     * Workout id cut from the end of the self link; onNext compares it with the returned workout's
     * id.
     */
    private String selfLinkId;
    /**
     * Overlay-rendered image that shareWithMedia uploads; while it is null the share goes out
     * without media.
     */
    private Bitmap composedBitmap;
    private ShareOverlayPainter imageComposer;

    @Nullable
    private UserMove workout;
    /**
     * Set in onCreateView only when a self link is given; when null, onViewCreated loads nothing.
     */
    private Observable<UserMovesResult> userMovesObservable;

    private ConstraintLayout contentLayout;
    /**
     * Bound to the crop button; shown once a preview bitmap is ready, and a click starts a crop of
     * it.
     */
    private FenveriaImageView loadingView;
    private ImageView previewImage;
    private TextView titleText;
    private CheckBox publicCheckBox;
    private ArrayList<GalleryItemHolder> galleryItems;
    private SharingGalleryFragment galleryFragment;

    /**
     * True when the preview comes from a crop result; passed to the painter and decides whether
     * the bitmap is saved to a file again.
     */
    private boolean fromCrop;
    /**
     * Destination of the crop, assigned on each crop-button click and cached when the crop
     * returns.
     */
    private Uri croppedImageUri;
    private DismissListener dismissListener;

    private String imagePath;
    /**
     * Crop source, set by onUriLoaded once the selected bitmap has been saved to a file; null
     * until then.
     */
    private volatile Uri loadedImageUri;
    /**
     * Kept apart from disposables so onDestroyView can dispose the latest save directly.
     */
    private volatile Disposable imageLoadDisposable;
    private CompositeDisposable disposables = new CompositeDisposable();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Checking the image box fires onPublicToggled, which may already load the stored imagePath;
     * the newly chosen path is then loaded as a non-crop source. The lambda parameter shadows the
     * field, so the imagePath field keeps its earlier value.
     */
    private ResultListener galleryImageCallback = imagePath -> {
        ErrorReporter.logTagged(SharingDialogFragment.class.getSimpleName(), "@@@ ISharingGalleryImageCallback obtainedGalleryImagePathForSharing imagePath = " + imagePath);
        if (!publicCheckBox.isChecked()) {
            publicCheckBox.setChecked(true);
        }
        applyPreviewLayout();
        fromCrop = false;
        loadPreviewImage(imagePath);
    };

    /**
     * Kept in a field because Picasso holds a Target only by weak reference; a local Target could
     * be collected before the load finishes.
     */
    private Target previewTarget = new Target() {

        @Override
        public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom from) {
            // The title switches to the with-image text only while the image box is checked.
            if (publicCheckBox.isChecked()) {
                titleText.setText(StringIds.shareWithImage);
            }
            composedBitmap = imageComposer.render(bmp, fromCrop);
            // A non-crop source is written to a file on ApiManager's scheduler so it can later
            // serve as the crop source, and the preview plus crop button update in onUriLoaded on
            // the main thread. A cropped source already lives in a file, so its composed bitmap is
            // shown at once.
            if (!fromCrop) {
                imageLoadDisposable = Observable.fromCallable(() -> MediaFileUtils.saveBitmapToDir(bmp, "selected_image_key.jpg"))
                        .subscribeOn(ApiManager.getScheduler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onUriLoaded,
                                   ErrorReporter::logException);
                disposables.add(imageLoadDisposable);
            } else {
                if (composedBitmap != null) {
                    previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    previewImage.setImageBitmap(composedBitmap);
                    mainHandler.post(this::showLoadingDelayed);
                }
            }
        }

        @Override
        public void onPrepareLoad(Drawable errorDrawable) {
            // Shows the placeholder and hides the crop button until the bitmap arrives.
            previewImage.setImageResource(DrawableIds.imagePlaceholder);
            mainHandler.post(this::hideLoading);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // Failure is only logged; the placeholder stays and the crop button remains hidden.
            ErrorReporter.logThrowable(SharingDialogFragment.class.getSimpleName() + "onBitmapFailed", e);
        }

        // Runs on the main thread through observeOn, so it may touch views; the crop button
        // appears only after the file Uri exists to crop from.
        private void onUriLoaded(Uri imageUri) throws Exception {
            if (composedBitmap != null) {
                previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
                previewImage.setImageBitmap(composedBitmap);
            }
            loadedImageUri = imageUri;
            mainHandler.post(this::showLoading);
        }

        private void showLoading() {
            loadingView.setVisibility(View.VISIBLE);
        }

        private void showLoadingDelayed() {
            loadingView.setVisibility(View.VISIBLE);
        }

        private void hideLoading() {
            loadingView.setVisibility(View.GONE);
        }

    };

    /**
     * Both values travel in the argument bundle: the self link's last path segment becomes the
     * workout id, and the share mode decides whether the dialog shares at once and is passed on
     * with the share.
     */
    public static SharingDialogFragment newInstance(String selfLink, String shareMode) {
        Bundle args = new Bundle();
        args.putString("self_link_key", selfLink);
        args.putString("share mode", shareMode);
        SharingDialogFragment fragment = new SharingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // Removes the window title bar; the layout carries its own title text.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return d;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentLayout = (ConstraintLayout) LayoutInflater.from(getActivity())
                                                         .inflate(LayoutIds.dialogSharing, null);
        titleText = contentLayout.findViewById(ViewIds.shareText);
        publicCheckBox = contentLayout.findViewById(ViewIds.imageCheckBox);
        loadingView = contentLayout.findViewById(ViewIds.cropButton);
        publicCheckBox.setOnCheckedChangeListener(this::onPublicToggled);
        loadingView.setImageDrawable(ViewUtils.tintDrawableWithContext(getContext(), getResources().getDrawable(DrawableIds.cropIcon), ThemeManager.getPrimaryColor(getContext())));
        // The crop button opens the crop screen and the title text acts as the share button.
        loadingView.setOnClickListener(this::onPreviewClicked);
        titleText.setOnClickListener(this::onShareClicked);
        contentLayout.findViewById(ViewIds.cancelButton)
                     .setOnClickListener(this::onCancelClicked);
        previewImage = contentLayout.findViewById(ViewIds.previewImage);

        final Bundle args = getArguments();
        final String workoutIntent = args.getString("self_link_key");

        if (!StringUtils.isEmptyText(workoutIntent)) {
            // split drops trailing empty strings, so both "a/b/42" and "a/b/42/" give the id "42".
            String[] content = workoutIntent.split("/");
            if (content != null && content.length > 0) {
                selfLinkId = content[content.length - 1];
                userMovesObservable = WorkoutService.getInstance()
                                                    .getWorkoutDetails(getContext(), selfLinkId);
            }
        }
        return contentLayout;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the shared progress dialog so it does not stay up while this screen is paused.
        DialogHelper.getInstance()
                    .dismissProgress();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a self link the dialog shows its layout but nothing is loaded and share does
        // nothing.
        if (userMovesObservable == null) {
            return;
        }

        final boolean moreShareMode = isMoreShareMode();
        // In MORE or empty share mode the dialog stays invisible: progress is shown, the dim
        // behind the window is cleared, every view is hidden, and onComplete goes straight to
        // uploadAndShare.
        if (moreShareMode) {
            DialogHelper.getInstance()
                        .showProgress(getContext());
            getDialog().getWindow()
                       .clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            ViewUtils.setVisibilityAll(View.GONE, view);
        }
        disposables.add(userMovesObservable.compose(PagedRequests.ioToMain())
                                         .subscribeWith(new DisposableObserver<UserMovesResult>() {
                                             @Override
                                             public void onNext(UserMovesResult userMovesResult) {
                                                 // Only the first result is used. workout is set
                                                 // before the id check, but gallery entries and the
                                                 // painter are built only when its id equals
                                                 // selfLinkId and it has media.
                                                 if (userMovesResult != null && StringUtils.hasItems(userMovesResult.getData())) {
                                                     workout = userMovesResult.getData()
                                                                              .get(0);
                                                     if (workout != null && !StringUtils.isEmptyText(selfLinkId) && selfLinkId.equals(workout.getId())) {
                                                         if (workout.getMedia() != null) {
                                                             galleryItems = buildGalleryHolders(workout.getMedia(), Format.MediaType.PHOTO);
                                                             if (!galleryItems.isEmpty()) {
                                                                 // The first photo's title becomes the default
                                                                 // preview path, loaded when the image box is
                                                                 // checked.
                                                                 imagePath = galleryItems.get(0)
                                                                                         .getTitle();
                                                             }
                                                             imageComposer = new ShareOverlayPainter(workout);
                                                         }
                                                     }
                                                 }
                                             }

                                             @Override
                                             public void onError(Throwable e) {
                                                 ErrorReporter.logException(e);
                                             }

                                             @Override
                                             public void onComplete() {
                                                 // Runs after onNext; if no matching workout arrived,
                                                 // galleryItems is still null when handed to the
                                                 // gallery fragment.
                                                 if (moreShareMode) {
                                                     uploadAndShare();
                                                 } else {
                                                     galleryFragment = SharingGalleryFragment.newInstance(null, galleryItems);
                                                     galleryFragment.setListener(galleryImageCallback);
                                                     getChildFragmentManager().beginTransaction()
                                                                              .add(ViewIds.galleryContainer, galleryFragment, getClass().getSimpleName())
                                                                              .commit();
                                                 }
                                             }
                                         }));
    }

    @Override
    public void onDestroyView() {
        // Disposing the composite cancels pending requests so no callback touches views after they
        // are gone; anything added to it afterwards is disposed at once.
        disposables.dispose();
        if (imageLoadDisposable != null) {
            imageLoadDisposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener runs before the dialog's own dismissal handling.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        super.onDismiss(dialog);
    }

    /**
     * Unchecking sets the without-image title and returns to the default layout; checking with a
     * known imagePath switches to the preview layout and reloads that image as a non-crop source.
     * Gallery selection is enabled only while the box is checked.
     */
    private void onPublicToggled(CompoundButton compoundButton, boolean isChecked) {
        if (!isChecked) {
            titleText.setText(StringIds.shareWithoutImage);
        }
        if (isChecked && !TextUtils.isEmpty(imagePath)) {
            applyPreviewLayout();
            fromCrop = false;
            loadPreviewImage(imagePath);
        } else {
            applyDefaultLayout();
        }
        if (galleryFragment != null) {
            galleryFragment.setSelectionEnabled(isChecked);
        }
    }

    /**
     * Caches the Uri, shows the placeholder phase with CENTER_INSIDE (switched to FIT_XY once the
     * composed bitmap arrives) and loads into previewTarget. Callers set fromCrop first, because
     * previewTarget reads it when the bitmap arrives.
     */
    public void loadPreviewImage(String path) {
        ImageLoader.cacheImageUri(Uri.parse(path));
        previewImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RequestCreator creator = TrackerApplication.getInstance().getPicasso()
                                    .load(path);
        if (creator != null) {
            creator.into(previewTarget);
        }
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Only these two host types are finished; the cockpit host also opens the cockpit screen, and
     * any other host stays open.
     */
    public void finishHostActivity() {
        if (getActivity() instanceof WorkoutManualEntryActivity) {
            getActivity().finish();
        } else if (getActivity() instanceof WorkoutCockpitActivity) {
            getActivity().finish();
            CockpitNavigator.getInstance().open(getContext());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // 1000 is the request code onPreviewClicked passes to startCrop.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            Uri imageUri = UCrop.getOutput(resultIntent);
            // Caches the destination Uri chosen at crop start, while the preview loads from
            // UCrop's output Uri.
            ImageLoader.cacheImageUri(croppedImageUri);
            if (imageUri != null) {
                applyPreviewLayout();
                fromCrop = true;
                loadPreviewImage(imageUri.toString());
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            try {
                Throwable error = UCrop.getError(resultIntent);
                if (error != null) {
                    ToastUtil.showToast(getActivity(), error.getLocalizedMessage());
                    throw error;
                }
            } catch (Throwable error) {
                ErrorReporter.logException(error);
            }
        }
    }

    private void onPreviewClicked(View view) {
        // The same file in the app's files directory is reused, so each crop overwrites the last;
        // the source is loadedImageUri, set only after a non-crop preview was saved.
        if ((croppedImageUri = createCroppedUri()) != null) {
            startCrop(loadedImageUri, croppedImageUri, 1000);
        }
    }

    private void onShareClicked(View view) {
        uploadAndShare();
    }

    private void onCancelClicked(View view) {
        // Cancels pending loads and uploads before leaving.
        disposables.dispose();
        finishHostActivity();
        dismiss();
    }

    private void uploadAndShare() {
        // Nothing happens until the details request has set workout.
        if (workout == null) {
            return;
        }
        if (NetworkUtils.isConnected()) {
            DialogHelper.getInstance()
                        .showProgress(getContext());
            // A private workout is first updated to public, group and user sharing; shareWithMedia
            // then runs in doOnNext on the io thread with the updated move, and errors close the
            // progress and are reported.
            if (!isPublicWorkout()) {
                final UploadWorkoutRequest request = new UploadWorkoutRequest.Builder().sharing(new Sharing.Builder().thePublic(true)
                                                                                                                     .group(true)
                                                                                                                     .user(true)
                                                                                                                     .build())
                                                                                       .build();
                disposables.add(ApiService.getInstance()
                                        .updateWorkoutSteps(workout, request)
                                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                                        .doOnError(error -> handleUploadError(error))
                                        .doOnNext(userMove -> shareWithMedia(userMove))
                                        .subscribe(userMove -> {
                                        }, ErrorReporter::logException));
            } else {
                shareWithMedia(workout);
            }
        } else {
            // Offline, the user gets a toast and the dialog closes without sharing.
            ToastUtil.showToastResource(getContext(), StringIds.noConnection);
            dismiss();
        }
    }

    private void shareWithMedia(UserMove movie) {
        // Media is uploaded only when the image box is checked and a composed bitmap exists;
        // otherwise the share goes out without an image id.
        boolean uploadNeeded = publicCheckBox.isChecked() && composedBitmap != null;
        if (uploadNeeded) {
            // The upload target is found among the move's links by its media relation.
            final String mediaLink = LinkUrl.findRelativeUrl(movie.getLinks(), "http://fenveria.com/rels#media");
            disposables.add(ApiService.getInstance()
                                    .uploadBitmap(mediaLink, movie.getTime(), "social", composedBitmap)
                                    .compose(PagedRequests.ioToMain())
                                    .subscribeWith(new DisposableObserver<Medium>() {
                                        @Override
                                        public void onNext(Medium media) {
                                            // Shares with the uploaded medium's id; the progress
                                            // closes in onComplete.
                                            dismissAndShare(movie, media.getId());
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            DialogHelper.getInstance()
                                                        .dismissProgress();
                                            ApiErrorUtils.handleGenericError(e, getView(), null);
                                            // On upload failure the host is finished without
                                            // sharing.
                                            finishHostActivity();
                                        }

                                        @Override
                                        public void onComplete() {
                                            DialogHelper.getInstance()
                                                        .dismissProgress();
                                        }
                                    }));
        } else {
            // Posting through titleText moves the share onto the main thread, since this method
            // can run on the io thread after the sharing update.
            titleText.post(() -> shareWithoutMedia(movie));
        }
    }

    private void shareWithoutMedia(UserMove movie) {
        dismissAndShare(movie, null);
    }

    /**
     * Dismisses first; routeShare still reads getActivity and getArguments afterwards.
     */
    private void dismissAndShare(UserMove workout, String imageId) {
        dismiss();
        routeShare(workout, imageId);
    }

    private void routeShare(UserMove workout, String imageId) {
        // In the two workout screens the share is handed over as a sticky event, which a
        // subscriber registering later still receives; elsewhere it is shared directly with the
        // activity.
        if (getActivity() instanceof WorkoutCockpitActivity || getActivity() instanceof WorkoutManualEntryActivity) {
            de.greenrobot.event.EventBus.getDefault()
               .postSticky(new StartSharingEvent(workout, getArguments().getString("share mode"), imageId));
        } else {
            SocialShareHelper.shareToPlatform(getActivity(), workout, getArguments().getString("share mode"), imageId);
        }
        finishHostActivity();
    }

    /**
     * With a media type given (PHOTO here), other types are skipped; each kept medium contributes
     * its thumbnail and source hrefs and its self link. Entries whose built title and path are
     * both empty are left out.
     */
    private ArrayList<GalleryItemHolder> buildGalleryHolders(final List<Medium> mediaItems, @Nullable Format.MediaType mediaType) {
        final ArrayList<GalleryItemHolder> galleryItemHolders = new ArrayList<>();
        for (Medium m : mediaItems) {
            if (mediaType != null && !mediaType.getMediaType()
                                               .equals(m.getType())) {
                continue;
            }
            Format thumbnailFormat = Format.getFormatByType(m.getFormats(), Format.Type.THUMBNAIL);
            Format sourceFormat = Format.getFormatByType(m.getFormats(), Format.Type.SOURCE);
            GalleryItemHolder.Builder builder = new GalleryItemHolder.Builder();
            if (thumbnailFormat != null) {
                builder.thumbnail(thumbnailFormat.getHref());
            }
            if (sourceFormat != null) {
                builder.source(sourceFormat.getHref());
            }
            builder.selfLink(LinkUtils.findHref(m.getLinks(), "self"));
            GalleryItemHolder item = builder.build();
            if (!TextUtils.isEmpty(item.getTitle()) || !TextUtils.isEmpty(item.getPath())) {
                galleryItemHolders.add(item);
            }
        }
        return galleryItemHolders;
    }

    /**
     * Hides the crop button and animates the constraints back to the plain sharing layout.
     */
    private void applyDefaultLayout() {
        mainHandler.post(this::hideLoading);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(getContext(), LayoutIds.dialogSharing);
        TransitionManager.beginDelayedTransition(contentLayout);
        constraintSet.applyTo(contentLayout);
    }

    /**
     * Animates to the preview constraints; the crop button stays hidden until a bitmap is ready.
     */
    private void applyPreviewLayout() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(getContext(), LayoutIds.dialogSharingPreview);
        TransitionManager.beginDelayedTransition(contentLayout);
        constraintSet.applyTo(contentLayout);
    }

    private Uri createCroppedUri() {
        final TrackerApplication instance = TrackerApplication.getInstance();
        return Uri.fromFile(new File(instance.getFilesDir(), "cropped_sharing_image.jpg"));
    }

    /**
     * Missing arguments count as not MORE, so the dialog shows normally.
     */
    private boolean isMoreShareMode() {
        final Bundle arguments = getArguments();
        return arguments != null
               && ("MORE".equals(arguments.getString("share mode")) || "".equals(arguments.getString("share mode")));
    }

    /**
     * A null sharing block or null public flag counts as not public, so uploadAndShare updates
     * sharing first.
     */
    private boolean isPublicWorkout() {
        return workout != null && workout.getSharing() != null && (workout.getSharing()
                                                                          .getThePublic() != null && workout.getSharing()
                                                                                                            .getThePublic());
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void startCrop(Uri croppedImageSrc, Uri destUri, int requestCode) {
        // The crop is fixed at 1.91:1 width to height, and its result returns to this fragment's
        // onActivityResult under the given request code.
        final UCrop.Options options = ViewUtils.createCropOptions(getContext());
        UCrop.of(croppedImageSrc, destUri)
             .withOptions(options)
             .withAspectRatio(1.91f, 1.0f)
             .start(getContext(), this, requestCode);
    }

    /**
     * Declared to throw Exception so it fits the doOnError consumer.
     */
    private void handleUploadError(Throwable error) throws Exception {
        DialogHelper.getInstance()
                    .dismissProgress();
        ApiErrorUtils.handleGenericError(error, getView(), null);
    }

    /**
     * Called on every dismissal, including the cancel and share paths.
     */
    public interface DismissListener {
        void onDismiss();
    }

}
