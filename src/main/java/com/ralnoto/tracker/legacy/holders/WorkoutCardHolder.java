/*
 * Shows one workout as a card in a RecyclerView feed. The constructor finds the views and starts
 * map setup; bind() fills the card from a MoveItem's UserMove, and bindPost() does a shorter pass
 * for a post. A route is drawn only after three events in any order: the async map callback sets
 * mapReady, the map view's first layout sets layoutReady, and a move with trackpoints is stored;
 * bind, onMapReady and the layout listener each call updateMap, so whichever comes last draws. The
 * reset and collapse methods clear the stored move, so later map callbacks hide the map rather
 * than drawing an old route.
 */
package com.ralnoto.tracker.legacy.holders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenveria.mapwrapper.api.MapDelegate;
import com.fenveria.mapwrapper.api.model.LatLng;
import com.fenveria.mapwrapper.api.MapInitializer;
import com.fenveria.mapwrapper.api.MapView;
import com.ralnoto.tracker.legacy.DimenIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.common.text.MarkdownHelper;
import com.ralnoto.tracker.legacy.dialogs.ShareDialog;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.Weather;
import com.ralnoto.tracker.legacy.model.beans.coach.PostObject;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.utils.BoundsCalculator;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ImageLoader;
import com.ralnoto.tracker.legacy.utils.NetworkUtils;
import com.ralnoto.tracker.legacy.utils.NumberUtils;
import com.ralnoto.tracker.legacy.utils.RouteMapRenderer;
import com.ralnoto.tracker.legacy.utils.RoundedTransformation;
import com.ralnoto.tracker.legacy.utils.SocialShareHelper;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.UnitFormatter;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.sync.WorkoutUtils;
import com.ralnoto.tracker.legacy.view.ProportionImageView;
import com.ralnoto.tracker.legacy.view.UiIconView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.parceler.Parcels;

import java.util.List;

public class WorkoutCardHolder extends RecyclerView.ViewHolder {

    public CardView card;
    public View infoRow;
    public TextView titleView;
    public TextView subtitleView;
    public MapView mapView;
    public TextView energyView;
    public TextView noEnergyView;
    public LinearLayout detailsLayout;
    public View summaryView;
    public LinearLayout commentsLayout;
    public TextView commentCountView;
    public View shareButton;
    private SocialShareHelper reactionBar;
    private ImageView avatarView;
    private TextView nameView;
    private UiIconView badgeIcon;
    public View pointsContainer;
    public TextView pointsText;
    public ProportionImageView imageFirst;
    public ProportionImageView imageSecond;
    public ProportionImageView imageThird;
    public View imagesContainer;
    private View repeatBadge;
    public View extraRow;
    public ImageView extraIcon;
    public TextView extraTitle;
    public TextView extraText;
    private ProportionImageView photoView;
    private View locationRow;
    private TextView locationText;
    private View weatherRow;
    private UiIconView weatherIcon;
    private TextView weatherText;
    public View overlayView;
    public MapDelegate map;
    private TextView mapLabel;
    /**
     * Set once, by the one-shot layout listener in setupMap; updateMap draws only when this and
     * mapReady are both true.
     */
    private boolean layoutReady;
    /**
     * Set when getMapAsync delivers the map in onMapReady.
     */
    private boolean mapReady;
    /**
     * Passed to WorkoutDetailsActivity when the card opens; stays false when the one-argument
     * constructor is used.
     */
    private boolean detailMode;
    /**
     * Set by bitmapCallback on a successful load; bindPost, setPhoto, collapseRows and
     * collapseToEnergy reset it to null.
     */
    private Bitmap mapBitmap;
    /**
     * Workout currently bound; the map callbacks pass it to updateMap, and openWorkout reads its
     * id and activity, so it must be set by bind or bindPost before a route can appear.
     */
    private UserMove move;

    /**
     * Picasso target that reports load failures to ErrorReporter and keeps a loaded bitmap in
     * mapBitmap.
     */
    private Target bitmapCallback = new Target() {
        @Override
        public void onBitmapFailed(Exception e, Drawable drawable) {
            ErrorReporter.logException(e);
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            mapBitmap = bitmap;
        }
    };

    public WorkoutCardHolder(View view, boolean detailMode) {
        this(view);
        // Runs the full one-argument setup first, then records detailMode.
        this.detailMode = detailMode;
    }

    public WorkoutCardHolder(View view) {
        super(view);

        View bottomRow = view.findViewById(ViewIds.workout_bottom_row);
        card = (CardView) view.findViewById(ViewIds.workout_card);
        infoRow = view.findViewById(ViewIds.workout_info_row);
        titleView = (TextView) infoRow.findViewById(ViewIds.workout_title);
        subtitleView = (TextView) infoRow.findViewById(ViewIds.workout_subtitle);
        mapView = (MapView) infoRow.findViewById(ViewIds.workout_map);
        energyView = (TextView) infoRow.findViewById(ViewIds.workout_energy);
        noEnergyView = (TextView) infoRow.findViewById(ViewIds.workout_no_energy);
        detailsLayout = (LinearLayout) infoRow.findViewById(ViewIds.workout_details);
        summaryView = infoRow.findViewById(ViewIds.workout_summary);
        commentsLayout = (LinearLayout) bottomRow.findViewById(ViewIds.comments_layout);
        // Hidden at creation when comments are disabled; setCommentCount later makes it visible
        // regardless of the setting.
        commentsLayout.setVisibility(Settings2.isCommentsEnabled() ? View.VISIBLE : View.GONE);
        commentCountView = (TextView) bottomRow.findViewById(ViewIds.comment_count);
        shareButton = bottomRow.findViewById(ViewIds.share_button);
        reactionBar = new SocialShareHelper(shareButton);
        avatarView = (ImageView) infoRow.findViewById(ViewIds.avatar);
        nameView = (TextView) infoRow.findViewById(ViewIds.user_name);
        badgeIcon = (UiIconView) view.findViewById(ViewIds.badge_icon);
        pointsContainer = view.findViewById(ViewIds.points_container);
        pointsText = (TextView) pointsContainer.findViewById(ViewIds.points_text);
        imageFirst = (ProportionImageView) view.findViewById(ViewIds.image_first);
        imageSecond = (ProportionImageView) view.findViewById(ViewIds.image_second);
        imageThird = (ProportionImageView) view.findViewById(ViewIds.image_third);
        imagesContainer = view.findViewById(ViewIds.images_container);
        repeatBadge = view.findViewById(ViewIds.repeat_badge);
        // The badge starts visible; setBadgeVisible(false) hides it.
        view.findViewById(ViewIds.badge_icon).setVisibility(View.VISIBLE);
        extraRow = bottomRow.findViewById(ViewIds.extra_row);
        extraIcon = (ImageView) bottomRow.findViewById(ViewIds.extra_icon);
        extraTitle = (TextView) bottomRow.findViewById(ViewIds.extra_title);
        extraText = (TextView) bottomRow.findViewById(ViewIds.extra_text);

        extraText.setTextColor(ThemeManager.getStyleColor(extraText.getContext(), StyleIds.extra_text_style, ResourceIds.extra_text_color));

        photoView = (ProportionImageView) view.findViewById(ViewIds.workout_photo);
        locationRow = view.findViewById(ViewIds.location_row);
        locationText = (TextView) view.findViewById(ViewIds.location_text);
        weatherRow = view.findViewById(ViewIds.weather_row);
        weatherIcon = (UiIconView) view.findViewById(ViewIds.weather_icon);
        weatherText = (TextView) view.findViewById(ViewIds.weather_text);
        overlayView = view.findViewById(ViewIds.overlay);

        setupMap();
    }

    private void setupMap() {
        // Looks up the same map view id the constructor already used, this time from itemView.
        mapView = (MapView) itemView.findViewById(ViewIds.workout_map);
        // onCreate gets no saved state before the map is requested.
        mapView.onCreate(null);
        mapView.getMapAsync(mapDelegate -> onMapReady(mapDelegate));
        mapView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself on the first layout pass, so layoutReady flips once
                // and later layouts do not trigger another draw.
                mapView.removeOnLayoutChangeListener(this);
                layoutReady = true;
                updateMap(move);
            }
        });
        mapLabel = (TextView) itemView.findViewById(ViewIds.map_label);
    }

    /**
     * The clicked view is not used; only the context and item reach openWorkout.
     */
    private void onCardClick(Context ctx, MoveItem move, View view) {
        openWorkout(ctx, move);
    }

    private void onMapReady(MapDelegate mapDelegate) {
        // The map library is initialised with the application each time a map arrives.
        MapInitializer.initialize(TrackerApplication.getInstance());
        map = mapDelegate;
        // A map tap re-fires the card's click listener, so it opens the workout like a card tap;
        // the lambda returns null as its result.
        map.setOnMapClickListener(point -> {
            card.callOnClick();
            return null;
        });
        mapReady = true;
        // If bind already stored a move and layout has happened, the route is drawn now; otherwise
        // a later call draws it.
        updateMap(move);
    }

    private void drawRoute(UserMove move, List points) throws Exception {
        // Draws the given points inside the move's bounds; any exception goes back to the caller
        // in updateMap.
        RouteMapRenderer.drawTrack(mapView, map, points, move.getBounds());
    }

    private void openWorkout(Context context, MoveItem item) {
        // Expanded items open details through startLocal; others get an intent whose tracking
        // state params gain the move's activity under activityName before the activity starts.
        // Both paths take the id from the move field, not from item.
        if (item.isExpanded()) {
            WorkoutDetailsActivity.startLocal(detailMode, context, move.getId(), TrackerApplication.getInstance().getSettings().getUserId());
        } else {
            Intent intent =
                    WorkoutDetailsActivity.buildIntent(detailMode, context, move.getId(), TrackerApplication.getInstance().getSettings().getUserId(), false);
            ((TrackingState) Parcels.unwrap(intent.getParcelableExtra("tracking state"))).getParams()
                    .putString("activityName", move.getActivity());
            context.startActivity(intent);
        }
    }

    public void setCommentCount(Integer commentCount) {
        // Forces the row visible and shows 0 for a null count; bind calls this only when comments
        // are enabled.
        commentsLayout.setVisibility(View.VISIBLE);
        commentCountView.setText(String.valueOf(StringUtils.firstNonNull(commentCount, 0)));
    }

    public void setTime(Context ctx, String dateString) {
        String formattedDate;
        // A null date shows the not_available string; a date that fails to parse is logged and
        // leaves the title with null text.
        if (dateString != null) {
            try {
                formattedDate = DateUtil.formatParsed(ctx.getString(StringIds.workout_date_format), dateString);
            } catch (Exception e) {
                ErrorReporter.logException(e);
                formattedDate = null;
            }
        } else {
            formattedDate = ctx.getString(StringIds.not_available);
        }

        // The title is made visible in every case, even when its text is null.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(formattedDate);
    }

    /**
     * Binds Location & Weather data into the view holder
     */
    public void bindLocation(UserMove move, Context context) {
        // A location without a city, or with an empty one, counts as absent: the row is hidden and
        // its text set to not_available.
        boolean hasLocation = move.getLocation() != null && !TextUtils.isEmpty(move.getLocation().getCity());

        locationRow.setVisibility(hasLocation ? View.VISIBLE : View.GONE);
        locationText.setText(hasLocation ? move.getLocation().getCity() : context.getResources().getString(StringIds.not_available));

        Weather weather = move.getWeather();
        if (weather != null) {
            String weatherConditionText = weather.getIconString();
            Double weatherValue = weather.getTemperature();
            // The weather row appears only when the temperature passes isValidNonZero, showing
            // e.g. the icon string, a comma and the formatted temperature; the early return keeps
            // it visible, and every other path falls through to hide it.
            if (NumberUtils.isValidNonZero(weatherValue)) {
                weatherRow.setVisibility(View.VISIBLE);
                String weatherText = weatherConditionText + ", " + UnitFormatter.formatTemperature(weatherValue);
                weatherIcon.setIconCode(weather.getUiIcon());
                this.weatherText.setText(weatherText);
                return;
            }
        }

        weatherRow.setVisibility(View.GONE);
    }

    public void updateMap(@Nullable UserMove move) {
        // A null move or an empty trackpoint list hides the map view.
        List points = (move != null) ? WorkoutUtils.toTrackpoints(move) : null;
        if (!StringUtils.isNullOrEmpty(points)) {
            mapView.setVisibility(View.VISIBLE);
            // The route is drawn only once both the map and its layout are ready
            if (mapReady && layoutReady) {
                // The points are converted to map points and passed to drawRoute through
                // tryAccept, since drawRoute declares a checked exception.
                StringUtils.tryAccept(BoundsCalculator.toMapPoints(points), mapPoints -> drawRoute(move, mapPoints));
            }
        } else {
            mapView.setVisibility(View.GONE);
        }
    }

    /**
     * This method resets the cardview to it's default
     */
    public void resetToPlaceholder() {
        // Unlike collapseRows, this keeps the subtitle and photo visible, hides noEnergyView, and
        // leaves mapBitmap as it is.
        mapView.setVisibility(View.GONE);
        mapLabel.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.GONE);
        imagesContainer.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        noEnergyView.setVisibility(View.GONE);
        summaryView.setVisibility(View.GONE);

        subtitleView.setVisibility(View.VISIBLE);

        photoView.setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.GONE);
        overlayView.setOnClickListener(null);

        move = null;
    }

    public void setMedia(List<Medium> media) {
        ImageLoader.setProfileImage(media, avatarView);
    }

    /**
     * Binds up to three images to the holders
     *
     * @param threeImagesIds list of image ids
     */
    public void setThreeImages(List<String> threeImagesIds) {
        // All three slots start INVISIBLE so unused ones keep their space but show nothing; with
        // two ids, the first and second become visible and the third stays invisible.
        if (StringUtils.hasItems(threeImagesIds)) {
            imagesContainer.setVisibility(View.VISIBLE);
            imageFirst.setVisibility(View.INVISIBLE);
            imageSecond.setVisibility(View.INVISIBLE);
            imageThird.setVisibility(View.INVISIBLE);
            ImageView imageView;
            for (int i = 0; i < threeImagesIds.size(); i++) {
                switch (i) {
                    case 0:
                        imageView = imageFirst;
                        break;
                    case 1:
                        imageView = imageSecond;
                        break;
                    case 2:
                        imageView = imageThird;
                        break;
                    default:
                        imageView = null;
                }
                // A fourth id has no slot, so the method returns there and any later ids are
                // ignored.
                if (imageView == null) {
                    return;
                }

                imageView.setVisibility(View.VISIBLE);
                // Each image loads with a placeholder, corners rounded to the image_corner_radius
                // dimension, then is fit and centre-cropped into its slot.
                TrackerApplication.getInstance().getPicasso().load(threeImagesIds.get(i))
                        .placeholder(ResourceIds2.image_placeholder)
                        .transform(new RoundedTransformation(imageView.getContext(),
                                imageView.getContext().getResources().getDimensionPixelSize(DimenIds.image_corner_radius), 0))
                        .fit()
                        .centerCrop()
                        .into(imageView);

            }
        } else {
            // When hasItems is false the whole container is hidden.
            imagesContainer.setVisibility(View.GONE);
        }
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setBadgeVisible(boolean badgeVisible) {
        if (badgeVisible) {
            badgeIcon.setVisibility(View.VISIBLE);
        } else {
            badgeIcon.setVisibility(View.GONE);
            // Hiding the badge also removes the card's click listener, so the card no longer opens
            // the workout.
            card.setOnClickListener(null);
        }
    }

    /**
     * Binds post to the viewholder
     */
    public void bindPost(PostObject post, boolean showLabel) {
        shareButton.setVisibility(View.GONE);
        summaryView.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.VISIBLE);
        photoView.setVisibility(View.GONE);
        mapLabel.setVisibility(showLabel ? View.VISIBLE : View.GONE);

        // The post is stored as the current move so the map callbacks can draw its route later if
        // the map is not ready yet.
        move = post;
        updateMap(post);

        mapBitmap = null;
    }

    public void setShareVisible(boolean visible) {
        // The button shows only when the caller asks for it and sharing is enabled in Settings2.
        shareButton.setVisibility(visible && Settings2.isSharingEnabled() ? View.VISIBLE : View.GONE);
    }

    /**
     * Binds data into the ViewHolder
     *
     * @param item
     * @param updateCardListener is true if we need to add click listeners
     */
    public void bind(Context ctx, MoveItem item, int position, boolean updateCardListener) {
        // The adapter position is kept as the card's tag.
        card.setTag(position);
        move = item.getMove();

        // When updateCardListener is false, click and share listeners from an earlier bind stay
        // attached, still tied to that bind's item and move.
        if (updateCardListener) {
            card.setOnClickListener(v -> onCardClick(ctx, item, v));
            setShareListener(move);
        }


        // Points are shown with no decimals, e.g. 12.6 becomes 13; zero points hide the container.
        if (move.getPointsEarned() != 0) {
            pointsText.setText(String.format("%1$.0f", move.getPointsEarned()));
            pointsContainer.setVisibility(View.VISIBLE);
        } else {
            pointsContainer.setVisibility(View.GONE);
        }

        // Load avatar image
        ImageLoader.loadProfileImage(TrackerApplication.getInstance().getSettings().getUserAvatar(), avatarView);

        setThreeImages(move.getThreeImages());

        String name = TrackerApplication.getInstance().getSettings().getDisplayName();
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        } else {
            // Without a display name, the default_user_name resource is shown.
            nameView.setText(StringIds.default_user_name);
        }

        // The share text doubles as the subtitle markdown; expanded items get an extra note
        // appended.
        StringBuilder messageBuilder = WorkoutUtils.buildShareText(ctx, move, null);
        boolean expanded = item.isExpanded();
        if (expanded) {
            messageBuilder.append(ctx.getString(StringIds.workout_expanded_note));
        }

        // Expanded items show the repeat badge and hide the details layout.
        repeatBadge.setVisibility(expanded ? View.VISIBLE : View.GONE);

        detailsLayout.setVisibility(expanded ? View.GONE : View.VISIBLE);

        MarkdownHelper.setMarkdownText(subtitleView, messageBuilder.toString());

        String energy;
        // Expanded items show the no-value label; others show energy with getNormenergy as the
        // secondary value, a null counting as 0.0.
        if (expanded) {
            energy = UnitFormatter.getNoValueLabel(ctx.getResources());
        } else {
            energy = UnitFormatter.formatValueWithSecondary(move.getEnergy(),
                    StringUtils.firstNonNull(move.getNormenergy(), 0.0), ctx.getResources());
        }
        energyView.setText(energy);
        // noEnergyView follows only whether energy is null, whether or not the item is expanded.
        noEnergyView.setVisibility(move.getEnergy() == null ? View.VISIBLE : View.GONE);
        setTime(ctx, move.getTime());

        if (Settings2.isCommentsEnabled()) {
            setCommentCount(move.getCommentCount());
        }

        // Draws the route now if the map and layout are ready; otherwise the pending callbacks
        // draw it from the stored move.
        updateMap(move);
        bindLocation(move, ctx);
    }

    @Nullable
    public CardView getCard() {
        return card;
    }

    public SocialShareHelper getReactionBar() {
        return reactionBar;
    }

    public void hideLocationAndWeather() {
        ViewUtils.setVisibilityAll(View.GONE, locationRow, weatherRow);
    }

    public void setShareListener(@NonNull UserMove move) {
        shareButton.setOnClickListener((v) -> {
            // The view's context must be an AppCompatActivity, since the dialog needs its support
            // fragment manager.
            AppCompatActivity context = (AppCompatActivity) v.getContext();
            // The dialog links to the move's relative self URL; offline, only a no-connection
            // toast is shown.
            String originalMoveUrl = LinkUrl.findRelativeUrl(move.getLinks(), "self");
            DialogFragment shareDialog = ShareDialog.createWithLink(context.getString(StringIds.share_title), originalMoveUrl, true);
            if (NetworkUtils.isConnected()) {
                shareDialog.show(context.getSupportFragmentManager(), ShareDialog.class.getSimpleName());
            } else {
                ToastUtil.showToastResource(v.getContext(), StringIds.no_connection);
            }

        });
    }

    public boolean isDetailMode() {
        return detailMode;
    }

    public void setPhoto(List<Format> formats) {
        // If several formats have type image the last one wins; with none, null is passed to
        // loadImage.
        String photoUrl = null;
        mapBitmap = null;

        if (formats != null) {
            for (Format format : formats) {
                if ("image".equals(format.getType())) {
                    photoUrl = format.getHref();
                }
            }
        }

        // Any pending load into photoView is cancelled before the new one starts.
        ImageLoader.cancelImageLoad(photoView);
        ImageLoader.loadImage(photoUrl, photoView);
    }

    /**
     * Stops current map rendering
     */
    public void pauseMap() {
        // Does nothing until a map has been delivered.
        if (map != null) {
            map.stopAnimation();
        }
    }

    /**
     * Collapses items holders back to normal position
     */
    public void collapseRows() {
        // Hides every optional section, including photo and share, and clears the move and bitmap
        // so map callbacks hide the map.
        mapView.setVisibility(View.GONE);
        mapLabel.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.GONE);
        imagesContainer.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        summaryView.setVisibility(View.GONE);
        photoView.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
        overlayView.setOnClickListener(null);

        move = null;
        mapBitmap = null;
    }

    /**
     * Collapses items holders back to normal position but view the summary row
     */
    public void collapseToEnergy() {
        // Same as collapseRows except the summary row is shown and the share button is left as it
        // is.
        mapView.setVisibility(View.GONE);
        mapLabel.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.GONE);
        imagesContainer.setVisibility(View.GONE);
        summaryView.setVisibility(View.VISIBLE);
        photoView.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
        overlayView.setOnClickListener(null);

        move = null;
        mapBitmap = null;
    }

    /**
     * A tap on the map forwards to the card's click listener, like a tap on the card itself.
     */
    void onMapClick(LatLng point) {
        // Does the same as the map click listener set in onMapReady.
        card.callOnClick();
    }
}
