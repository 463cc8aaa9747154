/*
 * Shows one social challenge. bindChallenge fills in the description as markdown, a note shown
 * only for quizzes, the banner image through Picasso with a placeholder chosen by challenge type,
 * the name and the participant count. Photo challenges get either a thumbnail pager or an
 * empty-state message, and other challenges list their activities instead. The thumbnail pager
 * loops through LoopingPageChangeListener and advances itself every three seconds: a
 * java.util.Timer posts to the UI thread, which runs a shared ValueAnimator that fake-drags the
 * pager by one page width. release() cancels the pending banner request and that timer.
 */
package com.ralnoto.tracker.legacy.view.challenges;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.mitefen.R;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.common.text.MarkdownHelper;
import com.ralnoto.tracker.legacy.features.challenges.photo.ChallengePhotoPostsActivity;
import com.ralnoto.tracker.legacy.features.challenges.photo.PhotoChallengeUtils;
import com.ralnoto.tracker.legacy.features.challenges.template.ChallengeTemplateHelper;
import com.ralnoto.tracker.legacy.fragments.social_challenge_details.FormatPageAdapter;
import com.ralnoto.tracker.legacy.content.text.format.ChallengeTextFormatter;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.view.pager.LoopingPageChangeListener;

import java.text.ParseException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SocialChallengesGeneralView extends LinearLayout {

    private TextView descriptionView;
    private TextView acceptedNoteView;
    private View activitiesContainer;
    private TextView activitiesTextView;
    private ImageView imageView;
    private TextView participantCountView;
    private TextView nameView;
    private View hiddenView;
    /**
     * Last banner URL resolved in bindChallenge; release() cancels a Picasso request only when it
     * is non-empty.
     */
    private String mediaUrl;
    /**
     * Chosen by setPlaceholder for the bound challenge and read by loadImage, both while an image
     * loads and when there is no URL, so it has to be set first.
     */
    private Drawable placeholderDrawable;

    private ViewPager photoPager;
    private View photoPagerContainer;
    private TextView photoActionText;
    private View prevButton;
    private View nextButton;
    private View photoSectionView;
    private View photoSectionTitle;
    private View emptyStateView;
    private View noPhotosView;
    private TextView errorTextView;
    /**
     * Recreated by each startAutoScroll, because a cancelled Timer cannot be scheduled again.
     */
    private Timer autoScrollTimer;
    private TimerTask autoScrollTask;
    /**
     * Kept so that a rebind can remove the previous listener from the pager instead of stacking
     * another one.
     */
    private LoopingPageChangeListener loopingPageChangeListener;
    /**
     * One animator reused for every auto-scroll step; its listeners are replaced on each start,
     * and while it runs no new step can begin.
     */
    private final ValueAnimator scrollAnimator = new ValueAnimator();

    public SocialChallengesGeneralView(Context context) {
        super(context);
        initViews();
    }

    public SocialChallengesGeneralView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Moves the pager by animating a value from 0 to -xOffset over duration ms and passing only
     * the change since the previous frame to fakeDragBy, so the drags add up to exactly -xOffset;
     * a negative drag scrolls toward the next page. For a 1080 px pager, frames at -300, -700 and
     * -1080 give drags of -300, -400 and -380. If the animator is already running, the call does
     * nothing, so overlapping ticks never start a second drag.
     */
    private void scrollPagerSmoothly(@NonNull ViewPager pager, int xOffset, int duration) {
        if (!scrollAnimator.isRunning()) {
            // Listeners from the previous run are dropped first; otherwise each call would add
            // another pair and every frame would drag several times.
            scrollAnimator.removeAllUpdateListeners();
            scrollAnimator.removeAllListeners();
            scrollAnimator.setIntValues(0, -xOffset);
            scrollAnimator.setDuration(duration);
            scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                // A new listener is created per run, so the delta always starts from 0.
                private int lastValue = 0;

                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    try {
                        int newValue = (int) animation.getAnimatedValue();
                        // The fake drag begins on the first frame and is reused on the frames
                        // after it.
                        if (!pager.isFakeDragging()) {
                            pager.beginFakeDrag();
                        }
                        int dragValue = newValue - lastValue;
                        lastValue = newValue;
                        pager.fakeDragBy(dragValue);
                    } catch (Exception e) {
                        ErrorReporter.logException(e);
                    }
                }
            });

            scrollAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        if (pager.isFakeDragging()) {
                            pager.endFakeDrag();
                        }
                    } catch (Exception e) {
                        ErrorReporter.logException(e);
                    }
                }
            });

            scrollAnimator.start();
        }
    }

    /**
     * Shows the empty-state container with a text message instead of the no-photos view, and
     * unhooks the arrows so they cannot page a hidden pager.
     */
    private void showEmptyMessage(String message) {
        prevButton.setOnClickListener(null);
        nextButton.setOnClickListener(null);
        photoPagerContainer.setVisibility(GONE);
        emptyStateView.setVisibility(VISIBLE);
        noPhotosView.setVisibility(GONE);
        errorTextView.setVisibility(VISIBLE);
        errorTextView.setText(message);
    }

    /**
     * Cancels any auto-scroll in progress first, which ends its fake drag through the end
     * listener, then animates one page back from the current item.
     */
    private void scrollToPrevious(View view) {
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }
        photoPager.setCurrentItem(photoPager.getCurrentItem() - 1, true);
    }

    /**
     * Same as scrollToPrevious but one page forward; cancelling first keeps the fake drag from
     * fighting setCurrentItem.
     */
    private void scrollToNext(View view) {
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }
        photoPager.setCurrentItem(photoPager.getCurrentItem() + 1, true);
    }

    /**
     * A null or empty URL shows the placeholder at once; otherwise Picasso shows the placeholder
     * until the image arrives.
     */
    private void loadImage(@Nullable String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            TrackerApplication.getInstance().getPicasso().load(imageUrl)
                .placeholder(placeholderDrawable)
                .into(imageView);
        } else {
            imageView.setImageDrawable(placeholderDrawable);
        }
    }

    private void initViews() {
        // The layout is inflated with this view as its parent, so its children attach here and
        // every findViewById below searches them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_social_challenges_general, this);
        descriptionView = findViewById(R.id.txt_description);
        acceptedNoteView = findViewById(R.id.txt_accepted_note);
        activitiesContainer = findViewById(R.id.activities_container);
        activitiesTextView = findViewById(R.id.txt_activities);
        imageView = findViewById(R.id.img_banner);
        participantCountView = findViewById(R.id.txt_participant_count);
        nameView = findViewById(R.id.txt_challenge_name);
        hiddenView = findViewById(R.id.view_hidden);
        hiddenView.setVisibility(GONE);

        photoPager = findViewById(R.id.challenge_preview_photos);
        photoPagerContainer = findViewById(R.id.challenge_preview_photo_section);
        photoActionText = findViewById(R.id.txt_more_challenge_photos);
        prevButton = findViewById(R.id.view_prev_challenge_photo);
        nextButton = findViewById(R.id.view_next_challenge_photo);
        photoSectionView = findViewById(R.id.section_preview_photos);
        photoSectionTitle = findViewById(R.id.txt_section_title_challenge_photos);
        emptyStateView = findViewById(R.id.photo_pager_empty_state);
        noPhotosView = findViewById(R.id.no_challenge_photos);
        errorTextView = findViewById(R.id.photo_pager_error_txt);
    }

    /**
     * Builds the photo pager from the challenge's thumbnail formats; a null or empty list shows
     * the no-photos state instead.
     */
    private void setupPhotos(@NonNull SocialChallenge challenge) {
        final List<Format> formats = Format.getFormatsByType(
            PhotoChallengeUtils.prepareMedia(challenge.getMedia()), Format.Type.THUMBNAIL
        );

        if (formats != null && formats.size() > 0) {
            FormatPageAdapter adapter = new FormatPageAdapter(getContext(), formats, 3);
            photoPager.setAdapter(adapter);
            photoPager.setOffscreenPageLimit(formats.size()); //to avoid viewPage destroying items

            // Binding may run more than once, so the old looping listener is removed before a new
            // one is attached.
            if (loopingPageChangeListener != null) {
                photoPager.removeOnPageChangeListener(loopingPageChangeListener);
            }
            loopingPageChangeListener = new LoopingPageChangeListener(photoPager);
            loopingPageChangeListener.setListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    // With more than one page, auto-scroll restarts each time the pager becomes
                    // idle and stops while it is dragged or settling, so every scroll, automatic
                    // or by hand, restarts the three-second wait.
                    if (adapter.getPageCount() > 1) {
                        if (state == ViewPager.SCROLL_STATE_IDLE)
                            startAutoScroll();
                        else
                            stopAutoScroll();
                    }

                }
            });
            photoPager.addOnPageChangeListener(loopingPageChangeListener);
            photoPager.setCurrentItem(1, false);
            // A tap on a page opens the photo posts screen only when there is a single thumbnail;
            // with more, no item click listener is set here.
            if (formats.size() == 1) {
                adapter.setItemClickListener(view -> ChallengePhotoPostsActivity.start(view.getContext(), challenge));
            }
            startAutoScroll();

            // The label depends on the count: 1 gives check_photo, 2 gives check_photos, and 3 or
            // more gives check_photos_more.
            switch (formats.size()) {
                case 1:
                    photoActionText.setText(R.string.check_photo);
                    break;
                case 2:
                    photoActionText.setText(R.string.check_photos);
                    break;
                default:
                    photoActionText.setText(R.string.check_photos_more);
            }
            photoActionText.setOnClickListener(view -> ChallengePhotoPostsActivity.start(view.getContext(), challenge));

            // The arrows work only with four or more thumbnails; with 1 to 3 they are dimmed to
            // 40% alpha and their click listeners are removed.
            if (formats.size() > 3) {
                ViewUtils.setAlphaAll(1, prevButton, nextButton);
                prevButton.setOnClickListener(view -> scrollToPrevious(view));
                nextButton.setOnClickListener(view -> scrollToNext(view));
            } else {
                ViewUtils.setAlphaAll(0.4f, prevButton, nextButton);
                prevButton.setOnClickListener(null);
                nextButton.setOnClickListener(null);
            }
            photoPagerContainer.setVisibility(VISIBLE);
            emptyStateView.setVisibility(GONE);
            noPhotosView.setVisibility(GONE);
            errorTextView.setVisibility(GONE);
        } else {
            prevButton.setOnClickListener(null);
            nextButton.setOnClickListener(null);
            photoPagerContainer.setVisibility(GONE);
            emptyStateView.setVisibility(VISIBLE);
            noPhotosView.setVisibility(VISIBLE);
            errorTextView.setVisibility(GONE);
        }
    }

    /**
     * Restarts auto-scroll with a fresh timer: after 3000 ms, and then every 3000 ms, a tick
     * advances the pager by its full width over 500 ms. stopAutoScroll runs first, so at most one
     * timer from this view is active.
     */
    private void startAutoScroll() {
        stopAutoScroll();
        autoScrollTimer = new Timer();
        autoScrollTask = new TimerTask() {

            private void scrollOnce() {
                if (photoPager == null) {
                    stopAutoScroll();
                    return;
                }

                scrollPagerSmoothly(photoPager, photoPager.getWidth(), 500);
            }

            @Override
            public void run() {
                if (photoPager == null) {
                    stopAutoScroll();
                    return;
                }

                // run() executes on the Timer's background thread, so the scroll is posted to the
                // pager's UI thread, where views and the animator may be touched.
                photoPager.post(() -> scrollOnce());
            }
        };

        autoScrollTimer.scheduleAtFixedRate(autoScrollTask, 3000, 3000);
    }

    /**
     * Cancels both the timer and the task but keeps the references, so repeated calls do nothing
     * more and a later start replaces them.
     */
    private void stopAutoScroll() {
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
        }
        if (autoScrollTask != null) {
            autoScrollTask.cancel();
        }
    }

    /**
     * Cancels the banner request only when a URL was resolved, then stops auto-scroll.
     */
    public void release() {
        if (!TextUtils.isEmpty(mediaUrl)) {
            TrackerApplication.getInstance().getPicasso().cancelRequest(imageView);
        }
        stopAutoScroll();
    }

    /**
     * Quiz challenges hide the activity row. Without an activity condition, the localized distance
     * name of the goal field is shown. Otherwise the joined activity names are formatted: an empty
     * join hides the row, and NoActivitiesException is logged and falls back to the all-activities
     * label.
     */
    private void setupActivities(@NonNull SocialChallenge item) {
        if (item.isQuizChallenge()) {
            setActivitiesViewVisibility(GONE);
        } else {
            setActivitiesViewVisibility(VISIBLE);
            if (!ChallengeUtils.hasActivityCondition(item)) {
                String localizedDistanceName = ChallengeTemplateHelper.getDistanceName(
                    ChallengeUtils.getGoalField(item));
                activitiesTextView.setText(localizedDistanceName);
            } else {
                try {
                    String activities = ChallengeUtils.joinActivities(item);
                    if (!StringUtils.isEmptyText(activities)) {
                        activitiesTextView.setText(ChallengeTextFormatter.format(activities));
                    } else {
                        setActivitiesViewVisibility(GONE);
                    }
                } catch (LegacyDbUtils.NoActivitiesException e) {
                    ErrorReporter.logException(e);
                    activitiesTextView.setText(getContext().getString(R.string.all_activities));
                }
            }
        }
    }

    /**
     * Has to run before loadImage, since the placeholder is read there.
     */
    private void setPlaceholder(@NonNull final SocialChallenge item) {
        if (item.isQuizChallenge()) {
            placeholderDrawable = ContextCompat.getDrawable(
                getContext(),
                R.drawable.placeholder_challenge_quiz
            );
        } else if (item.isPhotoChallenge()) {
            placeholderDrawable = ContextCompat.getDrawable(
                getContext(),
                R.drawable.placeholder_challenge_photo
            );
        } else {
            placeholderDrawable = ViewUtils.getDefaultBackgroundDrawable(getContext());
        }
    }

    /**
     * The container and its text are toggled together so their visibility always matches.
     */
    public void setActivitiesViewVisibility(int visibility) {
        activitiesContainer.setVisibility(visibility);
        activitiesTextView.setVisibility(visibility);
    }

    /**
     * A null item returns early and leaves whatever was bound before on screen. The steps run in
     * this order: description, accepted note, photo or activity section, placeholder, banner, name
     * and count.
     */
    public void bindChallenge(@Nullable final SocialChallenge item, boolean isContributor) {
        if (item == null) {
            return;
        }

        String description = item.getDescription();
        if (TextUtils.isEmpty(description)) {
            descriptionView.setText(R.string.challenge_no_description);
        } else {
            MarkdownHelper.setMarkdownText(descriptionView, description);
        }

        try {
            // The note needs all three conditions: a quiz, a start that has passed, and status
            // ACCEPTED. A null status is compared as an empty string, so it never matches.
            if (item.isQuizChallenge() && ChallengeUtils.isStartPassed(item)
                && SocialChallenge.Status.ACCEPTED.toString().equals(
                item.getStatus() != null
                    ? item.getStatus().toString() : ""
            )) {
                acceptedNoteView.setVisibility(VISIBLE);
                acceptedNoteView.setText("* " + getResources().getString(R.string.challenges_quiz_end_in_last_24));
            } else {
                acceptedNoteView.setVisibility(GONE);
            }
        } catch (ParseException ex) {
            ErrorReporter.logException(ex);
            acceptedNoteView.setVisibility(GONE);
        }

        if (item.isPhotoChallenge()) {
            activitiesContainer.setVisibility(GONE);
            activitiesTextView.setVisibility(GONE);

            // The pager is built only for the challenge's subject or a participant. Others see the
            // private message once the challenge has ended, and the not-participant message before
            // that.
            if (ChallengeUtils.isCurrentUserSubject(item) || item.isUserParticipant()) {
                setupPhotos(item);
            } else if (ChallengeUtils.isEnded(item)) {
                showEmptyMessage(getResources().getString(R.string.challenge_photo_empty_msg_private));
            } else {
                showEmptyMessage(getResources().getString(R.string.challenge_photo_empty_msg_not_participant));
            }
        } else {
            photoSectionView.setVisibility(GONE);
            photoSectionTitle.setVisibility(GONE);
            setupActivities(item);
        }

        // Set before the banner load so that the placeholder matches this challenge's type.
        setPlaceholder(item);

        try {
            mediaUrl = DataSources.getImageHref(item.getMedia());
            loadImage(mediaUrl);
        } catch (Exception ex) {
            ErrorReporter.logException(ex);
        }

        nameView.setText(item.getName());
        participantCountView.setText(
            StringUtils.getFormattedString(
                getContext(), R.string.formatted_participants_count,
                String.valueOf(item.getParticipantCount())
            )
        );
    }
}
