/*
 * Shows the signed-in user's header: an avatar, an optional header image, a location line with
 * flag and city, a temperature, and three progress sections hosted in a child fragment. A factory
 * method stores mode flags and optional header data in the arguments, and onCreateView reads them
 * before initViews wires the views and setUserHeader draws the data. Editing an image goes from an
 * edit button through a permission check and a consent dialog to onActivityResult, which starts a
 * UCrop crop and then hands the cropped file to imageUploadListener, by default uploadImage. A
 * successful upload stores the new href in the settings and posts a HeaderRefreshEvent through
 * EventBus, so the header redraws while the fragment is between onResume and onPause. The image
 * flow keeps its state in fields across these callbacks (imageUri, croppedUri, imagePicked,
 * loadingImage), and every upload subscription lives in disposables, which onDestroyView clears.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.DimenIds2;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.BodyActivity;
import com.ralnoto.tracker.legacy.activities.FeelingsActivity;
import com.ralnoto.tracker.legacy.activities.LifestyleActivity;
import com.ralnoto.tracker.legacy.activities.MeOverviewActivity;
import com.ralnoto.tracker.legacy.activities.NavigationDrawerActivity;
import com.ralnoto.tracker.legacy.activities.settings.LocationSettingsActivity;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.dialogs.ConsentDialog;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.UserAction;
import com.ralnoto.tracker.legacy.features.qrscanner.client.android.image.ImageUriScaler;
import com.ralnoto.tracker.legacy.holders.NavigationSectionDataItem;
import com.ralnoto.tracker.legacy.holders.UserHeaderData;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.Location;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.PermissionManager;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.CircleTransformation;
import com.ralnoto.tracker.legacy.utils.ImageLoader;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.view.UiIconView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.yalantis.ucrop.UCrop;

import de.greenrobot.event.EventBus;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import org.parceler.Parcels;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.HttpException;

/**
 * Implements OnClickListener so the location container and the three section items all send their
 * clicks to onClick; the edit buttons and the overview arrow use the separate listeners instead.
 */
public class UserHeaderFragment extends Fragment implements View.OnClickListener {

    private ImageView flagImage;
    private TextView locationLabel;
    private TextView cityText;
    private TextView temperatureText;
    private ImageView avatarImage;
    private UiIconView editHeaderButton;
    private UiIconView editAvatarButton;
    private NavigationSectionsFragment sectionsFragment;
    private NavigationSectionDataItem lifestyleItem;
    private NavigationSectionDataItem bodyItem;
    private NavigationSectionDataItem feelingsItem;
    /**
     * Looked up by id in initViews and null-checked before every use, so a layout without this
     * view still works.
     */
    @Nullable
    private ImageView headerImage;
    private ImageView iconImage;
    /**
     * These three mode flags come from the arguments in onCreateView and must be set before
     * initViews runs, because initViews picks button and row visibility from them.
     */
    private boolean editImageMode;
    private boolean onlyHeaderMode;
    private boolean conditionalEditMode;
    /**
     * Never null: the constructor creates an empty instance, and both setUserHeader and
     * onCreateView only replace it with a non-null value.
     */
    private UserHeaderData userHeaderData;
    /**
     * Created lazily on the first load and reused afterwards, so the same instance can be passed
     * to cancelRequest in onDestroyView.
     */
    private Target avatarTarget;
    private Target headerTarget;
    /**
     * Set to true only in conditional edit mode when an upload starts, and cleared by the upload's
     * onComplete, onError or onNext. While it is true, loadAvatar skips loading and
     * loadHeaderImage shows the default header.
     */
    private boolean loadingImage;
    private View contentView;
    private View rootView;
    /**
     * The upload currently in flight. CompositeDisposable.remove disposes it when a new upload
     * replaces it, so only the newest upload can still update the header.
     */
    private Disposable avatarSubscription;
    /**
     * Holds the cleanup call that onActivityResult starts for imageUri when the user cancels.
     */
    private Disposable uploadSubscription;
    /**
     * Destination of the current crop. Each activity-result case sets it before startCrop, and the
     * upload that follows reads it.
     */
    private Uri croppedUri;
    /**
     * Source image for camera-style flows. onEventMainThread(Uri) and onPictureCaptured set it,
     * and request code 14, request code 7 and the cancel cleanup read it.
     */
    private Uri imageUri;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Null until the first edit-button click, so onRequestPermissionsResult ignores permission
     * results that come before any click. onCameraClick sets true, which leads to
     * showCameraDialog; onGalleryClick sets false.
     */
    private AtomicBoolean galleryRequested;
    /**
     * Marks a profile image chosen in this flow, so the analytics action fires once when the
     * profile crop (request code 2000) succeeds; it is reset right after that.
     */
    private boolean imagePicked;
    /**
     * Public and swappable: a caller can replace the header button's behaviour before the view is
     * created, since initViews reads the field at that time.
     */
    public View.OnClickListener headerClickListener = this::onGalleryClick;
    private View.OnClickListener avatarClickListener = this::onCameraClick;
    /**
     * Can be replaced through setImageUploadListener; onActivityResult always calls it for
     * finished crops, so a replacement takes over the upload completely.
     */
    private ImageUploadListener imageUploadListener = this::uploadImage;
    /**
     * When false, loadHeaderImage clears the header's background and skips loading entirely.
     */
    private boolean headerImageEnabled = true;

    public UserHeaderFragment() {
        userHeaderData = new UserHeaderData();
    }

    /**
     * Empty marker class. uploadImage posts it after a successful upload, and
     * onEventMainThread(HeaderRefreshEvent) answers by redrawing with the current data.
     */
    private class HeaderRefreshEvent {

    }

    /**
     * Resolves the header style attribute from the current theme, reads a text colour and an
     * optional icon from it, and applies them to the two given views and to iconImage. iconImage
     * must already be found before this runs, as initViews does.
     */
    private void applyTheme(TextView record, TextView cityName) {
        final Context context = record.getContext();
        final int styleAttr = ThemeManager.getAttrResId(context, ResourceIds.userHeaderStyleAttr);

        // A non-positive id means the theme does not define the attribute; the views then keep
        // their layout colours and iconImage keeps its default.
        if (styleAttr <= 0) {
            ErrorReporter.logDebug("Cannot find style");
            return;
        }

        final TypedArray ta = new ContextWrapper(context)
                .getTheme().obtainStyledAttributes(styleAttr, StyleableIds.userHeaderStyle);

        if (ta == null) {
            return;
        }


        final int textColorDefault = ta.getResourceId(StyleableIds.userHeaderStyleBaseColor, -1);
        // Falls back to the base colour resource when the specific colour is missing from the
        // style.
        final int textColorId = ta.getResourceId(StyleableIds.userHeaderStyleColor, textColorDefault);
        final int iconId = ta.getResourceId(StyleableIds.userHeaderStyleIcon, -1);
        final int textColor = ContextCompat.getColor(context, textColorId);

        // Recycling is safe here because the resource ids were already copied into local ints.
        ta.recycle();

        record.setTextColor(textColor);
        cityName.setTextColor(textColor);
        // Without an icon in the style, iconImage is hidden rather than left showing a default
        // image.
        if (iconId != -1) {
            iconImage.setImageResource(iconId);
        } else {
            iconImage.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a UCrop request from source to dest, capped at the width and height stored in the
     * given integer resources. The result comes back to this fragment's onActivityResult under
     * request code `wheel`. Equal sizes give a square crop with a circular dim layer, as used for
     * the avatar; unequal sizes give a 16:9 crop, as used for the header.
     */
    private void startCrop(@NonNull Uri source, Uri dest, int width, int at, int wheel) {
        UCrop.Options options = ViewUtils.createCropOptions(getContext());

        int w = getResources().getInteger(width);
        int h = getResources().getInteger(at);

        // The maximum size is read from resources on every call, so changing the dimension
        // resources changes the upload size without code changes.
        UCrop cropManager = UCrop.of(source, dest).withMaxResultSize(w, h);

        if (w == h) {
            cropManager.withAspectRatio(1.0f, 1.0f);
            options.setCircleDimmedLayer(true);
        } else {
            cropManager.withAspectRatio(16f, 9f);
        }

        cropManager.withOptions(options).start(getActivity(), this, wheel);
    }

    /**
     * The file name comes from a string resource in the app's files directory, so every crop of
     * the same kind overwrites the same file.
     */
    private Uri getTempFileUri(int tempFileId) {
        return Uri.fromFile(new File(TrackerApplication.getInstance().getFilesDir(),
                TrackerApplication.getInstance().getResources().getString(tempFileId)));
    }

    /**
     * Creates one section row on a 0 to 1000 scale (0x3e8). The Float progress is truncated by
     * intValue, for example 0.0f gives 0, and the row shares this fragment as its click listener.
     */
    private NavigationSectionDataItem createSectionItem(int titleId, Float at, View.OnClickListener in) {
        NavigationSectionDataItem item = new NavigationSectionDataItem();
        item.setLabelResId(titleId);
        item.setMax(0x3e8);
        item.setProgress(at.intValue());
        item.setClickListener(in);
        item.setAlternateStyle(Settings2.useAlternateSectionStyle());
        return item;
    }

    /**
     * Looks up the views, applies the theme, sets edit-button visibility from the mode flags, and
     * places the section fragment in its container. The mode flags must already be read from the
     * arguments before this runs.
     */
    private void initViews(View root) {
        flagImage = (ImageView) root.findViewById(ViewIds.flagImage);
        locationLabel = (TextView) root.findViewById(ViewIds.locationLabel);
        View location = root.findViewById(ViewIds.locationContainer);
        cityText = (TextView) root.findViewById(ViewIds.cityText);
        temperatureText = (TextView) root.findViewById(ViewIds.temperatureText);
        avatarImage = (ImageView) root.findViewById(ViewIds.avatarImage);
        headerImage = (ImageView) root.findViewById(ViewIds.headerImage);
        editHeaderButton = (UiIconView) root.findViewById(ViewIds.editHeaderButton);
        editAvatarButton = (UiIconView) root.findViewById(ViewIds.editAvatarButton);
        iconImage = (ImageView) root.findViewById(ViewIds.iconImage);
        // Must come after iconImage is assigned above, because applyTheme sets its image or hides
        // it.
        applyTheme(editHeaderButton, editAvatarButton);
        editHeaderButton.setOnClickListener(headerClickListener);
        editAvatarButton.setOnClickListener(avatarClickListener);
        // In edit mode the header button shows when the fragment is header-only, or when header
        // editing is not restricted; the avatar button always shows.
        if (editImageMode) {
            editHeaderButton.setVisibility(onlyHeaderMode || !Settings2.isHeaderEditingRestricted()
                    ? View.VISIBLE : View.GONE);
            editAvatarButton.setVisibility(View.VISIBLE);
        } else {
            editHeaderButton.setVisibility(View.GONE);
            editAvatarButton.setVisibility(View.GONE);
        }
        contentView = root.findViewById(ViewIds.sectionsContainer);
        View offlineLabel = root.findViewById(ViewIds.offlineLabel);
        final UserHeaderFragment me = this;
        rootView = root;
        // The location row only opens location settings when images are editable and the location
        // feature is on.
        if (editImageMode && Settings2.isLocationEnabled()) {
            location.setOnClickListener(me);
        }
        // Header-only mode hides every avatar and location element and overrides the edit-mode
        // visibility set above.
        if (onlyHeaderMode) {
            location.setVisibility(View.GONE);
            cityText.setVisibility(View.GONE);
            avatarImage.setVisibility(View.GONE);
            editAvatarButton.setVisibility(View.GONE);
            offlineLabel.setVisibility(View.GONE);
        }
        // All three items start at 0; updateSectionValues later sets the real progress.
        lifestyleItem = createSectionItem(StringIds.lifestyleTitle, 0.0f, me);
        bodyItem = createSectionItem(StringIds.bodyTitle, 0.0f, me);
        feelingsItem = createSectionItem(StringIds.feelingsTitle, 0.0f, me);

        sectionsFragment = NavigationSectionsFragment.create(new NavigationSectionDataItem[]{lifestyleItem, bodyItem, feelingsItem});
        // replace rather than add, so recreating the view does not stack a second sections
        // fragment in the container.
        FragmentTransactions.commitSafely(getChildFragmentManager().beginTransaction().replace(ViewIds.sectionsContainer, sectionsFragment));
    }

    /**
     * Does anything only when the host is MeOverviewActivity; in any other host the click has no
     * effect.
     */
    private void openMeOverview(View in) {
        if (getActivity() instanceof MeOverviewActivity) ((MeOverviewActivity) getActivity()).refreshFragment();
    }

    /**
     * Checks permissions first. When requestCameraAndStorage returns true the gallery dialog opens
     * at once; otherwise onRequestPermissionsResult opens it later, based on the flag set here.
     */
    private void onGalleryClick(View in) {
        galleryRequested = new AtomicBoolean(false);
        if (PermissionManager.requestCameraAndStorage(getActivity())) {
            showGalleryDialog();
        }
    }

    /**
     * Mirrors onGalleryClick but records true, which onRequestPermissionsResult maps to
     * showCameraDialog.
     */
    private void onCameraClick(View in) {
        galleryRequested = new AtomicBoolean(true);
        if (PermissionManager.requestCameraAndStorage(getActivity())) {
            showCameraDialog();
        }
    }

    /**
     * Records the scaled capture as the crop source, marks a profile image as picked for
     * analytics, and crops it to the profile file with request code 2000.
     */
    private void onPictureCaptured(Uri uri) throws Exception {
        imageUri = uri;
        imagePicked = true;
        croppedUri = getTempFileUri(StringIds.profileImageFileName);
        startCrop(imageUri, croppedUri, DimenIds2.profileImageWidth, DimenIds2.profileImageHeight, 2000);
    }

    /**
     * Both flags default to false, so when the keys are missing the arrow stays invisible (keeping
     * its space) and the header image is gone.
     */
    private void applyArguments(@NonNull View root, @NonNull Bundle args) {
        boolean showArrow = args.getBoolean("UserHeaderFragment:KEY_SHOW_ARROW", false);
        boolean showHeader = args.getBoolean("UserHeaderFragment:KEY_SHOW_HEADER_IMAGE", false);

        root.findViewById(ViewIds.arrow).setVisibility(showArrow ? View.VISIBLE : View.INVISIBLE);
        root.findViewById(ViewIds.headerImage).setVisibility(showHeader ? View.VISIBLE : View.GONE);
        // The temperature text is clickable and focusable only when the arrow shows, so the arrow,
        // the temperature and the overview button all open the overview together.
        root.findViewById(ViewIds.temperatureText).setClickable(showArrow);
        root.findViewById(ViewIds.temperatureText).setFocusable(showArrow);

        if (showArrow) {
            View.OnClickListener onClick = UserHeaderFragment.this::openMeOverview;
            root.findViewById(ViewIds.overviewButton).setOnClickListener(onClick);
            root.findViewById(ViewIds.temperatureText).setOnClickListener(onClick);
            root.findViewById(ViewIds.arrow).setOnClickListener(onClick);
        }
    }

    /**
     * Edit mode with no header data: the fragment starts with an empty UserHeaderData until
     * setUserHeader is called.
     */
    public static UserHeaderFragment newEditImageInstance() {
        Bundle args = new Bundle();
        args.putBoolean("UserHeaderFragment:KEY_IS_EDIT_IMAGE_MODE", true);
        UserHeaderFragment fragment = new UserHeaderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Header-only mode with the header image shown. The data is wrapped with Parceler so it
     * survives recreation through the arguments, and `on` decides whether the image can be edited.
     */
    public static UserHeaderFragment newHeaderInstance(UserHeaderData userHeaderData, boolean on) {
        Bundle args = new Bundle();
        args.putBoolean("UserHeaderFragment:KEY_IS_ONLY_HEADER_MODE", true);
        args.putBoolean("UserHeaderFragment:KEY_IS_EDIT_IMAGE_MODE", on);
        args.putBoolean("UserHeaderFragment:KEY_SHOW_HEADER_IMAGE", true);
        args.putParcelable("UserHeaderFragment:KEY_USER_HEADER_DATA", Parcels.wrap(userHeaderData));
        UserHeaderFragment fragment = new UserHeaderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Conditional edit mode: the edit buttons show only while the matching image is missing or
     * failed to load, and `isContent` also turns on the overview arrow.
     */
    public static UserHeaderFragment newConditionalInstance(boolean isContent) {
        UserHeaderFragment fragment = new UserHeaderFragment();
        Bundle args = new Bundle();
        args.putBoolean("UserHeaderFragment:KEY_IS_CONDITIONAL_EDIT_IMAGE_MODE", true);
        args.putBoolean("UserHeaderFragment:KEY_SHOW_ARROW", isContent);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Picks among three outcomes: a cleared background when the header is disabled, a default
     * image when there is no URL or an upload is running, or a Picasso load into headerTarget.
     */
    private void loadHeaderImage() {
        if (headerImage != null && !headerImageEnabled) {
            headerImage.setBackground(null);
        } else {
            if (headerImage != null) {
                String headerImageUrl = userHeaderData.getHeaderHref();
                // During an upload the default image is shown on purpose, so the old remote header
                // does not flash before the new one arrives.
                if (TextUtils.isEmpty(headerImageUrl) || loadingImage) {
                    if (userHeaderData.isDefaultChallengeHeader()) {
                        ViewUtils.setImageDrawableIfSupported(headerImage, ViewUtils.getDefaultBackgroundDrawable(getContext()));
                    } else {
                        ViewUtils.setImageResourceIfSupported(headerImage, userHeaderData.getDefaultHeaderResId());
                        // In conditional mode, a missing header means the edit button is offered,
                        // unless header editing is restricted.
                        if (conditionalEditMode && !Settings2.isHeaderEditingRestricted()) {
                            editHeaderButton.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (headerTarget == null) {
                        headerTarget = new Target() {

                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                                headerImage.setImageBitmap(bitmap);
                                DialogHelper.getInstance().dismissProgress();
                                // A loaded header hides the conditional edit button; a failed load
                                // shows it again.
                                if (conditionalEditMode) {
                                    editHeaderButton.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onPrepareLoad(Drawable errorDrawable) {

                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                DialogHelper.getInstance().dismissProgress();
                                // On failure the same fallback choice as the empty-URL case is
                                // used, but the default resource is set as the background instead
                                // of as the image.
                                if (userHeaderData.isDefaultChallengeHeader()) {
                                    headerImage.setImageDrawable(ViewUtils.getDefaultBackgroundDrawable(getContext()));
                                } else {
                                    headerImage.setBackground(ContextCompat.getDrawable(getContext(), userHeaderData.getDefaultHeaderResId()));
                                }
                                if (conditionalEditMode) {
                                    editHeaderButton.setVisibility(View.VISIBLE);
                                }
                                ErrorReporter.logException(e);
                            }

                        };
                    }

                    // No transformation is applied to the header, unlike the avatar, which is
                    // cropped to a circle.
                    ImageLoader.loadBitmapCallback(headerImageUrl, headerTarget, null);
                }
            }
        }
    }

    /**
     * Shows the stored temperature rounded to a whole number, for example "21.6" gives "22" and
     * "-0.4" gives "0". A null value leaves the text unchanged, and a non-numeric value makes
     * parseFloat throw.
     */
    private void updateTemperature() {
        if (temperatureText != null) {
            String temperature = TrackerApplication.getInstance().getSettings().getTemperature();
            if (temperature != null) {
                temperature = Integer.toString(Math.round(Float.valueOf(Float.parseFloat(temperature))));
                temperatureText.setText(temperature);
            }
        }
    }

    /**
     * With location disabled, the label and flag are hidden. Otherwise the flag is shown when a
     * resource exists for the country code, the text label is shown when it does not, and "-"
     * replaces the city when it is null or empty.
     */
    private void updateLocation() {
        if (!Settings2.isLocationEnabled()) {
            locationLabel.setVisibility(View.GONE);
            flagImage.setVisibility(View.GONE);
        } else {
            Location location = userHeaderData.getLocation();
            if (location != null && !TextUtils.isEmpty(location.getCity())) {
                int resourceId = ViewUtils.getFlagResourceId(location.getCountryCode(), getActivity());
                if (resourceId == 0) {
                    locationLabel.setVisibility(View.VISIBLE);
                    flagImage.setVisibility(View.GONE);
                } else {
                    flagImage.setVisibility(View.VISIBLE);
                    flagImage.setImageResource(resourceId);
                }
                cityText.setText(location.getCity());
            } else {
                cityText.setText("-");
            }
        }
    }

    /**
     * Loads the avatar through Picasso with a circular crop, skipping the load while an upload is
     * running so the old avatar does not replace the placeholder state.
     */
    private void loadAvatar() {
        if (avatarImage != null && !loadingImage) {
            if (avatarTarget == null) {
                avatarTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                        DialogHelper.getInstance().dismissProgress();
                        avatarImage.setImageBitmap(bitmap);
                        if (conditionalEditMode) {
                            editAvatarButton.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onPrepareLoad(Drawable errorDrawable) {

                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        DialogHelper.getInstance().dismissProgress();
                        // After the fragment has detached there is no context for the placeholder,
                        // so only the progress dialog is dismissed.
                        if (getContext() == null) {
                            return;
                        }
                        ImageLoader.setPlaceholderImage(avatarImage);
                        if (conditionalEditMode) {
                            editAvatarButton.setVisibility(View.VISIBLE);
                        }
                        ErrorReporter.logException(e);
                    }

                };
            }
                ImageLoader.loadBitmapCallback(userHeaderData.getAvatarHref(), avatarTarget, new CircleTransformation());
        }
    }

    private void resubscribeUpload() {
        if (uploadSubscription != null) {
            disposables.remove(uploadSubscription);
        }
        disposables.add(uploadSubscription);
    }

    /**
     * The parameter userHeaderData shadows the field, and onNext updates the passed instance. The
     * upload sends both imageUri and croppedUri, and a null observable from the service is
     * reported with a toast instead of starting a request.
     */
    private void uploadImage(UserHeaderData userHeaderData, String imageType, Uri croppedUri) {
        Observable imageUploadObservable = ApiService.getInstance().uploadFile(getActivity(), imageUri, imageType, croppedUri);
        if (imageUploadObservable != null) {
            DialogHelper.getInstance().showProgress(avatarImage.getContext());
            // In conditional mode, the button of the image being replaced turns INVISIBLE (keeping
            // its space) and loadingImage blocks reloads until the upload ends.
            if (conditionalEditMode) {
                if ("profile".equals(imageType)) {
                    editAvatarButton.setVisibility(View.INVISIBLE);
                }
                if ("header".equals(imageType)) {
                    editHeaderButton.setVisibility(View.INVISIBLE);
                }
                loadingImage = true;
            }
            if (avatarSubscription != null) {
                disposables.remove(avatarSubscription);
            }
            avatarSubscription = (Disposable) imageUploadObservable.
                    subscribeOn(ApiManager.getScheduler()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribeWith(new DisposableObserver<Medium>() {

                        // Re-runs the whole upload with the same arguments; the new call disposes
                        // the failed subscription before it subscribes again.
                        private void retryUpload(UserHeaderData userHeaderData, String imageType, Uri croppedUri, @NonNull View v) {
                            uploadImage(userHeaderData, imageType, croppedUri);
                        }

                        @Override
                        public void onComplete() {
                            loadingImage = false;
                        }

                        @Override
                        public void onError(Throwable error) {
                            ErrorReporter.logException(error);
                            DialogHelper.getInstance().dismissProgress();
                            if (conditionalEditMode) {
                                loadingImage = false;
                                setUserHeader(UserHeaderFragment.this.userHeaderData);
                            }
                            // Only an HTTP error whose message contains an EOFException gets a
                            // retry action; every other error shows the generic message without
                            // one.
                            if (error instanceof HttpException && ((HttpException) error).message().contains("java.io.EOFException")) {
                                ApiErrorUtils.handleGenericError(error, rootView, (v) -> retryUpload(userHeaderData, imageType, croppedUri, v));
                            } else {
                                ApiErrorUtils.showGenericError(rootView);
                            }
                        }

                        @Override
                        public void onNext(Medium media) {
                            // Uses the first format's href; a null or empty format list stores a
                            // null href, which loadHeaderImage then treats as no header.
                            List<Format> mediumFormats = media.getFormats();
                            String imageHref = null;
                            if (mediumFormats != null && !mediumFormats.isEmpty()) {
                                imageHref = mediumFormats.get(0).getHref();
                            }
                            if ("profile".equals(imageType)) {
                                userHeaderData.setAvatarHref(imageHref);
                                TrackerApplication.getInstance().getSettings().setUserAvatar(imageHref);
                            } else if ("header".equals(imageType)) {
                                userHeaderData.setHeaderHref(imageHref);
                                TrackerApplication.getInstance().getSettings().setUserHeaderImage(imageHref);
                            }
                            // Stored after the upload succeeds, together with the settings write,
                            // so onResume later reads the same href back.
                            UserHeaderFragment.this.croppedUri = croppedUri;
                            loadingImage = false;
                            // Delivered only while the fragment is registered (between onResume
                            // and onPause), and answered by redrawing in onEventMainThread.
                            EventBus.getDefault().post(new HeaderRefreshEvent());
                        }
                    });
            disposables.add(avatarSubscription);
        } else {
            ToastUtil.showToastResource(getActivity(), StringIds.imageUploadError);
        }
    }

    /**
     * commitAllowingStateLoss lets the dialog open from a permission callback even after the state
     * has been saved.
     */
    public void showCameraDialog() {
        ConsentDialog dialogFragment = ConsentDialog.newAvatarInstance();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(dialogFragment, ConsentDialog.class.getSimpleName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void showGalleryDialog() {
        // The gallery variant is the same consent dialog created with offset 1 instead of the
        // avatar variant.
        ConsentDialog dialogFragment = ConsentDialog.newInstanceWithOffset(1);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(dialogFragment, ConsentDialog.class.getSimpleName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Needs initViews to have run, since the items and the sections fragment are created there.
     * The values use the 0 to 1000 scale set in createSectionItem.
     */
    public void updateSectionValues(int lifestyleProgress, int bodyProgress, int feelingsProgress) {
        lifestyleItem.setProgress(lifestyleProgress);
        bodyItem.setProgress(bodyProgress);
        feelingsItem.setProgress(feelingsProgress);
        sectionsFragment.bindItems();
    }

    /**
     * Clears the current background at once; the flag then stops later loads in loadHeaderImage.
     */
    public void setHeaderImageEnabled(boolean enabled) {
        headerImageEnabled = enabled;
        if (headerImage != null) {
            headerImage.setBackground(null);
        }
    }

    public void setImageUploadListener(ImageUploadListener listener) {
        imageUploadListener = listener;
    }

    public void setContentVisibility(int visibility) {
        if (contentView != null) {
            contentView.setVisibility(visibility);
        }
    }

    /**
     * Ignores null. The data is stored even before the fragment is added, and the views redraw
     * only once it is added; header-only mode skips location, temperature and avatar.
     */
    public void setUserHeader(UserHeaderData userHeaderData) {
        if (userHeaderData != null) {
            this.userHeaderData = userHeaderData;
            if (isAdded()) {
                if (!onlyHeaderMode) {
                    updateLocation();
                    updateTemperature();
                    loadAvatar();
                }
                loadHeaderImage();
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getActivity() == null) {
            ToastUtil.showToastResource(TrackerApplication.getInstance(), StringIds.unexpectedError);
            ErrorReporter.logDebug(TrackerApplication.getInstance().getString(StringIds.unexpectedError));
            return;
        }

        // A cancelled step asks the service to clean up imageUri. The retry actions re-enter this
        // method with RESULT_CANCELED, so the cleanup runs again.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (imageUri != null) {
                uploadSubscription = ApiService.getInstance().cleanupUri(getActivity(), imageUri).
                        subscribeOn(ApiManager.getScheduler()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribeWith(new DisposableObserver<Boolean>() {
                            private void retryResubscribe(View v) {
                                UserHeaderFragment.this.onActivityResult(requestCode, Activity.RESULT_CANCELED, data);
                            }

                            private void retryUpload(@NonNull View v) {
                                UserHeaderFragment.this.onActivityResult(requestCode, Activity.RESULT_CANCELED, data);
                            }

                            @Override
                            public void onNext(Boolean success) {
                                if (!success) {
                                    ApiErrorUtils.showOfflineWithRetry(rootView, v -> retryUpload(v));
                                }
                            }

                            @Override
                            public void onError(Throwable error) {
                                ApiErrorUtils.handleGenericError(error, rootView, v -> retryResubscribe(v));
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                resubscribeUpload();
            }
            return;
        }

        // Codes 30, 15 and 14 start a crop (header, profile, header from imageUri); codes 2000 and
        // 1000 are the crop results that startCrop was given; code 7 scales the captured imageUri
        // before the profile crop.
        switch (requestCode) {
            case 30:
                croppedUri = getTempFileUri(StringIds.headerImageFileName);
                // Gallery results carry the picked image in data; a null intent is only logged and
                // no crop starts.
                if (data != null) {
                    startCrop(data.getData(), croppedUri, DimenIds2.headerImageWidth, DimenIds2.headerImageHeight, 0x3e8);
                } else {
                    ErrorReporter.logDebug("Bad picture returned by the gallery app");
                }
                break;
            case 15:
                croppedUri = getTempFileUri(StringIds.profileImageFileName);
                imagePicked = true;
                if (data != null) {
                    startCrop(data.getData(), croppedUri, DimenIds2.profileImageWidth, DimenIds2.profileImageHeight, 2000);
                } else {
                    ErrorReporter.logDebug("Bad picture returned by the gallery app");
                }
                break;
            case 14:
                croppedUri = getTempFileUri(StringIds.headerImageFileName);
                // This path has no intent data and crops imageUri, which onEventMainThread must
                // have set earlier.
                startCrop(imageUri, croppedUri, DimenIds2.headerImageWidth, DimenIds2.headerImageHeight, 0x3e8);
                break;
            case 2000:
                if (resultCode != Activity.RESULT_OK) {
                    showCropError(data);
                    break;
                }
                // Only profile images chosen in this flow are tracked, and the reset keeps a later
                // crop from tracking twice.
                if (imagePicked) {
                    TrackerApplication.getInstance().getAnalytics().trackAction(UserAction.PROFILE_PICTURE_UPLOADED, null);
                }
                imagePicked = false;
                // The cropped file is cached under its URI before the upload, so it can be shown
                // without fetching the uploaded copy.
                ImageLoader.cacheImageUri(croppedUri);
                imageUploadListener.upload(userHeaderData, "profile", croppedUri);
                break;
            case 1000:
                if (resultCode != Activity.RESULT_OK) {
                    showCropError(data);
                    break;
                }
                ImageLoader.cacheImageUri(croppedUri);
                imageUploadListener.upload(userHeaderData, "header", croppedUri);
                break;
            case 96:
                try {
                    // Shows the crop error's message when one exists, then continues into the
                    // capture handling below.
                    Throwable error = UCrop.getError(data);
                    if (error != null) {
                        ToastUtil.showToast(getActivity(), error.getLocalizedMessage());
                    }
                    throw error;
                } catch (Throwable er) {
                    er.printStackTrace();
                }
                // falls through: the captured image is processed again
            case 7:
                // Scales the captured image first; the resulting URI goes to onPictureCaptured,
                // which starts the profile crop, and failures are only logged.
                ImageUriScaler.scale(getContext(), imageUri)
                        .compose(PagedRequests.ioToMain())
                        .subscribe((uri) -> onPictureCaptured(uri), ErrorReporter::logException);
                break;
            default:
                break;
        }
    }

    /**
     * A null intent or an intent without a UCrop error shows nothing.
     */
    private void showCropError(Intent data) {
        Throwable error = data != null ? UCrop.getError(data) : null;
        if (error != null) {
            ToastUtil.showToast(getActivity(), error.getLocalizedMessage());
            ErrorReporter.logException(error);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View button) {
        int i = button.getId();
        if (i != ViewIds.temperatureText) {

            if (i == ViewIds.locationContainer) {
                LocationSettingsActivity.start(getActivity());
            } else if (i == StringIds.lifestyleTitle) {
                NavigationDrawerActivity.launchActivity(getActivity(), LifestyleActivity.class);
            } else if (i == StringIds.bodyTitle) {
                NavigationDrawerActivity.launchActivityWithState(getActivity(), BodyActivity.class, TrackingState.of(BodyActivity.class, UserHeaderFragment.class));
            } else if (i == StringIds.feelingsTitle) {
                NavigationDrawerActivity.launchActivity(getActivity(), FeelingsActivity.class);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceIds3.fragmentUserHeader, container, false);

        if (getArguments() != null) {
            applyArguments(root, getArguments());
            conditionalEditMode = getArguments().getBoolean("UserHeaderFragment:KEY_IS_CONDITIONAL_EDIT_IMAGE_MODE", false);
            editImageMode = getArguments().getBoolean("UserHeaderFragment:KEY_IS_EDIT_IMAGE_MODE", false);
            onlyHeaderMode = getArguments().getBoolean("UserHeaderFragment:KEY_IS_ONLY_HEADER_MODE", false);
            UserHeaderData data = Parcels.unwrap(getArguments().getParcelable("UserHeaderFragment:KEY_USER_HEADER_DATA"));
            if (data != null) {
                userHeaderData = data;
            }
        }

        initViews(root);

        setUserHeader(userHeaderData);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes the uploads and cancels the Picasso targets, so no callback touches views after
        // they are destroyed.
        disposables.clear();
        if (avatarTarget != null) {
            TrackerApplication.getInstance().getPicasso().cancelRequest(avatarTarget);
        }
        if (headerTarget != null) {
            TrackerApplication.getInstance().getPicasso().cancelRequest(headerTarget);
        }
    }

    /**
     * EventBus calls this on the main thread while the fragment is registered; it records the
     * source image used by request codes 14 and 7 and by the cancel cleanup.
     */
    public void onEventMainThread(Uri uri) {
        imageUri = uri;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so events, including HeaderRefreshEvent,
        // arrive only while the fragment is resumed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Clears the settings flag before anything else, whichever way the request ended.
        TrackerApplication.getInstance().getSettings().setRequestingPermissions(Boolean.FALSE);

        // Opens the dialog for the button that was clicked only if both permissions are now held;
        // a denial leaves the screen unchanged.
        if (galleryRequested != null && PermissionManager.hasCameraAndStoragePermissions(getActivity())) {
            if (galleryRequested.get()) {
                showCameraDialog();
            } else {
                showGalleryDialog();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered check keeps EventBus from registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        UserHeaderData userHeaderData = this.userHeaderData;
        if (userHeaderData != null) {
            // Only refreshes the data from settings; the views change on the next setUserHeader
            // call or HeaderRefreshEvent. The stored header href is used only when the data has
            // neither an href nor a default resource.
            userHeaderData.setAvatarHref(TrackerApplication.getInstance().getSettings().getUserAvatar());
            if (userHeaderData.getHeaderHref() == null && userHeaderData.getDefaultHeaderResId() <= 0) {
                userHeaderData.setHeaderHref(TrackerApplication.getInstance().getSettings().getUserHeaderImage());
            }
        }
    }

    public void onEventMainThread(HeaderRefreshEvent headerRefreshEvent) {
        setUserHeader(userHeaderData);
    }

    /**
     * Receives the header data, the type "profile" or "header", and the cropped file URI;
     * onActivityResult calls it after every successful crop.
     */
    public interface ImageUploadListener {
        void upload(UserHeaderData data, String type, Uri uri);
    }
}
