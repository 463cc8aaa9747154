/*
 * Runs the last step of the create-challenge form: the challenge name, the optional description
 * and an optional cover image. The parent form reaches it through the ChallengeFormCallbacks
 * object returned by getViewModel, which validates the fields, fills a CreateChallengeRequest and
 * refills the fields each time the page is shown. The image flow goes from the picker dialog
 * through onActivityResult to a 16:9 UCrop into a new file under the app files directory. A
 * successful crop sets hasImage, shows the cropped bitmap and, for images that came through the
 * scaling path, starts a server-side image validation. The flags pickingImage, hasImage,
 * noImageChosen and descriptionSkipped are shared between the callbacks, the dialogs and the
 * activity results, and together they decide whether the form may advance.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.IntegerRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.DimenIds2;
import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.ResourceIds3;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.databinding.EditImageCirclesBinding;
import com.ralnoto.tracker.legacy.dialogs.ConsentDialog;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.qrscanner.client.android.image.ImageUriScaler;
import com.ralnoto.tracker.legacy.leaderboard.challenge.model.ChallengeCategory;
import com.ralnoto.tracker.legacy.leaderboard.challenges.create.ChallengeConfig;
import com.ralnoto.tracker.legacy.leaderboard.challenges.create.ChallengeFormCallbacks;
import com.ralnoto.tracker.legacy.leaderboard.challenges.create.ChallengeProvider;
import com.ralnoto.tracker.legacy.social.leaderboard.model.ChallengeType;
import com.ralnoto.tracker.legacy.model.beans.CreateChallengeRequest;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.MediaFileUtils;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.PermissionManager;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import com.yalantis.ucrop.UCrop;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.io.File;

public class CreateChallengeFourthFragment extends BaseBindingFragment<EditImageCirclesBinding> {

    /**
     * Last image source, set by the picker result, by a Uri posted on EventBus, or by the scaling
     * path; it is also what validateImage uploads.
     */
    private Uri sourceUri;
    private Disposable uploadSubscription;
    /**
     * Destination file of the most recent crop; it is only exposed as the challenge image while
     * hasImage is true.
     */
    private Uri photoUri;
    private CompositeDisposable disposables = new CompositeDisposable();
    private boolean hasImage;
    private boolean pickingImage;
    /**
     * Set only when a crop is started without a new source Uri, which happens on the scaled-image
     * path.
     */
    private boolean needsUpload;
    /**
     * Set when the user acknowledges the missing-description dialog, so later validation accepts
     * an empty description.
     */
    private boolean descriptionSkipped;
    private boolean noImageChosen;
    private View.OnClickListener photoClickListener = this::onPhotoButtonClick;
    /**
     * The checks in isValid run in order and stop at the first failure, so at most one dialog is
     * shown per attempt. For example, with an empty description the dialog appears; acknowledging
     * it sets descriptionSkipped and re-clicks next, and the check then moves on to the image.
     */
    private ChallengeFormCallbacks createListener = new ChallengeFormCallbacks() {
        @Override
        public void setPickingImage(boolean pickingImage) {
            CreateChallengeFourthFragment.this.pickingImage = pickingImage;
        }

        @Override
        public void setNoImageChosen(boolean noImageChosen) {
            CreateChallengeFourthFragment.this.noImageChosen = noImageChosen;
        }

        @Override
        public boolean isValid() {
            // While the picker is open the form cannot advance, and no message is shown.
            if (pickingImage) {
                return false;
            }
            if (!ChallengeUtils.validateNotEmpty(getActivity(), binding.secondEditText.getText().toString()))
                return false;
            if (TextUtils.isEmpty(binding.firstEditText.getText()) && !descriptionSkipped) {
                showErrorDialog(StringIds.challengeDescriptionMissing);
                return false;
            }
            if (!hasImage && !noImageChosen) {
                showErrorDialog(StringIds.challengeImageMissing);
                return false;
            }
            return true;
        }

        @Override
        public Uri getImageUri() {
            return hasImage ? photoUri : null;
        }

        @Override
        public void setHasImage(boolean hasImage) {
            CreateChallengeFourthFragment.this.hasImage = hasImage;
        }

        @Override
        public void applyTo(CreateChallengeRequest createChallengeRequest) {
            createChallengeRequest.setName(binding.secondEditText.getText().toString());
            // A description made only of spaces is not sent; the untrimmed text is sent when any
            // non-blank character exists.
            if (!TextUtils.isEmpty(binding.firstEditText.getText()) && !TextUtils.isEmpty(binding.firstEditText.getText().toString().trim())) {
                createChallengeRequest.setDescription(binding.firstEditText.getText().toString());
            }
        }

        @Override
        public void onPageShown() {
            // Every time the page is shown, the text fields are rewritten from the category,
            // replacing anything the user typed earlier.
            populateFields();
        }
    };

    private void onPhotoButtonClick(View view) {
        // The picker opens only when the permission helper returns true; otherwise the permission
        // result callback retries.
        if (PermissionManager.requestCameraAndStorage(getActivity()))
            showPhotoPicker();
    }

    /**
     * The width and height arguments are resource ids resolved to integers here, capping the
     * cropped image size, and any progress dialog is closed before the crop screen opens.
     */
    private void startCrop(Uri sourceUri, Uri toUri, @IntegerRes int width, @IntegerRes int height, int requestCode) {
        DialogHelper.getInstance().dismissProgress();
        UCrop.of(sourceUri, toUri).withAspectRatio(16, 9).withMaxResultSize(getResources().getInteger(width), getResources().getInteger(height)).withOptions(ViewUtils.createCropOptions(getContext())).start(getContext(), this);
    }

    @NonNull
    private Uri getPhotoFile(@Nullable String fileName) {
        return Uri.fromFile(new File(getActivity().getFilesDir(), fileName));
    }

    @Override
    public ChallengeProvider getViewModel() {
        return createListener;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds3.fragmentCreateChallengeDetails;
    }

    @Override
    protected void setupViews(View view) {
        binding.avatarImage.setImageDrawable(ViewUtils.wrapAndTintDrawable(getContext(), ResourceIds2.addPhotoIcon, ThemeManager.getPrimaryColorRes(getContext())));
        binding.avatarImage.setOnClickListener(photoClickListener);
        circlesView.setLevel(3);
        ((Button) nextButton).setText(StringIds.createChallengeAction);

    }

    /**
     * Crops the current sourceUri again with a null argument, which marks the result for upload.
     */
    private void onScannedUri(Uri uri) throws Exception {
        sourceUri = uri;
        launchCrop(null);
    }

    /**
     * Any button on the warning dialog counts as accepting the missing field.
     */
    private void onDialogChoice(int titleId, DialogInterface dialog, int which) {
        if (titleId == StringIds.challengeDescriptionMissing)
            descriptionSkipped = true;
        else if (titleId == StringIds.challengeImageMissing)
            noImageChosen = true;
        nextButton.callOnClick(); // retry the step now that the warning was acknowledged
    }

    private void populateFields() {

        // Without a controller the category is unknown, so the fields are left as they are.
        ChallengeConfig controller = getController();
        if (controller == null)
            return;

        if (binding != null) {
            binding.secondEditText.setText(controller.getCategory().equals(ChallengeCategory.NUTRITION_QUIZ) ? getContext().getString(StringIds.nutritionQuizChallengeName) : "");
            binding.firstEditText.setText(controller.getCategory().equals(ChallengeCategory.NUTRITION_QUIZ) ? getContext().getString(StringIds.nutritionQuizChallengeDescription) : "");

            // Quiz and photo challenges get fixed name and description text, and photo challenges
            // ranked by likes get their own description; every other category starts blank.
            if (controller.getCategory().equals(ChallengeCategory.NUTRITION_QUIZ)) {
                binding.secondEditText.setText(getContext().getString(StringIds.nutritionQuizChallengeName));
                binding.firstEditText.setText(getContext().getString(StringIds.nutritionQuizChallengeDescription));
            } else if (controller.getCategory().equals(ChallengeCategory.PHOTO)) {
                binding.secondEditText.setText(getContext().getString(StringIds.photoChallengeName));
                if (controller.getType() != null && controller.getType().equals(ChallengeType.BEST_PHOTO_BY_LIKES)) {
                    binding.firstEditText.setText(getContext().getString(StringIds.photoChallengeByLikesDescription));
                } else {
                    binding.firstEditText.setText(getContext().getString(StringIds.photoChallengeDescription));
                }
            } else {
                binding.secondEditText.setText("");
                binding.firstEditText.setText("");
            }
            // A category cover image is shown only when the user has not chosen an image; other
            // categories show no drawable.
            if (!hasImage) {
                switch (controller.getCategory()) {
                    case PHOTO: {
                        binding.avatarImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), ResourceIds2.photoChallengeCover));
                        break;
                    }
                    case NUTRITION_QUIZ: {
                        binding.avatarImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), ResourceIds2.nutritionQuizChallengeCover));
                        break;
                    }
                    default: {
                        binding.avatarImage.setImageDrawable(null);
                        break;
                    }
                }
            }
            // A chosen image is decoded from its file path on the main thread and replaces any
            // cover.
            if (hasImage && photoUri != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(MediaFileUtils.queryFilePath(getActivity(), photoUri));
                binding.avatarImage.setImageBitmap(bitmap);
            }
        }

    }

    private void launchCrop(@Nullable Uri sourceUri) {
        // A non-null source replaces the stored one; a null source keeps the previous source and
        // flags the crop result for upload.
        if (sourceUri != null) {
            this.sourceUri = sourceUri;
        } else {
            needsUpload = true;
        }
        // Each crop writes to a new file whose name ends in the current time in milliseconds.
        photoUri = getPhotoFile(getString(StringIds.challengeImageFilePrefix) + System.currentTimeMillis() + ".jpg");

        startCrop(this.sourceUri, photoUri, DimenIds2.cropMaxWidth, DimenIds2.cropMaxHeight, 2000);
    }

    private void uploadPhoto() {
        // Only crops started through the scaling path, where needsUpload is set, are validated on
        // the server.
        if (needsUpload) {
            uploadSubscription = ApiService.getInstance().validateImage(getActivity(), sourceUri)
                    .subscribeOn(ApiManager.getScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Boolean>() {
                        @Override
                        public void onNext(Boolean success) {
                            // A false result only offers a retry snackbar; hasImage stays set.
                            if (!success) {
                                ApiErrorUtils.showRetrySnackbar(getView(), v -> retryOnNext(v));
                            }
                        }

                        private void retryOnNext(View v) {
                            disposeUpload();
                            uploadPhoto();
                        }

                        @Override
                        public void onError(Throwable e) {
                            ApiErrorUtils.handleGenericError(e, getView(), v -> retryOnError(v));
                        }

                        private void retryOnError(View v) {
                            disposeUpload();
                            uploadPhoto();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            disposeUpload();
        }
    }

    private void restorePhoto() {

        // A cropped file marks the form as having an image even if decoding the bitmap returns
        // null.
        if (photoUri != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(MediaFileUtils.queryFilePath(getActivity(), photoUri));
            hasImage = true;
            binding.avatarImage.setImageBitmap(bitmap);
        }
    }

    private void showErrorDialog(@StringRes int titleRes) {
        // The dialog has no title; the missing-field message is shown as its body.
        DialogHelper.getInstance().showAlertDialog(getActivity(), null, getString(titleRes), (dialog, which) -> {
            onDialogChoice(titleRes, dialog, which);
        });
    }

    private void disposeUpload() {

        if (uploadSubscription != null) {
            disposables.remove(uploadSubscription);
            disposables.add(uploadSubscription);
        }
    }

    public void showPhotoPicker() {
        // Blocks validation until the picker reports back through setPickingImage.
        pickingImage = true;
        ConsentDialog picker = ConsentDialog.newInstance();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(picker, ConsentDialog.class.getSimpleName());
        // Committing with state loss allowed keeps this from throwing when it runs after the
        // activity saved its state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // A picked image goes straight to cropping with its own Uri, so needsUpload is not
            // set.
            case 15:
                if (resultCode == Activity.RESULT_OK) {
                    launchCrop(intent.getData());
                }
                break;
            case UCrop.REQUEST_CROP:
            // Both codes are handled as the crop result.
            case 2000:
                createListener.setHasImage(resultCode == Activity.RESULT_OK);
                // A successful crop sets both flags true and any other result clears both, so a
                // cancelled crop brings the missing-image check back.
                createListener.setNoImageChosen(resultCode == Activity.RESULT_OK);
                if (resultCode == Activity.RESULT_OK) {
                    restorePhoto();
                    uploadPhoto();
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    try {
                        Throwable e = UCrop.getError(intent);
                        if (e != null) {
                            ToastUtil.showToast(getContext(), e.getLocalizedMessage());
                        }
                        throw e;
                    } catch (Throwable e) {
                        ErrorReporter.logException(e);
                    }
                }
                break;
            case 7:
                if (resultCode == Activity.RESULT_OK) {
                    // The stored sourceUri is scaled off the main thread and its result is cropped
                    // through onScannedUri; the subscription ends when the view is destroyed.
                    disposables.add(ImageUriScaler.scale(getContext(), sourceUri)
                            .compose(PagedRequests.ioToMain())
                            .subscribe(this::onScannedUri, ErrorReporter::logException));
                }

                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes the pending scaling and upload subscriptions but leaves the container
        // reusable for the next view.
        disposables.clear();
    }

    /**
     * Receives a Uri posted on EventBus while this fragment is registered, between onResume and
     * onPause, and keeps it as the source for the scaling path.
     */
    public void onEventMainThread(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Whatever the grant results are, the requesting flag is cleared and storage is marked
        // denied before permissions are checked again; the picker opens if that check passes.
        TrackerApplication.getInstance().getSettings().setRequestingPermissions(false);
        PermissionManager.markStorageDenied(getActivity());

        if (PermissionManager.requestCameraAndStorage(getActivity()))
            showPhotoPicker();

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Records the screen event each time the page becomes visible to the user.
            TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.SOCIAL_CHALLENGES_CREATE_FOURTH_SCREEN_CREATED, null);
        }
    }


}
