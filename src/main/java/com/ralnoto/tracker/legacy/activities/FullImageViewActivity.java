/*
 * Shows one gallery image full screen and, for the user's own images, offers to delete it by
 * returning a result to the caller. onCreate reads the parcelled GalleryItemHolder and its
 * position from the intent. It resolves an image URL from the item, or from the stored
 * WorkoutMedia with the same date added, and loads it through Picasso into imageLoadCallback,
 * which hides the progress bar once the bitmap arrives. Confirming delete sends RESULT_OK with the
 * position and a self link, then finishes.
 */
package com.ralnoto.tracker.legacy.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.mitefen.R;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.qrscanner.client.android.image.ImageUriScaler;
import com.ralnoto.tracker.legacy.holders.GalleryItemHolder;
import com.ralnoto.tracker.legacy.model.db.WorkoutMedia;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

public class FullImageViewActivity extends EventBusActivity {

  /**
   * Intent extra key built from the class's simple name; a true value marks the image as the
   * user's own and makes the delete action visible.
   */
  public static final String SELF_KEY_EXTRA = FullImageViewActivity.class.getSimpleName() + "SELF_KEY";

  private ImageView   imageView;
  private GalleryItemHolder galleryItem;
  private ProgressBar progressBar;
  private int         itemPosition;

  /**
   * Kept in a field because Picasso holds its Target only weakly; a local Target could be
   * collected before the bitmap arrives.
   */
  private Target imageLoadCallback = new Target() {
    @Override public void onBitmapFailed(Exception e, Drawable errorDrawable) {
      // On failure the error is only logged; the progress bar stays visible and no image is set.
      ErrorReporter.logException(e);
    }

    @Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
      progressBar.setVisibility(View.GONE);
      imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }
  };

  /**
   * The int argument is the dialog's button value; the position returned is the one read from the
   * intent in onCreate.
   */
  private void returnResult(DialogInterface dialogInterface, int position) {
    Intent result = new Intent();
    result.putExtra("IMAGE_ITEM_POSITION", itemPosition);
    String selfLink = galleryItem.getName();
    // An item without a name falls back to the self link of the WorkoutMedia stored under the same
    // date added; if no media is found, the empty name is sent as it is.
    if (TextUtils.isEmpty(selfLink)) {
      WorkoutMedia media = LegacyDbUtils.getWorkoutMedia(galleryItem.getDateAdded());
      if (media != null) {
        selfLink = media.getSelfLink();
      }
    }
    result.putExtra("IMAGE_SELF_LINK", selfLink);
    // The result must be set before finish so the caller receives it in onActivityResult under the
    // request code passed to start.
    setResult(RESULT_OK, result);
    dialogInterface.cancel();
    finish();
  }

  private void loadImage(Uri uri, String selfLink, int size) {
    Picasso picasso             = TrackerApplication.getInstance().getPicasso();
    RequestCreator creator;
    // A non-empty link takes precedence over the local uri; with neither, nothing is loaded and
    // the progress bar keeps showing.
    if (!TextUtils.isEmpty(selfLink)) {
      creator = picasso.load(selfLink);
    } else if(uri != null){
      creator = picasso.load(uri);
    } else {
      creator = null;
    }
    if(creator != null) {
      // The third argument, which onCreate fills from galleryItem.getPosition(), is converted by
      // ImageUriScaler.orientationToDegrees into the rotation applied before the bitmap is
      // delivered.
      creator.rotate(ImageUriScaler.orientationToDegrees(size)).into(imageLoadCallback);
    }
  }

  public static void start(Activity activity, Parcelable item, int position, int requestCode, boolean selfPicture) {
    Intent intent = new Intent(activity, FullImageViewActivity.class);
    intent.putExtra("IMAGE_DATA", item);
    intent.putExtra(SELF_KEY_EXTRA, selfPicture);
    intent.putExtra("IMAGE_ITEM_POSITION", position);
    activity.startActivityForResult(intent, requestCode);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ThemeManager.applyTheme(this);
    ThemeManager.applyWindowStyle(this);
    setContentView(R.layout.full_screen_image);
    setupToolbar();
    TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.FULL_IMAGE_SCREEN_CREATED,
        TrackingState.of(this.getClass(), getClass()));

    imageView = (ImageView) findViewById(R.id.full_screen_image);
    progressBar = (ProgressBar) findViewById(R.id.full_screen_progress);

    galleryItem = getIntent().getParcelableExtra("IMAGE_DATA");
    itemPosition = getIntent().getIntExtra("IMAGE_ITEM_POSITION", 0);

    // Without IMAGE_DATA nothing is loaded and the screen shows only the progress bar.
    if(galleryItem != null) {
      String selfLink = galleryItem.getImageUrl();
      if(TextUtils.isEmpty(selfLink)) {
        WorkoutMedia workoutMedia = LegacyDbUtils.getWorkoutMedia(galleryItem.getDateAdded());
        if(workoutMedia != null) {
          selfLink = workoutMedia.getImage();
        }
      }
      loadImage(galleryItem.getUri(), selfLink, galleryItem.getPosition());
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.full_screen_menu, menu);
    MenuItem deleteItem = menu.findItem(R.id.action_delete);
    // Delete is shown only when SELF_KEY_EXTRA was passed as true; a missing intent or extra
    // counts as false.
    boolean selfItem = getIntent() != null && getIntent().getBooleanExtra(SELF_KEY_EXTRA, false);
    deleteItem.setVisible(selfItem);
    if (selfItem) {
      VectorDrawableCompat deleteIconDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_delete, null);
      menu.findItem(R.id.action_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
      menu.findItem(R.id.action_delete).setIcon(deleteIconDrawable);
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Up closes the viewer without setting a result.
        finish();
        return true;

      case R.id.action_delete:
        DialogHelper.getInstance().showCustomAlertDialog(this, getString(R.string.delete_image_title),
            getString(R.string.delete_image_message),
            this::returnResult, (dialog, which) -> dialog.cancel(), R.string.label_delete, R.string.label_cancel, false);
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  protected void setupToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_close);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeButtonEnabled(true);
      // Clears the title so the bar shows no text.
      actionBar.setTitle("");
    }
  }
}
