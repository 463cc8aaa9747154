/*
 * Shows the user's social challenges as rows of a dashboard RecyclerView, each with its current
 * rank and participant or team count, plus footer rows for an add-challenge card and a hint text.
 * loadChallenges fetches the list off the main thread, applySavedOrder puts it in the saved order,
 * and each row then fetches its rank through loadParticipantRank and, for team challenges,
 * loadTeamRank, which store into rankByChallengeId and rebind the row. setCollapsed switches edit
 * mode, where rows show delete buttons, can be reordered through moveItem, and can be left through
 * showLeaveDialog, onLeaveConfirmed and leaveChallenge. Every subscription goes into one
 * CompositeDisposable, which is cleared when the adapter leaves its RecyclerView.
 */
package com.ralnoto.tracker.legacy.view.dashboard;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.DimenIds2;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipant;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipantResult;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.ChallengesResult;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.Team;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.model.events.ChallengeJoinEvent;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.network.service.HealthDataRepository;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.CircleTransformation;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NetworkUtils;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.SnackbarHelper;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;
import com.ralnoto.tracker.legacy.view.swipe.HolderCallback;
import com.ralnoto.tracker.legacy.view.viewpager.ViewCallback;

import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import retrofit2.Response;

/**
 * Positions 0 to challenges.size() - 1 are challenge rows (view type 0); footerCount footer rows
 * follow them, of type 1 for the add card and type 2 for the hint.
 */
public class ServiceKeys extends DashboardAdapter {

    /**
     * Key under which titleClickListener puts the localized challenges title into the Bundle; its
     * value is the simple class name followed by "BUNDLE_KEY_CHALLENGES_TITLE".
     */
    public static final String BUNDLE_KEY_CHALLENGES_TITLE_SUFFIX = ServiceKeys.class.getSimpleName() + "BUNDLE_KEY_CHALLENGES_TITLE";
    /**
     * Read once from app resources when the class loads; once the challenge count reaches this
     * value, updateFooterCount drops all footers, so no add card is offered.
     */
    private static final int maxChallengesBeforeCollapse = TrackerApplication.getInstance().getResources().getInteger(DimenIds2.maxDashboardChallenges);
    /**
     * The constructor assigns the same object to selectionListener, so selection and dashboard
     * callbacks reach one receiver.
     */
    private final DashboardView callback;
    private final HolderCallback selectionListener;
    private final ViewCallback pagerListener;
    /**
     * The challenges load in flight, if any; loadChallenges refuses to start another while this is
     * set and not yet disposed.
     */
    private Disposable challengesSubscription;
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Current challenges in display order; the list object is replaced on each load and by
     * clearData, so code holding an index must look it up again.
     */
    private List<SocialChallenge> challenges = new ArrayList<>();
    /**
     * Rank of the current user or their team per challenge id, filled in asynchronously; a missing
     * entry is shown as "-".
     */
    private Map<String, Integer> rankByChallengeId = new HashMap<>();
    /**
     * Copy of the list taken on entering edit mode, which clearData puts back.
     */
    private List<SocialChallenge> challengesBackup = new ArrayList<>();
    /**
     * One single-thread executor shared by every instance, so challenge loads and leave requests
     * run one after another on the same thread.
     */
    private static final Scheduler backgroundScheduler = io.reactivex.schedulers.Schedulers.from(Executors.newSingleThreadExecutor());

    /**
     * Number of footer rows after the challenges, from 0 to 2, set only by updateFooterCount.
     */
    private int footerCount;
    private boolean isEditing;
    private View header;

    /**
     * Challenges whose leave request is in flight; a challenge in here is not sent again, and the
     * bottom bar stays shown until the set is empty.
     */
    private Set<SocialChallenge> joiningChallenges = new HashSet<>();

    /**
     * The header is made visible at construction; stable ids are off, so RecyclerView relies on
     * positions and the notify calls below.
     */
    public ServiceKeys(@NonNull DashboardView callback, RecyclerView recyclerView,
                       @NonNull View header, @NonNull ViewCallback viewPagerScrollListener) {
        this.callback = callback;
        selectionListener = callback;
        this.header = header;
        this.header.setVisibility(View.VISIBLE);
        this.pagerListener = viewPagerScrollListener;
        this.setHasStableIds(false);
    }

    /**
     * Applies the MeDashboardStyle theme colors to the add-challenge card and returns with nothing
     * changed if the theme lacks the style attribute.
     */
    private void applyDashboardStyle(final ViewGroup parent, final View viewHolder) {

        Context context = viewHolder.getContext();

        int defaultStyleId = ThemeManager.getAttrResId(context, ResourceIds.meDashboardStyle);
        if (defaultStyleId <= 0) {
            ErrorReporter.logDebug("Cannot find me dashboard style");
            return;
        }

        TypedArray attributes = new ContextWrapper(context).getTheme()
                .obtainStyledAttributes(defaultStyleId, StyleableIds.MeDashboardStyle);

        if (attributes == null) {
            return;
        }

        // Default -1 as a color int is opaque white.
        int cardColor = attributes.getColor(StyleableIds.MeDashboardStyle_cardColor, -1);
        int primaryTextColor = ContextCompat.getColor(context, attributes.getResourceId(StyleableIds.MeDashboardStyle_primaryTextColor, -1));
        int secondaryTextColor = ContextCompat.getColor(context, attributes.getResourceId(StyleableIds.MeDashboardStyle_secondaryTextColor, -1));
        int accentColor = ContextCompat.getColor(context, attributes.getResourceId(StyleableIds.MeDashboardStyle_accentColor, -1));

        // All needed values are read before recycling, since the TypedArray must not be used
        // afterwards.
        attributes.recycle();

        ImageView iconBackground = viewHolder.findViewById(ViewIds.iconBackground);
        final Drawable iconBackgroundDrawable = ContextCompat.getDrawable(context, ResourceIds2.iconBackgroundShape);
        iconBackground.setImageDrawable(ViewUtils.tintDrawableWithContext(context, iconBackgroundDrawable, cardColor));
        iconBackground.findViewById(ViewIds.iconBackground).setVisibility(View.VISIBLE);

        TextView title = viewHolder.findViewById(ViewIds.title);
        TextView progressIndicator = viewHolder.findViewById(ViewIds.progress);

        // Themed dashboards get full-strength theme colors for texts, arrow and icon circle.
        if (Settings2.isThemedDashboard()) {
            progressIndicator.setTextColor(primaryTextColor);
            title.setTextColor(secondaryTextColor);

            FenveriaImageView arrowImg = viewHolder.findViewById(ViewIds.arrowIndicator);
            arrowImg.setImageDrawable(ViewUtils.tintDrawableWithContext(context, context.getResources()
                    .getDrawable(ResourceIds2.arrowRight), secondaryTextColor));

            iconBackground.setBackground(ViewUtils.tintDrawableWithContext(context, context.getResources()
                    .getDrawable(ResourceIds2.circleBackground), accentColor));
        } else {
            // Unthemed: the icon circle uses the accent color at alpha 127 of 255, roughly half
            // opacity, e.g. opaque accent (255, 33, 150, 243) becomes (127, 33, 150, 243).
            ActivityTypeIconView iconView = viewHolder.findViewById(ViewIds.activityTypeIcon);
            iconView.setBackground(ViewUtils.tintDrawableWithContext(context, context.getResources().getDrawable(ResourceIds2.circleBackground), Color.argb(127,
                    Color.red(accentColor),
                    Color.green(accentColor),
                    Color.blue(accentColor))));

            // Halves the title's own current alpha the same way; progress then copies the already
            // changed title color, so both end up identical.
            int textColor = title.getCurrentTextColor();
            textColor = Color.argb(127, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
            title.setTextColor(textColor);
            progressIndicator.setTextColor(title.getCurrentTextColor());
        }
    }

    /**
     * Binds one challenge row: the title, the "rank / count" text, the edit-state visuals and the
     * touch and click handlers.
     */
    private void bindChallengeItem(final ViewHolder holder, SocialChallenge challenge) {
        holder.setEnabledState(true);
        final View view = holder.getItemView();
        TextView title = view.findViewById(ViewIds.title);
        TextView progress = view.findViewById(ViewIds.progress);
        final String challengeName = challenge.getName();

        title.setText(challengeName);

        // Individual challenges count participants, others count teams.
        int participantCount = ChallengeUtils.isIndividualChallenge(challenge)
                ? challenge.getParticipantCount() : challenge.getTeamCount();
        Integer rank = rankByChallengeId.get(challenge.getId());

        // The separators are U+2006 six-per-em spaces; e.g. rank 3 of 12 reads "3 / 12", and with
        // no rank yet "- / 12".
        progress.setText(String.valueOf(rank == null ? "-" : rank) + "\u2006/\u2006" + String.valueOf(participantCount));
        bindItemEditState(holder, view, challenge);

        // Listeners capture this holder and challenge, and bindings overwrite them each time a
        // recycled view is rebound.
        view.setOnTouchListener((view1, event) -> onItemTouch(holder, view1, event));
        view.setOnClickListener((view1) -> onItemClick(view, challenge, view1));

    }

    /**
     * On the first touch of a gesture in edit mode, hands the holder to the selection listener;
     * returns false so the click listener and other handling still see the event.
     */
    private boolean onItemTouch(ViewHolder holder, View v, MotionEvent event) {

        if (isEditing && MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
            selectionListener.bindHolder(holder);
        }

        return false;
    }

    /**
     * Outside edit mode a tap opens the challenge details; in edit mode taps do nothing, so
     * touches serve selection only.
     */
    private void onItemClick(View view, SocialChallenge challenge, View v) {

        if (!isEditing) {
            SocialChallengesDetailsActivity.startChallengeDetails(view.getContext(), challenge);
        }
    }

    /**
     * Sets up the add-challenge footer once, when its holder is created: placeholder "—/—"
     * counter, join text, and a click that opens the challenges screen.
     */
    private void bindEmptyItem(final ViewGroup root, final ViewGroup parent) {

        parent.setOnClickListener(titleClickListener);
        TextView title = parent.findViewById(ViewIds.title);
        TextView counter = parent.findViewById(ViewIds.progress);
        parent.findViewById(ViewIds.iconBackground).setVisibility(View.VISIBLE);

        counter.setText("\u2014/\u2014");
        title.setText(StringIds.joinChallenge);

        applyDashboardStyle(root, parent);
    }

    /**
     * Opens ActivityWithArrowBack with the fixed value passed to startWithParams and a Bundle
     * holding the localized challenges title under BUNDLE_KEY_CHALLENGES_TITLE_SUFFIX.
     */
    private View.OnClickListener titleClickListener = view -> {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_CHALLENGES_TITLE_SUFFIX, view.getResources().getString(StringIds.challengesTitle));
        ActivityWithArrowBack.startWithParams(view.getContext(), 43978, bundle);
    };

    /**
     * Fetches the participants on ApiManager's scheduler and, on the main thread, finds the entry
     * whose subject id equals the current user's id. Individual challenges store that
     * participant's rank; team challenges pass the participant's team to loadTeamRank. Without a
     * profile, id or match, nothing is stored and the row keeps "-".
     */
    private void loadParticipantRank(@NonNull final SocialChallenge challenge) {
        disposables.add(HealthDataRepository.INSTANCE.getChallengeParticipants(challenge)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ChallengeParticipantResult>() {
                    @Override
                    public void onNext(@Nullable ChallengeParticipantResult result) {

                        DBUserProfile user = LegacyDbUtils.getCurrentUserProfile();

                        if (user != null) {

                            String currentUserFenveriaId = user.getFenveriaId();

                            if (null != currentUserFenveriaId && null != result && null != result.getData()) {

                                for (ChallengeParticipant participant : result.getData()) {

                                    // Returns at the first match, so later participants are not
                                    // examined.
                                    if (currentUserFenveriaId.equals(participant.getSubject().getId())) {
                                        if (ChallengeUtils.isIndividualChallenge(challenge)) {
                                            // A rank is stored only when StringUtils.hasNonNull
                                            // accepts the participant's values; otherwise the row
                                            // keeps its previous text.
                                            if (!StringUtils.hasNonNull(participant.getValues())) return;
                                            rankByChallengeId.put(challenge.getId(), participant.getRank());
                                            refreshChallengeItem(challenge);
                                            return;
                                        } else {
                                            Team team = participant.getTeam();
                                            if (team != null) {
                                                loadTeamRank(challenge, team);
                                            }
                                            return;
                                        }
                                    }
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

                    }
                }));
    }

    /**
     * Loads the challenge list unless a load is already running. On the first load ever (empty
     * list, no subscription yet) the footer count is set first, so the add card and hint can show
     * right away, and the bottom bar is shown with false as its second flag. Later loads show it
     * with true only when showMainProgressBar is false.
     */
    private void loadChallenges(final boolean showMainProgressBar) {

        if (null != challengesSubscription && !challengesSubscription.isDisposed()) {
            // load already in progress, do nothing
            return;
        }

        if (challenges.isEmpty() && null == challengesSubscription) {
            updateFooterCount();
            callback.setBottomBarVisible(true, false);
        } else if (!showMainProgressBar) {
            callback.setBottomBarVisible(true, true);
        }

        // Fetches the challenges and then runs them through refreshChallenges, on the shared
        // single-thread scheduler, with results delivered on the main thread.
        challengesSubscription = HealthDataRepository.INSTANCE.getChallenges()
                .flatMap(ChallengeService.getInstance()::refreshChallenges)
                .subscribeOn(backgroundScheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ChallengesResult>() {
                    @Override
                    public void onNext(@Nullable ChallengesResult result) {
                        // A null result or null data keeps the previous list.
                        if (null != result && null != result.getData()) {
                            // The new list replaces the old one; applySavedOrder then reorders it
                            // and starts one rank request per challenge.
                            challenges = result.getData();
                            applySavedOrder();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Disposing the observer marks challengesSubscription as disposed, which
                        // lets the next loadChallenges pass its guard; from then on the
                        // subscription is never null, so the first-load branch never runs again.
                        dispose();
                        // Footers depend on the new size, so they are recomputed before the full
                        // rebind.
                        updateFooterCount();
                        notifyDataSetChanged();

                        pagerListener.onView(callback);
                        callback.setBottomBarVisible(false, true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Also disposed on failure so a retry can start; the displayed list stays
                        // as it was.
                        dispose();
                        ErrorReporter.logException(e);
                        callback.setBottomBarVisible(false, true);
                    }
                });
        // Kept in the composite as well, so detaching the adapter cancels a load in flight.
        disposables.add(challengesSubscription);
    }

    /**
     * Fetches the team through PagedRequests.ioToMain() and, if hasNonNull accepts the team's
     * values, stores the team's rank under the challenge id and rebinds that row.
     */
    private void loadTeamRank(final SocialChallenge challenge, Team team) {
        disposables.add(HealthDataRepository.INSTANCE.getChallengeTeam(team)
                .compose(PagedRequests.ioToMain())
                .subscribeWith(new DisposableObserver<ChallengeTeam>() {
                    @Override
                    public void onNext(@NonNull ChallengeTeam challengeTeam) {
                        if (!StringUtils.hasNonNull(challengeTeam.getValues())) return;
                        rankByChallengeId.put(challenge.getId(), challengeTeam.getRank());
                        refreshChallengeItem(challenge);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.logException(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Delete-button handler; the clicked view is not used, only the bound challenge.
     */
    private void onRemoveClick(final SocialChallenge challenge, View view) {
        showLeaveDialog(challenge);
    }

    private void onLeaveConfirmed(final SocialChallenge challenge, DialogInterface dialog, int which) {
        leaveChallenge(challenge);
    }

    /**
     * Asks for confirmation before leaving. With no activity behind the callback's context,
     * nothing is shown; when offline, an error dialog is shown instead and no request is sent.
     */
    private void showLeaveDialog(@NonNull final SocialChallenge challenge) {

        final AppCompatActivity activity = DataSources.findActivity(callback.getContext());
        if (null != activity) {

            if (NetworkUtils.isConnected()) {
                DialogHelper.getInstance().showAlertDialogWithButtons(activity,
                        activity.getString(StringIds.leaveChallengeTitle),
                        activity.getString(StringIds.leaveChallengeMessage),
                        (dialog, which) -> onLeaveConfirmed(challenge, dialog, which),
                        StringIds.leave, StringIds.cancel);
            } else {
                DialogHelper.getInstance().showMessageDialog(activity,
                        activity.getString(StringIds.errorTitle),
                        activity.getString(StringIds.errorMessage));
            }
        }
    }

    /**
     * Sends the leave request unless one is already pending for this challenge or the challenge is
     * no longer listed, and shows the bottom bar while it runs.
     */
    private void leaveChallenge(final SocialChallenge challenge) {

        if (!joiningChallenges.contains(challenge) && challenges.indexOf(challenge) != -1) {

            joiningChallenges.add(challenge);
            callback.setBottomBarVisible(true, true);

            disposables.add(ChallengeService.getInstance().leaveChallenge(challenge)
                    .subscribeOn(backgroundScheduler)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Response>() {
                        @Override
                        public void onNext(Response challenge) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the challenge stops counting as pending, the bar is
                            // hidden once none remain, and the list is reloaded so the display
                            // matches the server.
                            ErrorReporter.logException(e);
                            joiningChallenges.remove(challenge);
                            if (joiningChallenges.isEmpty()) {
                                callback.setBottomBarVisible(false, true);
                            }

                            loadChallenges(false);

                            SnackbarHelper.show(callback, callback.getContext().getString(StringIds.errorMessage));
                        }

                        @Override
                        public void onComplete() {

                            // Looked up again because the list may have been reordered or replaced
                            // while the request ran; if it is gone, only the bookkeeping below
                            // runs.
                            int challengeLeftIndex = challenges.indexOf(challenge);
                            if (challengeLeftIndex != -1) {
                                challenges.remove(challengeLeftIndex);
                                notifyItemRemoved(challengeLeftIndex);
                            }

                            joiningChallenges.remove(challenge);

                            // Only after the last pending leave does the bar hide and a
                            // ChallengeJoinEvent go out on the default EventBus; onEvent in this
                            // class handles that event type by clearing caches and reloading.
                            if (joiningChallenges.isEmpty()) {
                                callback.setBottomBarVisible(false, true);
                                de.greenrobot.event.EventBus.getDefault().post(new ChallengeJoinEvent());
                            }
                        }
                    }));
        }
    }

    /**
     * Picks what shows in the row's icon slot: the header image if the challenge has one, else the
     * photo placeholder for photo challenges, else a font icon chosen by ChallengeUtils. In each
     * case one of the two views is visible and the other gone.
     */
    private void bindChallengeIcon(@NonNull final ImageView imageView, final String headerImageHref,
                                   @NonNull ActivityTypeIconView iconView, @NonNull SocialChallenge challenge) {

        if (!TextUtils.isEmpty(headerImageHref)) {
            imageView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);

            // Both images are cropped to a circle by CircleTransformation.
            TrackerApplication.getInstance().getPicasso().load(headerImageHref)
                    .transform(new CircleTransformation())
                    .into(imageView);
        } else if (challenge.isPhotoChallenge()) {
            iconView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            TrackerApplication.getInstance().getPicasso().load(ResourceIds2.photoChallengePlaceholder)
                    .transform(new CircleTransformation())
                    .into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            iconView.setTypeface(TrackerApplication.getInstance().getTypefaceRegular());
            iconView.setIconCode(ChallengeUtils.getChallengeIcon(iconView.getContext(), challenge));
        }
    }

    /**
     * Shows the delete button in edit mode and hides the icon slot. The fade animations run only
     * when the holder's selected flag differs from isEditing, so rebinding a row already in the
     * right state does not animate it again; setSelected records the new state.
     */
    private void bindItemEditState(final ViewHolder holder, final View view,
                                   final SocialChallenge challenge) {
        final ImageView imageView = view.findViewById(ViewIds.challengeImage);
        final ActivityTypeIconView iconView = view.findViewById(ViewIds.activityTypeIcon);

        final String headerImageHref = DataSources.getHeaderImageHref(challenge.getMedia(), "thumbnail");
        ImageView imageDelete = view.findViewById(ViewIds.deleteButton);

        imageDelete.setVisibility(isEditing ? View.VISIBLE : View.GONE);
        imageDelete.setOnClickListener((view1) -> onRemoveClick(challenge, view1));

        if (holder.isSelected() != isEditing) {

            // Delete and arrow drawables are animated with opposite flags, so one fades in while
            // the other fades out.
            ViewUtils.animateDrawableAlpha(imageDelete.getDrawable(), !isEditing);

            boolean isEmptyText = StringUtils.isEmptyText(headerImageHref);
            if (isEmptyText) {
                imageView.setVisibility(isEditing ? View.INVISIBLE : View.VISIBLE);
            } else {
                iconView.setVisibility(isEditing ? View.INVISIBLE : View.VISIBLE);
            }

            ImageView imageIndicator = view.findViewById(ViewIds.arrowIndicator);
            Drawable indicatorDraweble = imageIndicator.getDrawable();
            ViewUtils.animateDrawableAlpha(indicatorDraweble, isEditing);
            imageIndicator.setImageDrawable(indicatorDraweble);
            holder.setSelected(isEditing);
        }

        // This final step sets the icon visibility for both modes and overrides whatever the
        // branch above set: INVISIBLE keeps the slot's space in edit mode, and outside it
        // bindChallengeIcon restores the icon.
        if (!isEditing) {
            bindChallengeIcon(imageView, headerImageHref, iconView, challenge);
        } else {
            imageView.setVisibility(View.INVISIBLE);
            iconView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * No challenges gives 2 footers (add card and hint), otherwise 1 (add card), and 0 once the
     * limit is reached; e.g. with a limit of 5 and 5 challenges there is no add card.
     */
    private void updateFooterCount() {
        footerCount = challenges.isEmpty() ? 2 : 1;
        if (isAtChallengeLimit()) {
            footerCount = 0;
        }
    }

    public boolean isAtChallengeLimit() {
        return challenges.size() >= maxChallengesBeforeCollapse;
    }

    /**
     * Looks the challenge up by its current position, since async rank results may arrive after
     * reordering or reloading; a challenge no longer listed is ignored.
     */
    private void refreshChallengeItem(SocialChallenge challenge) {
        int index = challenges.indexOf(challenge);
        if (index != -1) notifyItemChanged(index);
    }

    @Override
    public void dismissItem(int position) {

    }

    /**
     * Positions past the challenges are footer rows, already set up when created; here they are
     * only disabled and stripped of the touch listener a recycled challenge row may carry.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        if (position < challenges.size()) {
            bindChallengeItem(holder, challenges.get(position));
        } else {
            holder.setEnabledState(false);
            holder.getItemView().setOnTouchListener(null);
        }
    }

    /**
     * Merges the saved id order with the loaded list. E.g. saved [b, x, a] with loaded [a, b, c]:
     * retainAll gives [b, a], dropping x, which is no longer joined; removeAll leaves [c]; the
     * merged order is [b, a, c]. New challenges thus go last, in server order.
     */
    private void applySavedOrder() {

        final List<String> order = TrackerApplication.getInstance().getSettings()
                .getDashboardChallengesOrder();

        final List<String> ids = new ArrayList<>();
        for (SocialChallenge challenge : challenges) {
            ids.add(challenge.getId());
        }
        order.retainAll(ids);

        ids.removeAll(order);
        order.addAll(ids);

        final List<SocialChallenge> orderedList = new ArrayList<>(challenges.size());
        // Each id comes from the loaded list, and rank requests start only for non-null entries.
        for (final String id : order) {
            final SocialChallenge result = CollectionUtils.findFirst(challenges, challenge -> challenge.getId().equals(id));
            orderedList.add(result);
        }

        challenges = orderedList;
        for (SocialChallenge challenge : orderedList) {
            if (challenge != null) {
                loadParticipantRank(challenge);
            }
        }
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int type) {

        // 0: challenge item, 1: add-challenge card, anything else: hint text
        switch (type) {
            case 1:

                // The add card uses the challenge item layout; styleCard runs first and
                // bindEmptyItem then applies the add-card colors over it.
                final ViewGroup challengeFooterView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(ResourceIds3.dashboardChallengeItem, parent, false);
                styleCard(challengeFooterView);

                bindEmptyItem(parent, challengeFooterView);

                return new ViewHolder(challengeFooterView, selectionListener);
            case 0:
                final ViewGroup challengeItemView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(ResourceIds3.dashboardChallengeItem, parent, false);
                styleCard(challengeItemView);
                return new ViewHolder(challengeItemView, selectionListener);
            default:
                final ViewGroup footer = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(ResourceIds3.dashboardTextItem, parent, false);
                TextView footerText = footer.findViewById(ViewIds.footerText);
                styleText(footerText);
                footerText.setText(StringIds.noChallengesHint);
                return new ViewHolder(footer, selectionListener);
        }
    }

    /**
     * A challenge may be dropped on another challenge row but never on the add card or the hint.
     */
    @Override
    public boolean canMoveItem(@NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        return target.getItemViewType() != 1 &&
                target.getItemViewType() != 2;
    }

    /**
     * Only moves within the challenge rows are applied, through the list overload of moveItem
     * followed by notifyItemMoved; a target in the footer area returns false and nothing changes.
     */
    @Override
    public boolean moveItem(int fromPosition, int toPosition) {

        if (toPosition < challenges.size()) {

            moveItem(challenges, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        return false;
    }

    /**
     * Footers show in edit mode, or when there are no challenges. E.g. with 3 challenges and
     * footerCount 1: 4 rows in edit mode, 3 otherwise; with none, footerCount rows (2 below the
     * limit).
     */
    @Override
    public int getItemCount() {

        if (isEditing) {
            return challenges.size() + footerCount;
        } else if (challenges.isEmpty()) {
            return footerCount;
        }
        return challenges.size();
    }

    /**
     * E.g. with 3 challenges and 2 footers, position 3 gives 1 (add card) and position 4 gives 2
     * (hint); every other position gives 0.
     */
    @Override
    public int getItemViewType(int position) {

        if (position >= challenges.size()) {
            int footerIndex = position - challenges.size();
            if (footerIndex >= 0 && footerIndex < footerCount) {
                if (footerIndex == 0) {
                    return 1;
                } else if (footerIndex == 1) {
                    return 2;
                }
            }
        }

        return 0;
    }

    /**
     * After the base styling, tints the icon circle, font icon, card title and icon background
     * from the same MeDashboardStyle attributes, and skips this step if the theme lacks the style.
     */
    @Override
    protected void styleCard(@NonNull View view) {
        super.styleCard(view);

        Context context = view.getContext();

        ActivityTypeIconView iconView = view.findViewById(ViewIds.activityTypeIcon);
        TextView title = view.findViewById(ViewIds.cardTitle);

        int defaultStyleId = ThemeManager.getAttrResId(context, ResourceIds.meDashboardStyle);
        if (defaultStyleId <= 0) {
            ErrorReporter.logDebug("Cannot find me dashboard style");
            return;
        }

        TypedArray attributes = new ContextWrapper(context).getTheme()
                .obtainStyledAttributes(defaultStyleId, StyleableIds.MeDashboardStyle);

        if (attributes == null) return;

        int iconBackgroundColor = ContextCompat.getColor(context, attributes.getResourceId(StyleableIds.MeDashboardStyle_iconBackgroundColor, -1));
        int iconColor = ContextCompat.getColor(context, attributes.getResourceId(StyleableIds.MeDashboardStyle_iconColor, -1));
        int cardColor = attributes.getColor(StyleableIds.MeDashboardStyle_cardColor, -1);
        int primaryTextColor = ContextCompat.getColor(context, attributes.getResourceId(StyleableIds.MeDashboardStyle_primaryTextColor, -1));

        attributes.recycle();

        iconView.setBackground(ViewUtils.tintDrawableWithContext(context,
                context.getResources()
                        .getDrawable(ResourceIds2.circleBackground),
                iconBackgroundColor));

        iconView.setFontIconColor(iconColor);
        title.setTextColor(primaryTextColor);

        ImageView iconBackground = view.findViewById(ViewIds.iconBackground);
        iconBackground.setImageDrawable(ViewUtils.tintDrawableWithContext(context,
                ContextCompat.getDrawable(context, ResourceIds2.iconBackgroundShape), cardColor));
    }

    /**
     * Returns the number of challenges loaded.
     */
    @Override
    public int getTitleRes() {
        return challenges.size();
    }

    @Override
    public boolean isVisible() {
        return this.isEditing;
    }

    /**
     * Passes true, so on later loads no bottom-bar call is made before the request starts.
     */
    @Override
    public void refresh() {
        loadChallenges(true);
    }

    /**
     * Does not change isEditing, which setCollapsed owns; it expires the cached GET_USER_GOALS
     * entry and clears the challenge caches so the load fetches fresh data, and passes the flag on
     * as showMainProgressBar.
     */
    @Override
    public void setEditing(boolean isEditing) {

        CacheManager.instance.expire(AnalyticsEvent.GET_USER_GOALS);
        HealthDataRepository.INSTANCE.clearChallengeCaches();

        loadChallenges(isEditing);

    }

    /**
     * Puts back the list copied on entering edit mode, dropping reorders and removals made since;
     * the backup list object itself becomes the displayed list.
     */
    @Override
    public void clearData() {
        challenges = challengesBackup;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Lets the pool keep up to 12 spare challenge-row holders (view type 0).
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 12);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Disposes every running load, rank and leave request and forgets pending leaves, so no
        // callback touches the adapter after detach.
        disposables.clear();
        joiningChallenges.clear();
    }


    /**
     * Saves the current order so the next applySavedOrder restores it.
     */
    @Override
    public void openDetail() {
        TrackerApplication.getInstance().getSettings().saveChallengesOrder(challenges);
    }

    /**
     * Enters or leaves edit mode: entering copies the list for clearData, and leaving clears the
     * selection. The full rebind is needed because the row count and every row's edit visuals
     * change.
     */
    @Override
    public void setCollapsed(boolean collapsed) {
        isEditing = collapsed;

        updateFooterCount();

        if (collapsed) {
            challengesBackup = new ArrayList<>(challenges);
        } else {
            selectionListener.clearSelection();
        }

        notifyDataSetChanged();
    }

    /**
     * Caches are cleared before reloading so the refreshed list reflects the change.
     */
    @Override
    public void onEvent(ChallengeJoinEvent event) {
        HealthDataRepository.INSTANCE.clearChallengeCaches();
        loadChallenges(true);
    }
}
