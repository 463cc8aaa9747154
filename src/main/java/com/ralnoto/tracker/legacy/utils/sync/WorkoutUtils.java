/*
 * Converts workouts between local ActiveAndroid Workout rows (with their trackpoint, heart-rate
 * and media rows) and UserMove beans, and wraps the database work around them. toUserMove reads a
 * row's child tables into one move, while toWorkout and applyMoveToWorkout copy a move back onto a
 * row. Writes that load, change and save a row go through one shared single-thread executor, so
 * they run one after another. resyncWorkout ties these together: it finds or creates the row,
 * marks it unsynced and invalid on the executor, deletes its media and starts an upload. The
 * remaining helpers build Rx streams for the detail and unsynced-list screens, chart data and
 * share text from the same conversions.
 */
package com.ralnoto.tracker.legacy.utils.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.adapters.FooterPagingAdapter;
import com.ralnoto.tracker.legacy.dialogs.WorkoutSaveDialog;
import com.ralnoto.tracker.legacy.features.likes.LikeEntry;
import com.ralnoto.tracker.legacy.features.likes.LikesHelper;
import com.ralnoto.tracker.legacy.features.qrscanner.client.android.image.ImageUriScaler;
import com.ralnoto.tracker.legacy.holders.ChartData;
import com.ralnoto.tracker.legacy.holders.GalleryItemHolder;
import com.ralnoto.tracker.legacy.holders.MoveItem;
import com.ralnoto.tracker.legacy.model.beans.Bounds;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.HeartRateTimeseries;
import com.ralnoto.tracker.legacy.model.beans.Link;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.MoveSample;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserMovesResult;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;
import com.ralnoto.tracker.legacy.model.db.DbComment;
import com.ralnoto.tracker.legacy.model.db.HeartrateTimeseries;
import com.ralnoto.tracker.legacy.model.db.Trackpoints;
import com.ralnoto.tracker.legacy.model.db.Workout;
import com.ralnoto.tracker.legacy.model.db.WorkoutMedia;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.sync.WorkoutUploadAction;
import com.ralnoto.tracker.legacy.track.TrackService;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.BoundsCalculator;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.LocationUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.MediaFileUtils;
import com.ralnoto.tracker.legacy.utils.MoveSplitHelper;
import com.ralnoto.tracker.legacy.utils.NetworkUtils;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.UnitFormatter;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class WorkoutUtils {

    /**
     * One worker thread runs every task from updateWorkoutAsync, updateWorkoutSync, runAndWait and
     * resyncWorkout in submission order, so two read-modify-save passes on a row never interleave.
     * The blocking callers must not be invoked from a task already running here, because get()
     * would then wait on a task queued behind the current one.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static boolean isEmptyOrKnownSource(@Nullable String source) {
        // The || short-circuits, so a null source returns true before any startsWith call
        // dereferences it. For example, null and "" give true, "android-7" gives true, and
        // "web-export" gives false because none of the three prefixes match.
        return TextUtils.isEmpty(source) ||
                DataSources.anyTrue(source.startsWith("fenveria"),
                        source.startsWith("iphone"),
                        source.startsWith("android"));
    }

    public static boolean isActiveWorkout(@NonNull Workout workout) {
        // A null application instance yields false instead of throwing. The row counts as active
        // only if its id equals the stored active database id and the settings say it is not
        // paused; isSessionWorkout makes the same id check but ignores the pause.
        TrackerApplication app = TrackerApplication.getInstance();
        return app != null &&
                workout.getId().longValue() == app.getSettings().getActiveWorkoutDatabaseId().longValue() &&
                !app.getSettings().getActiveWorkoutPaused();
    }

    public static boolean isOwnMove(@Nullable UserMove move) {
        // Each null check guards the next dereference, so a missing move, subject, subject id or
        // current id all give false rather than an exception.
        return move != null &&
                move.getSubject() != null &&
                move.getSubject().getId() != null &&
                DataSources.getCurrentFenveriaId() != null &&
                move.getSubject().getId().equals(DataSources.getCurrentFenveriaId());
    }

    public static boolean isWorkoutSynced(Long id) {
        // The Long is turned into text for the string-based findById lookup; a missing row gives
        // false.
        Workout workout = findById(String.valueOf(id));
        return workout != null && workout.getSynced();
    }

    public static Future updateWorkoutAsync(final long workoutId, final Consumer<Workout> c) {
        // The row is reloaded by _id on the executor instead of using a caller's copy, so the
        // consumer sees what is stored now. A missing row only logs a debug line and skips the
        // consumer. Any throwable from the query, consumer or save is logged, so the returned
        // Future completes normally and never reports the failure.
        return executor.submit(() -> {
            try {
                Workout workout = new Select().from(Workout.class).where("_id = ?", workoutId).executeSingle();
                if (workout != null) {
                    c.accept(workout);
                    // Saving after accept persists whatever the consumer changed; the consumer
                    // itself does not need to save.
                    workout.save();
                } else {
                    ErrorReporter.logDebug("Failed to find workout for id: " + workoutId);
                }
            } catch (Throwable t) {
                ErrorReporter.logException(t);
            }
        });
    }

    public static void updateWorkoutSync(@NonNull final Workout w, final Consumer<Workout> c) {
        try {
            // get() blocks the caller until the task has finished. Failures inside the task are
            // logged there, and interruption or execution failures of the wait are logged below,
            // so nothing is thrown to the caller.
            executor.submit(() -> {
                try {
                    Workout wo = new Select().from(Workout.class).where("_id = ?", w.getId()).executeSingle();
                    if (wo != null) {
                        // The consumer runs twice: first on the freshly loaded copy, which is then
                        // saved, and then on the caller's own object so it mirrors the stored
                        // change. The consumer must therefore give the same result when applied
                        // twice; the caller's object itself is never saved here.
                        c.accept(wo);
                        wo.save();
                        c.accept(w);
                    } else {
                        ErrorReporter.logDebug("Failed to find workout for id: " + w.getId());
                    }
                } catch (Throwable t) {
                    ErrorReporter.logException(t);
                }
            }).get();

        } catch (Exception ex) {
            ErrorReporter.logException(ex);
        }
    }

    public static void runAndWait(Callable<Collection<Workout>> callable) {
        try {
            // LegacyDbUtils.saveBatch receives the callable and runs on the shared executor, so
            // the batch is ordered with the other row updates. The caller waits for it, and
            // failures are only logged.
            executor.submit(() -> {
                try {
                    LegacyDbUtils.saveBatch(callable);
                } catch (Throwable t) {
                    ErrorReporter.logException(t);
                }
            }).get();

        } catch (Exception ex) {
            ErrorReporter.logException(ex);
        }
    }

    public static void saveBackgroundSteps(int steps, Date from, Date to) {
        // Builds an automatic "background" walking row for the given step count and interval. Both
        // times are stored through DateUtil.formatUtc, synced starts false, and originId gets a
        // fresh 32-character id from generateUuid.
        Workout w = new Workout.Builder()
                .steps(steps)
                .time(DateUtil.formatUtc(from))
                .endTime(DateUtil.formatUtc(to))
                .acquisition("automatic")
                .type("background")
                .activity("walking")
                .valid(true)
                .synced(false)
                .originId(generateUuid())
                .source(DataSources.getAppName())
                .build();
        // The row is stored without notifying the content resolver, so observers registered there
        // are not told about this insert.
        w.saveWithoutNotifyingContentResolver();
    }

    private static List<Medium> toMedia(List<WorkoutMedia> media) {
        // Each media row with a non-null uri becomes one valid Medium whose source and thumbnail
        // formats both point at that same uri. Rows without a uri are skipped, and when
        // StringUtils.isNullOrEmpty reports the list as null or empty, the result is an empty
        // list.
        List<Medium> result = new ArrayList<>();

        if (!StringUtils.isNullOrEmpty(media)) {
            for (WorkoutMedia m : media) {
                String path = m.getUriText();
                if (path != null) {
                    Format sourceFormat = new Format.FormatBuilder()
                            .type(Format.Type.SOURCE.getType())
                            .href(path)
                            .build();

                    Format thumbFormat = new Format.FormatBuilder()
                            .type(Format.Type.THUMBNAIL.getType())
                            .href(path)
                            .build();

                    result.add(new Medium.MediumBuilder()
                            .formats(Arrays.asList(sourceFormat, thumbFormat))
                            .valid(true)
                            .build());
                }
            }
        }

        return result;
    }

    @NonNull
    public static Workout applyMove(@NonNull UserMove move, @NonNull Workout workout) {
        // Passes keepDistance as false, so the move's distance always replaces the row's distance.
        return applyMoveToWorkout(move, workout, false);
    }

    /**
     * Copy all proper members from UserMove to Workout
     *
     * @param keepDistance if true, the workout's distance is left unchanged
     */
    @NonNull
    public static Workout applyMoveToWorkout(@NonNull UserMove move, @NonNull Workout workout, boolean keepDistance) {
        // The row keeps its own local id; only the server-side fields are written over, and the
        // same row object is returned.
        workout.setFenveriaId(move.getId());
        workout.setAcquisition(move.getAcquisition());
        workout.setActivity(move.getActivity());
        workout.setAscent(move.getAscent());
        workout.setAverageHeartRate(move.getHeartRate());
        workout.setDescent(move.getDescent());

        if (!keepDistance) {
            workout.setDistance(move.getDistance());
        }

        // A null duration counts as 0.0 through doubleOr, so only an unset or zero duration is
        // filled. For example, a stored 0.0 or null with a move value of 1800 becomes 1800, while
        // a stored 1200 stays 1200.
        if (StringUtils.doubleOr(workout.getDuration(), 0.0) == 0.0) {
            workout.setDuration(move.getDuration());
        }

        // The end time is copied only when the row has none and the move has a non-empty one, so a
        // locally recorded end time is never replaced.
        if (StringUtils.nullToEmpty(workout.getEndTime()).isEmpty() && !StringUtils.nullToEmpty(move.getEndTime()).isEmpty()) {
            workout.setEndTime(move.getEndTime());
        }
        workout.setEnergy(move.getEnergy());
        workout.setExpirationTime(move.getExpirationTime());
        workout.setCategory(move.getCategory());
        workout.setDescription(move.getDescription());
        workout.setKey(move.getKey());
        workout.setName(move.getName());
        workout.setNormenergy(move.getNormenergy());
        workout.setPower(move.getPower());
        workout.setSpeed(move.getSpeed());
        workout.setSteps(move.getSteps());
        workout.setTime(move.getTime());
        workout.setType(move.getType());
        workout.setTargetValue(move.getTargetValue());
        workout.setTier(move.getTier());
        workout.setUnit(move.getUnit());
        workout.setNormpower(move.getNormpower());
        workout.setPhrase(move.getPhrase());

        // Validity can only move from true to the move's value. A row already invalid stays
        // invalid even if the move reports it as valid.
        if (workout.getValid()) {
            workout.setValid(move.getValid());
        }

        // The self and media URLs come from the move's links, chosen by the relation name passed
        // to LinkUrl.findRelativeUrl.
        workout.setSelf(
                LinkUrl.findRelativeUrl(move.getLinks(), "self")
        );

        workout.setMedia(
                LinkUrl.findRelativeUrl(move.getLinks(), "http://fenveria.com/rels#media")
        );

        // When the move has no start location, the row keeps its previous location columns instead
        // of clearing them. Weather and end location below follow the same rule.
        if (move.getLocation() != null) {
            workout.setLocationCity(move.getLocation().getCity());
            workout.setLocationContinentCode(move.getLocation().getContinentCode());
            workout.setLocationCountryCode(move.getLocation().getCountryCode());
            workout.setLocationLat(move.getLocation().getLat());
            workout.setLocationLng(move.getLocation().getLng());
            workout.setLocationPostalCode(move.getLocation().getPostalCode());
        }

        if (move.getWeather() != null) {
            workout.setWeatherApparentTemperature(move.getWeather().getApparentTemperature());
            workout.setWeatherIcon(move.getWeather().getIcon());
            workout.setWeatherTemperature(move.getWeather().getTemperature());
        }

        if (move.getEndLocation() != null) {
            workout.setEndLocationCity(move.getEndLocation().getCity());
            workout.setEndLocationContinentCode(move.getEndLocation().getContinentCode());
            workout.setEndLocationCountryCode(move.getEndLocation().getCountryCode());
            workout.setEndLocationLat(move.getEndLocation().getLat());
            workout.setEndLocationLng(move.getEndLocation().getLng());
            workout.setEndLocationPostalCode(move.getEndLocation().getPostalCode());
        }

        workout.setSource(move.getSource());

        return workout;
    }

    public static ArrayList<GalleryItemHolder> toGalleryItems(List<WorkoutMedia> wmedia) {
        // The input list must not be null, because the loop dereferences it directly.
        ArrayList<GalleryItemHolder> result = new ArrayList<>();
        for (WorkoutMedia m : wmedia) {
            GalleryItemHolder.Builder builder = new GalleryItemHolder.Builder();

            if (m.getThumbnail() != null) {
                builder.setPath(m.getThumbnail());
            }

            // This is set after the thumbnail, so a row that has both uses the image. For example,
            // thumbnail "t.jpg" and image "i.jpg" give the path "i.jpg".
            if (m.getImage() != null) {
                builder.setPath(m.getImage());
            }

            if (m.getUriText() != null) {
                builder.setUri(Uri.parse(m.getUriText()));
            }

            GalleryItemHolder item = builder.build();

            // Items with no title, path or uri carry nothing to show and are left out of the
            // result.
            if (TextUtils.isEmpty(item.getTitle()) && TextUtils.isEmpty(item.getPath()) && item.getUri() == null) {
                continue;
            } else {
                result.add(item);
            }

        }

        return result;
    }

    @NonNull
    public static UserMove toUserMove(@NonNull Workout workout) {
        // Trackpoints and heart-rate rows are both read in ascending time order through
        // LegacyDbUtils.datetimeAsc; nonNullList turns a null query result into an empty list.
        List<Trackpoints> tp = StringUtils.nonNullList(new Select().from(Trackpoints.class)
                .where("Workout = ?", workout.getId())
                .orderBy(LegacyDbUtils.datetimeAsc("Time"))
                .execute());

        List<HeartrateTimeseries> hr = StringUtils.nonNullList(new Select().from(HeartrateTimeseries.class)
                .where("Workout = ?", workout.getId())
                .orderBy(LegacyDbUtils.datetimeAsc("Time"))
                .execute());

        List<WorkoutMedia> media = new Select().from(WorkoutMedia.class)
                .and("Workout = ?", workout.getId())
                .execute();

        // Trackpoint samples are all added first and heart-rate samples are appended after them.
        // The list is grouped by source, not merged by time.
        List<MoveSample> samples = new ArrayList<>();
        addTrackpointSamples(tp, samples);
        addHeartRateSamples(hr, samples);

        // Bounds are computed from the raw trackpoint rows, not from the filtered samples.
        Bounds bounds = BoundsCalculator.computeBounds(tp);

        String comment = StringUtils.nullToEmpty(workout.getFeeling());

        // The move id is the local row id as text, the location is read again through
        // LocationUtils by that id, the feeling becomes the custom comment, and a single self link
        // is built from the stored URL. Valid is always true here, whatever the row's own flag
        // says.
        UserMove.Builder moveBuilder = new UserMove.Builder()
                .id(String.valueOf(workout.getId()))
                .acquisition(workout.getAcquisition())
                .activity(workout.getActivity())
                .ascent(workout.getAscent())
                .averageHeartRate(workout.getAverageHeartRate())
                .descent(workout.getDescent())
                .distance(workout.getDistance())
                .endTime(workout.getEndTime())
                .energy(workout.getEnergy())
                .expirationTime(workout.getExpirationTime())
                .category(workout.getCategory())
                .description(workout.getDescription())
                .key(workout.getKey())
                .name(workout.getName())
                .normenergy(workout.getNormenergy())
                .location(LocationUtils.fromDbById(workout.getId()))
                .power(workout.getPower())
                .speed(workout.getSpeed())
                .steps(workout.getSteps())
                .time(workout.getTime())
                .type(workout.getType())
                .targetValue(workout.getTargetValue())
                .tier(workout.getTier())
                .unit(workout.getUnit())
                .normpower(workout.getNormpower())
                .phrase(workout.getPhrase())
                .bounds(bounds)
                .samples(samples)
                .kind(ObjectKind.MOVE.getKind())
                .media(toMedia(media))
                .custom(new UserMove.Custom().setFacebookFeeling(comment))
                .links(Collections.singletonList(new Link.Builder().href(workout.getSelf()).rel("self").build()))
                .source(workout.getSource())
                .valid(true);

        // Duration is set only when it is non-null, so a missing duration leaves the builder's
        // default in place.
        if (workout.getDuration() != null) {
            moveBuilder.duration(workout.getDuration());
        }

        return moveBuilder.build();
    }

    public static void applyLikeToAdapter(FooterPagingAdapter<MoveItem, RecyclerView.ViewHolder> adapter, LikeEntry like) {
        // Only the first item whose move id and kind both equal the like's entity id and kind gets
        // the like. A null id or kind on the like is compared as an empty string. After a match
        // the whole adapter is refreshed and the loop stops.
        for (MoveItem i : adapter.getItems()) {
            UserMove m = i.getMove();
            if (m != null && StringUtils.nullToEmpty(like.entityId).equals(m.getId()) && StringUtils.nullToEmpty(like.entityKind).equals(m.getKind())) {
                i.setLike(like);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    public static void scheduleUpload() {
        // This always uses the scheduling form of uploadWorkouts.
        uploadWorkouts(true);
    }

    public static void uploadWorkouts(boolean scheduleTask) {
        // Both steps run on every call: the upload action runs right away on an io thread with its
        // result ignored and its errors logged, and a separate task is also scheduled with the
        // same flag.
        new WorkoutUploadAction(scheduleTask).observe()
                .compose(PagedRequests.ioToMain())
                .subscribe(res -> {
                }, ErrorReporter::logException);

        TaskManager.schedule(TrackerApplication.getInstance(), TaskFactory.createTask("UPLOAD_WORKOUTS_TASK", scheduleTask));
    }

    public static WorkoutMedia createMedia(Workout workout, @NonNull String uri, boolean isTemp) {
        // The media row is linked to the workout and stored without notifying the content
        // resolver. A temporary row marks a file that resyncWorkout deletes from the media store.
        WorkoutMedia media = new WorkoutMedia.Builder()
                .workout(workout)
                .uri(uri)
                .temporary(isTemp)
                .build();
        media.saveWithoutNotifyingContentResolver();
        return media;
    }

    public static WorkoutMedia createMediaFromUri(Workout workout, @NonNull String uriString, int resizeType) {
        // Types 1 and 0 keep the original uri; any other type stores a scaled temporary copy
        if (resizeType == 1 || resizeType == 0) {
            return createMedia(workout, uriString, false);
        } else {
            try {
                // Returns null when the scaler returns null or throws an IOException, which is
                // logged. Callers must handle that case; the original uri is not kept as a
                // fallback.
                Uri u = Uri.parse(uriString);
                u = ImageUriScaler.scale(u, resizeType);

                if (u != null) {
                    return createMedia(workout, u.toString(), true);
                }
            } catch (IOException ex) {
                ErrorReporter.logException(ex);
            }

            return null;
        }
    }

    public static ChartData buildChartHolder(Context context, @NonNull UserMove move) {
        ChartData cHolder = new ChartData();

        // Splits are built only when the show-splits setting is on and the move has samples. An
        // empty or null split list leaves the holder's splits unset.
        if (TrackerApplication.getInstance().getSettings().getShowSplitsOnMap() && StringUtils.hasItems(move.getSamples())) {
            List splits = MoveSplitHelper.buildSplits(context, move);

            if (!StringUtils.isNullOrEmpty(splits)) {
                cHolder.setSplits(new ArrayList<>(splits));
            }
        }

        if (StringUtils.hasItems(move.getSamples())) {
            String activity = StringUtils.firstNonNull(move.getActivity(), "");
            CatalogActivity catalogActivity = DataSources.findCatalogActivity(activity);
            Double vMax = StringUtils.mapOrDefault(catalogActivity, CatalogActivity::getSpeedLimit, 0.0);
            UnitConverter.convertSpeed(vMax);

            // The pair's first and second lists are handed to setSeries in that order, and only
            // when the move has samples.
            Pair pair = BoundsCalculator.computeSeries(move.getSamples());
            cHolder.setSeries((List) pair.first, (List) pair.second);
        }

        return cHolder;
    }

    @NonNull
    public static Workout toWorkout(@NonNull UserMove move) {
        // Unlike applyMoveToWorkout, every scalar is copied as given, including duration, end time
        // and validity, and the move id goes into the builder's id.
        Workout.Builder builder = new Workout.Builder();

        builder.id(move.getId())
                .acquisition(move.getAcquisition())
                .activity(move.getActivity())
                .ascent(move.getAscent())
                .averageHeartRate(move.getHeartRate())
                .descent(move.getDescent())
                .distance(move.getDistance())
                .duration(move.getDuration())
                .endTime(move.getEndTime())
                .energy(move.getEnergy())
                .expirationTime(move.getExpirationTime())
                .category(move.getCategory())
                .description(move.getDescription())
                .key(move.getKey())
                .name(move.getName())
                .normenergy(move.getNormenergy())
                .power(move.getPower())
                .speed(move.getSpeed())
                .steps(move.getSteps())
                .time(move.getTime())
                .type(move.getType())
                .targetValue(move.getTargetValue())
                .tier(move.getTier())
                .unit(move.getUnit())
                .normpower(move.getNormpower())
                .phrase(move.getPhrase())
                .valid(move.getValid())
                .self(
                        LinkUrl.findRelativeUrl(move.getLinks(), "self")
                ).media(
                        LinkUrl.findRelativeUrl(move.getLinks(), "http://fenveria.com/rels#media")
                ).source(move.getSource());

        // Location, weather and end-location columns are set only when those parts of the move
        // exist; otherwise the builder leaves them unset.
        if (move.getLocation() != null) {
            builder.locationCity(move.getLocation().getCity())
                    .locationContinentCode(move.getLocation().getContinentCode())
                    .locationCountryCode(move.getLocation().getCountryCode())
                    .locationLat(move.getLocation().getLat())
                    .locationLng(move.getLocation().getLng())
                    .locationPostalCode(move.getLocation().getPostalCode());
        }

        if (move.getWeather() != null) {
            builder.weatherApparentTemperature(move.getWeather().getApparentTemperature())
                    .weatherIcon(move.getWeather().getIcon())
                    .weatherTemperature(move.getWeather().getTemperature());
        }

        if (move.getEndLocation() != null) {
            builder.endLocationCity(move.getEndLocation().getCity())
                    .endLocationContinentCode(move.getEndLocation().getContinentCode())
                    .endLocationCountryCode(move.getEndLocation().getCountryCode())
                    .endLocationLat(move.getEndLocation().getLat())
                    .endLocationLng(move.getEndLocation().getLng())
                    .endLocationPostalCode(move.getEndLocation().getPostalCode());
        }

        return builder.build();
    }

    public static String generateWorkoutId() {
        // The id has the form of a constant prefix, a lowercased dashed 36-character UUID, a dash,
        // and then NetworkUtils.getSuffix. A fresh random UUID is used on each call.
        return "fenveria-" + UUID.randomUUID().toString().toLowerCase() + "-" + NetworkUtils.getSuffix();
    }

    public static String generateUuid() {
        // Removing the dashes gives 32 lowercase hex characters. For example,
        // "123e4567-e89b-12d3-a456-426614174000" becomes "123e4567e89b12d3a456426614174000".
        return UUID.randomUUID().toString().toLowerCase().replaceAll("-", "");
    }

    private static void addHeartRateSamples(List<HeartrateTimeseries> hr, List<MoveSample> samples) {
        for (HeartrateTimeseries t : hr) {
            // Heart-rate rows without a time are dropped; the BPM value is widened to double for
            // the sample.
            if (t.getTime() != null) {
                samples.add(new MoveSample.Builder()
                        .time(t.getTime())
                        .heartrate((double) t.getBPM())
                        .build());
            }
        }
    }

    private static void addTrackpointSamples(List<Trackpoints> tp, List<MoveSample> samples) {
        for (Trackpoints t : tp) {
            // A trackpoint becomes a sample only when time, latitude and longitude are all
            // present. Segment, elevation, distance and speed may still be null.
            if (t.getTime() != null && t.getLat() != null && t.getLng() != null) {
                samples.add(new MoveSample.Builder()
                        .time(t.getTime())
                        .lat(t.getLat())
                        .lng(t.getLng())
                        .segment(t.getSeg())
                        .ele(t.getEle())
                        .distance(t.getDst())
                        .speed(t.getSpeed())
                        .build());
            }
        }
    }

    /**
     * Looks the workout up by local _id first, then by the column findByFenveriaId queries. Only if
     * both miss and a move is given is a new row created from the move. The receiver is registered
     * here but not unregistered, and the progress dialog is shown but not dismissed, so the caller
     * owns both.
     */
    public static void resyncWorkout(final Context context, @Nullable UserMove move, BroadcastReceiver requestStatusReceiver, String id) {
        Workout workout = findById(id);

        if (workout == null) {
            // Try find workout by fenveria id
            workout = findByFenveriaId(id);
        }

        // A new row is created only when both lookups miss and a move was given. It is saved first
        // so it has an id for updateWorkoutAsync.
        if (workout == null && move != null) {
            workout = toWorkout(move);
            workout.saveWithoutNotifyingContentResolver();
        }

        if (workout != null) {
            // The dialog and receiver are set up before the update is queued, so status broadcasts
            // sent during the work can already reach the receiver.
            DialogHelper.getInstance().showProgressDialog(context, true);

            LocalBroadcastManager.getInstance(TrackerApplication.getInstance())
                    .registerReceiver(requestStatusReceiver,
                            new IntentFilter("WORKOUT_REQUEST_STATUS_INTENT_FILTER"));

            // This runs on the shared executor with a freshly loaded row, and updateWorkoutAsync
            // saves the row once more after this consumer returns.
            updateWorkoutAsync(workout.getId(), w -> {
                final List<WorkoutMedia> media = new Select().from(WorkoutMedia.class).where("Workout=?", w.getId()).execute();

                if (media != null) {
                    for (WorkoutMedia m : media) {
                        // Only temporary media with a uri have their files removed from the media
                        // store, because those are the scaled copies made by createMedia. Original
                        // images picked by the user are kept.
                        if (m.isTemporary() && !StringUtils.isEmptyText(m.getUriText())) {
                            File f = new File(MediaFileUtils.queryFilePath(context, Uri.parse(m.getUriText())));
                            MediaFileUtils.deleteFromMediaStore(context, f);
                        }
                    }
                }

                // Marking the row unsynced and invalid before the upload starts makes the upload
                // treat it as needing work again.
                w.setSynced(false);
                w.setValid(false);
                w.save();

                // The media rows are deleted only after the loop above, because the file cleanup
                // needs their uris.
                new Delete().from(WorkoutMedia.class).where("Workout=?", w.getId()).execute();

                // The upload is started from the executor thread, after this row's changes have
                // been saved.
                scheduleUpload();
            });
        } else {
            // This runs when there is no row for the id and no move to build one from; no dialog
            // or receiver is set up in that case.
            ToastUtil.showToastResource(context, StringIds.workoutNotFound);
        }
    }

    public static Single<WorkoutMedia> createMediaObservable(Workout workout, @NonNull String uriString, int resizeType) {
        // Types 1 and 0 keep the original uri; any other type stores a scaled temporary copy
        if (resizeType == 1 || resizeType == 0) {
            // Nothing is created until subscription, and the work then runs on whichever scheduler
            // the subscriber uses.
            return Single.fromCallable(() -> createMedia(workout, uriString, false));
        } else {
            // Unlike createMediaFromUri, failures are not swallowed. An IOException from the
            // scaler reaches onError through fromCallable, and a null scaled uri becomes an "Error
            // processing image" error.
            return Single.fromCallable(() -> {
                Uri u = Uri.parse(uriString);
                u = ImageUriScaler.scale(u, resizeType);
                return u;
            }).flatMap(u -> {
                if (u == null) {
                    return Single.error(new Throwable("Error processing image"));
                }

                return Single.fromCallable(() -> createMedia(workout, u.toString(), true));
            });
        }
    }

    @Nullable
    public static CatalogActivity currentCatalogActivity() {
        // The row is chosen by matching its Key to the last workout activity in the settings; the
        // result is null when no row matches.
        return new Select().distinct().from(CatalogActivity.class)
                .where("Key = ?", TrackerApplication.getInstance().getSettings().getLastWorkoutActivity())
                .executeSingle();
    }

    public static Workout currentWorkout() throws NoCurrentWorkoutException {
        // The row is looked up only by the stored active database id, without checking the pause
        // flag or the tracking service. No matching row gives the checked exception instead of
        // null.
        Workout workout = new Select().from(Workout.class).where("_id = ?", TrackerApplication.getInstance().getSettings().getActiveWorkoutDatabaseId().toString()).executeSingle();
        if (workout == null) {
            throw new NoCurrentWorkoutException("No current workout...");
        }

        return workout;
    }

    @Nullable
    public static Workout currentWorkoutOrNull() {
        // This wraps currentWorkout for callers that would rather get null than handle the
        // exception.
        try {
            return currentWorkout();
        } catch (NoCurrentWorkoutException ex) {
            return null;
        }
    }

    public static List<Trackpoints> currentTrackpoints() throws NoCurrentWorkoutException, NoTrackpointsException {
        // The query runs before the checks, but the no-active-workout check comes first, so that
        // exception takes precedence over an empty trackpoint list.
        List<Trackpoints> tp = new Select().from(Trackpoints.class).and("Workout = ?", TrackerApplication.getInstance().getSettings().getActiveWorkoutDatabaseId().toString()).execute();

        if (!TrackService.hasActiveWorkout()) {
            throw new NoCurrentWorkoutException("No current workout...");
        }

        // An empty or null result is reported as NoTrackpointsException, so a returned list always
        // has at least one trackpoint.
        if (StringUtils.isNullOrEmpty(tp)) {
            throw new NoTrackpointsException("Current workout has no trackpoints...");
        }

        return tp;
    }

    @NonNull
    public static List<String> invalidWorkoutIds() {
        // Returns the id read by getFenveriaId for each row whose Valid column is 0.
        List<Workout> result = new Select().from(Workout.class).where("Valid = ? ", 0).execute();
        List<String> invalidIds = new ArrayList<>();
        for (Workout w : result) {
            invalidIds.add(w.getFenveriaId());
        }
        return invalidIds;
    }

    public static Observable<UserMovesResult> workoutDetailsObservable(@NonNull Context context, String workoutId) {
       // The stream is cold, and each subscription reads the database again. A missing row
       // completes the stream without emitting anything. A found row emits exactly one result,
       // holding the converted move and its chart data, and then completes. Exceptions thrown
       // inside subscribe go to onError.
       return Observable.create(new ObservableOnSubscribe<UserMovesResult>() {
            @Override
            public void subscribe(ObservableEmitter<UserMovesResult> emitter) throws Exception {
                Workout workout = findById(workoutId);

                if (workout != null) {
                    new Select().from(DbComment.class).where("Workout = ?", workout.getId()).count();

                    UserMove userMove = toUserMove(workout);
                    UserMovesResult result = new UserMovesResult.UserMovesResultBuilder()
                            .data(Collections.singletonList(userMove)).build();
                    ChartData chartHolder = buildChartHolder(context, userMove);
                    result.setWorkoutDetailsChartHolder(chartHolder);
                    emitter.onNext(result);
                }

                emitter.onComplete();
            }
        });
    }

    public static Observable<List<MoveItem>> unsyncedWorkoutsObservable(int limit) {
        // Each subscription emits at most one list and then completes, or it signals onError with
        // no completion. An empty match emits nothing. For example, a limit of 20 with 3 matching
        // rows gives one list of 3 items.
        return Observable.create(emitter -> {
            try {
                // Only valid, unsynced rows of type "workout" are selected, newest first by Time,
                // up to the given limit.
                List<Workout> workouts = new Select().from(Workout.class)
                        .where("Valid = ?", true)
                        .where("Synced = ?", false)
                        .where("Type = ?", "workout")
                        .orderBy("Time DESC")
                        .limit(limit)
                        .execute();

                List<MoveItem> result = new ArrayList<>();

                for (Workout w : workouts) {
                    new Select().from(DbComment.class).where("Workout = ?", w.getId()).count();
                    UserMove move = toUserMove(w);
                    // Each item is expanded, selected only if it is the session's active workout,
                    // and given a like entry keyed by the local id and the move kind.
                    MoveItem item = new MoveItem(move);
                    item.setExpanded(true);
                    item.setSelected(isSessionWorkout(w));
                    item.setLike(LikesHelper.createEntry(String.valueOf(w.getId()), ObjectKind.MOVE.getKind()));
                    result.add(item);
                }

                if (!StringUtils.isNullOrEmpty(result)) {
                    emitter.onNext(result);
                }
            } catch (Throwable t) {
                emitter.onError(t);
                return;
            }

            emitter.onComplete();
        });
    }

    public static Workout findByFenveriaId(String id) {
        // The format call yields the clause "FenveriaId=?". The method returns null when no row
        // matches.
        return new Select()
                .from(Workout.class)
                .where(String.format("%s=?", "FenveriaId"), id)
                .executeSingle();
    }

    @Nullable
    public static Workout findById(String id) {
        // The format call yields the clause "_id=?", so this compares against the local row id and
        // returns null when no row has that id.
        return new Select()
                .from(Workout.class)
                .where(String.format("%s=?", "_id"), id)
                .executeSingle();
    }

    @NonNull
    public static List<HeartRateTimeseries> toHeartRateTimeseries(@NonNull UserMove move) {
        List<HeartRateTimeseries> result = new ArrayList<>();
        for (MoveSample s : StringUtils.nonNullList(move.getSamples())) {
            // Only samples that have both a heart rate and a time are kept; a null sample list
            // gives an empty result.
            if (s.getHeartRate() != null && s.getTime() != null) {
                result.add(new HeartRateTimeseries.HeartRateTimeSeriesBuilder()
                        .time(s.getTime())
                        .bpm(s.getHeartRate())
                        .build());
            }
        }

        return result;
    }

    @NonNull
    public static List<com.ralnoto.tracker.legacy.model.beans.Trackpoints> toTrackpoints(@NonNull UserMove move) {
        List<com.ralnoto.tracker.legacy.model.beans.Trackpoints> result = new ArrayList<>();

        for (MoveSample s : StringUtils.nonNullList(move.getSamples())) {
            Double lat = s.getLat();
            Double lng = s.getLng();

            // Latitude and longitude are required; time is optional here, unlike in
            // addTrackpointSamples. The other fields are set only when present, so the builder
            // keeps its defaults for missing ones.
            if (lat != null && lng != null) {
                com.ralnoto.tracker.legacy.model.beans.Trackpoints.Builder builder = new com.ralnoto.tracker.legacy.model.beans.Trackpoints.Builder()
                        .lat(lat)
                        .lng(lng);

                if (s.getElevation() != null) {
                    builder.ele(s.getElevation());
                }

                if (s.getSegment() != null) {
                    builder.seg(s.getSegment());
                }

                if (s.getTime() != null) {
                    builder.time(s.getTime());
                }

                if (s.getDistance() != null) {
                    builder.dst(s.getDistance());
                }

                result.add(builder.build());
            }
        }

        return result;
    }

    @NonNull
    public static StringBuilder buildShareText(Context context, UserMove move, @Nullable String fallback) {
        StringBuilder builder = buildWorkoutText(context, move.getPhrase(), move.getActivity(),
                move.getName(), move.getDistance(), move.getDuration(), fallback);

        // The feeling text is added after a single space, only when the move has a custom comment
        // and the selector turns it into non-empty text.
        if (move.getCustom() != null) {
            String comment = move.getCustom().getFacebookFeeling();
            if (!TextUtils.isEmpty(comment)) {
                String feeling = WorkoutSaveDialog.FeelingSelector.buildShareText(context, comment);
                if (!TextUtils.isEmpty(feeling)) {
                    builder.append(" ").append(feeling);
                }
            }
        }

        return builder;
    }

    @NonNull
    public static StringBuilder buildWorkoutText(Context context, String phrase, String activity, String name, Double distance, Double duration, @Nullable String fallback) {
        // The returned builder is always non-null. It stays empty when the duration is null or
        // when any step throws, because the message is appended only at the very end.
        StringBuilder result = new StringBuilder();

        try {
            StringBuilder dist = new StringBuilder();
            StringBuilder act = new StringBuilder();
            String message = null;

            // A null phrase adds nothing. An empty phrase falls back to the name, and any other
            // phrase is used as is; DataSources.findActivityPhrase may then replace the label.
            if (phrase != null) {
                String p = TextUtils.isEmpty(phrase) ? name : phrase;
                act.append(p);
            }

            if (activity != null) {
                act = DataSources.findActivityPhrase(activity, act);
            }

            if (distance != null) {
                dist.append(UnitFormatter.formatDistanceWithUnit(distance));
            }

            // The template depends on duration, distance and fallback. With a non-null duration, a
            // null or zero distance leaves the distance out, and a non-empty fallback picks the
            // prefixed template. For example, distance 5000.0, duration 1800.0 and an empty
            // fallback use shareActivityDistanceDuration with the label, the formatted distance
            // and the localized 1800.
            if (duration != null) {
                if (distance == null || distance == 0.0) {
                    if (!TextUtils.isEmpty(fallback)) {
                        message = StringUtils.getFormattedString(context, StringIds.sharePrefixedActivityDuration, fallback, act.toString(), DateUtil.formatDurationLocalized(context, duration.intValue()));
                    } else {
                        message = StringUtils.getFormattedString(context, StringIds.shareActivityDuration, act.toString(), DateUtil.formatDurationLocalized(context, duration.intValue()));
                    }
                } else {
                    if (!TextUtils.isEmpty(fallback)) {
                        message = StringUtils.getFormattedString(context, StringIds.sharePrefixedActivityDistanceDuration, fallback, act.toString(), dist.toString(), DateUtil.formatDurationLocalized(context, duration.intValue()));
                    } else {
                        message = StringUtils.getFormattedString(context, StringIds.shareActivityDistanceDuration, act.toString(), dist.toString(), DateUtil.formatDurationLocalized(context, duration.intValue()));
                    }
                }
            }

            if (message != null) {
                result.append(message);
            }

        } catch (Exception ex) {
            ErrorReporter.logException(ex);
        }

        return result;
    }

    public static long activeDurationMillis(Workout w) {
        // The result is the current time minus the start time minus the stored pause duration. For
        // example, a start at 10:00:00, a current time of 10:30:00 and a pause of 300000 give
        // 1800000 − 300000 = 1500000 ms. A start time that is null or cannot be parsed falls back
        // to now, which leaves only minus the pause.
        Date started = StringUtils.firstNonNull(DateUtil.parseIsoOrNull(w.getTime()), new Date());
        return System.currentTimeMillis() - started.getTime() - w.getPauseDuration();
    }

    public static boolean hasRouteData(@NonNull UserMove move) {
        boolean hasTrack = false;
        // Only longitude is checked, and the first sample that has one ends the scan.
        for (MoveSample ms : StringUtils.nonNullList(move.getSamples())) {
            if (ms.getLng() != null) {
                hasTrack = true;
                break;
            }
        }

        // The move needs at least one such sample plus a non-null location and bounds to count as
        // having a route.
        return hasTrack && move.getLocation() != null && move.getBounds() != null;
    }

    public static boolean isSessionWorkout(@NonNull Workout w) {
        // This makes the same id check as isActiveWorkout but ignores the pause flag, so a paused
        // active workout still counts.
        TrackerApplication app = TrackerApplication.getInstance();
        return app != null &&
                w.getId().longValue() == app.getSettings().getActiveWorkoutDatabaseId().longValue();
    }

    /**
     * currentWorkout throws this checked exception, and currentTrackpoints throws it when the
     * tracking service has no active workout.
     */
    public static class NoCurrentWorkoutException extends Exception {
        public NoCurrentWorkoutException(String message) {
            super(message);
        }
    }

    /**
     * currentTrackpoints throws this when the active workout's trackpoint query returns nothing.
     */
    public static class NoTrackpointsException extends Exception {
        public NoTrackpointsException(String message) {
            super(message);
        }
    }
}
