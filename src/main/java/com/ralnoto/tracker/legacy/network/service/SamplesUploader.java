/*
 * Converts stored heart rate, trackpoint and step workout rows into UPSERT Sample objects and
 * posts them to the profile's samples link in batches. The nested SampleConverter validates each
 * row first, but validation only logs problems and never drops a row. uploadSamples splits the
 * list and builds one request stream per batch. When Settings2.verboseSampleLogging is set, it
 * also logs payloads and per-sample failures. All batch outcomes are folded into a single Boolean.
 * The instance comes from a lazily initialized holder class.
 */
package com.ralnoto.tracker.legacy.network.service;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.model.beans.samples.HeartSample;
import com.ralnoto.tracker.legacy.model.beans.samples.LocationSample;
import com.ralnoto.tracker.legacy.model.beans.samples.Sample;
import com.ralnoto.tracker.legacy.model.beans.samples.StepSample;
import com.ralnoto.tracker.legacy.model.db.HeartrateTimeseries;
import com.ralnoto.tracker.legacy.model.db.Trackpoints;
import com.ralnoto.tracker.legacy.model.db.Workout;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class SamplesUploader {
    /**
     * Maximum number of samples per POST; uploadSamples passes it to CollectionUtils.partition.
     */
    private static int batchSize = 200;
    /**
     * The per-sample server reply that counts as success; any other string in a batch response
     * marks that batch as failed.
     */
    private static String okResponse = "ok";

    /**
     * Each converter preallocates a list of the input size and keeps input order, so output item i
     * comes from input row i.
     */
    public static class SampleConverter {
        @NonNull
        public static List<Sample> toHeartSamples(@NonNull List<HeartrateTimeseries> timeSeries) {
            List<Sample> result = new ArrayList<>(timeSeries.size());
            for (HeartrateTimeseries tp : timeSeries) {
                validateHeartSample(tp);
                // Heart samples carry no end time, so the fifth argument is null, and the value
                // comes from getBPM.
                HeartSample sample = new HeartSample(
                Sample.Operation.UPSERT,
                Sample.Type.HEART,
                tp.getOriginId(),
                tp.getTime(),
                null,
                tp.getBPM()
                );
                result.add(sample);
            }
            return result;
        }

        @NonNull
        public static List<Sample> toLocationSamples(@NonNull List<Trackpoints> trackPoints) {
            List<Sample> result = new ArrayList<>(trackPoints.size());
            for (Trackpoints trackpoint : trackPoints) {
                validateTrackpoint(trackpoint);
                // Lat and lng go into the builder constructor; elevation, speed and both
                // accuracies are optional builder fields copied as they are.
                LocationSample sample = new LocationSample.LocationSampleBuilder(
                Sample.Operation.UPSERT,
                Sample.Type.LOCATION,
                trackpoint.getOriginId(),
                trackpoint.getTime(),
                null,
                trackpoint.getLat(),
                trackpoint.getLng())
                .elevation(trackpoint.getEle())
                .speed(trackpoint.getSpeed())
                .horizontalAccuracy(trackpoint.getHoirizontalAccuracy())
                .verticalAccuracy(trackpoint.getVerticalAccuracy())
                .build();
                result.add(sample);
            }
            return result;
        }

        @NonNull
        public static List<Sample> toStepSamples(@NonNull List<Workout> workouts) {
            List<Sample> result = new ArrayList<>(workouts.size());
            for (Workout workout : workouts) {
                validateWorkout(workout);
                // Step samples cover an interval, so unlike heart and location samples they set
                // both start and end times.
                StepSample sample = new StepSample(
                Sample.Operation.UPSERT,
                Sample.Type.STEP,
                workout.getOriginId(),
                workout.getTime(),
                workout.getEndTime(),
                workout.getSteps()
                );
                result.add(sample);
            }
            return result;
        }

        /**
         * Collects each problem into one debug message. The row is still converted afterwards, so
         * a null time reaches the sample unchanged.
         */
        private static void validateHeartSample(HeartrateTimeseries timeseries) {
            StringBuilder errorText = new StringBuilder();
            if (timeseries.getTime() == null) {
                errorText.append("time should not be null");
            }
            if (timeseries.getOriginId() == null) {
                errorText.append("originId should not be null");
            }
            if (!TextUtils.isEmpty(errorText.toString())) {
                ErrorReporter.logDebug("Samples post validation error, heart rate originId: " + timeseries.getOriginId() + errorText.toString());
            }
        }

        private static void validateTrackpoint(Trackpoints point) {
            StringBuilder errorText = new StringBuilder();
            if (point.getTime() == null) {
                errorText.append("time should not be null");
            }
            if (point.getLat() == null) {
                errorText.append("lat should not be null");
            }
            if (point.getLng() == null) {
                errorText.append("lng should not be null");
            }
            if (!TextUtils.isEmpty(errorText.toString())) {
                ErrorReporter.logDebug("Samples post validation error, trackpoint originId: " + point.getOriginId() + errorText.toString());
            }
        }

        private static void validateWorkout(Workout workout) {
            StringBuilder errorText = new StringBuilder();
            if (workout.getSteps() == null) {
                // Workout messages are separated by newlines, while the heart and trackpoint
                // checks join their messages with no separator.
                errorText.append("\nsteps should not be null");
            }
            if (TextUtils.isEmpty(workout.getTime())) {
                errorText.append("\ntime should not be empty");
            }
            if (TextUtils.isEmpty(workout.getEndTime())) {
                errorText.append("\nendTime should not be empty");
            }
            // nullToEmpty makes a null start time compare as the empty string, so a workout with
            // both times empty also gets this message; a null end time never matches.
            if (StringUtils.nullToEmpty(workout.getTime()).equals(workout.getEndTime())) {
                errorText.append("\ntime should not be equal to endTime");
            }
            if (TextUtils.isEmpty(workout.getOriginId())) {
                errorText.append("\noriginId should not be empty");
            }
            if (!TextUtils.isEmpty(errorText.toString())) {
                ErrorReporter.logDebug("Samples post validation error, steps workout originId: " + workout.getOriginId() + errorText.toString());
            }
        }
    }

    public static SamplesUploader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * samples.hashCode() serves as a tag, so the posting line and the response line of the same
     * batch can be matched in the log.
     */
    private void logResponse(List samples, List<String> responses) throws Exception {
        String responseText = new Gson().toJson(
        responses,
        new TypeToken<List<String>>() {
        }.getType());
        ErrorReporter.logNotice(samples.hashCode() + " Response for samples: " + responseText);
    }

    private Observable<List<String>> postWithLogging(List<Sample> samples, Observable<List<String>> observable) {
        String raw = new Gson().toJson(
        samples,
        new TypeToken<List<Sample>>() {
        }.getType());
        ErrorReporter.logNotice(samples.hashCode() + " Posting samples: " + raw);
        // Both hooks only observe the stream; responses and errors pass through unchanged.
        return observable.doOnNext(strings -> logResponse(samples, strings)).doOnError(e -> ErrorReporter.logNotice(samples.hashCode() + " Samples error: " + e.getMessage()));
    }

    /**
     * Responses are matched to samples by position. The reply list must therefore follow the batch
     * order and be no longer than the batch, or get(index) throws.
     */
    private static void logFailedUploads(final List<Sample> samples, List<String> responses) {
        int index = 0;
        for (String response : responses) {
            if (!okResponse.equals(response)) {
                ErrorReporter.logDebug(samples.getClass().getName() + " originId:" + samples.get(index).getOriginId() + " failed to upload: " + response);
            }
            index++;
        }
    }

    public Observable<Boolean> uploadSamples(List<Sample> samples, boolean includeTracking) {
        // Samples are posted in batches; the result is true only if every sample of every batch was accepted
        List<List<Sample>> batches = CollectionUtils.partition(samples, batchSize);

        // Each batch gets its own cold stream that calls fetchCurrentUser again to find the
        // samples link. Nothing is posted until the merged result is subscribed.
        List<Observable<Boolean>> resultStreams = new ArrayList<>();
        for (final List<Sample> batch : batches) {
            Observable<List<String>> results = ApiService.getInstance()
            .fetchCurrentUser()
            .flatMap(root -> ApiManager.getUserService(false, includeTracking)
            .postSamples(LinkUrl.findRelativeUrl(root.getLinks(), "http://fenveria.com/rels#samples"), batch));
            if (Settings2.verboseSampleLogging) {
                results = postWithLogging(batch, results);
            }
            // A batch maps to true only when findFirst finds no reply other than the ok string;
            // for example, replies [ok, ok, error] give false.
            resultStreams.add(results.flatMap(batchResult -> {
                if (Settings2.verboseSampleLogging) {
                    logFailedUploads(batch, batchResult);
                }
                return Observable.just(
                CollectionUtils.findFirst(batchResult, response -> !okResponse.equals(response)) == null
                );
            }));
        }

        // mergeDelayError lets every batch finish before any error is reported. In that case
        // toList emits nothing, and the caller sees the error rather than false. Otherwise, batch
        // results [true, false, true] become false. With no batches the list is empty and the
        // result is true.
        return Observable.mergeDelayError(resultStreams)
        .toList()
        .toObservable()
        .flatMap(result -> Observable.just(!result.contains(false)));
    }

    /**
     * Holder idiom: INSTANCE is built when the JVM first initializes this class on the first
     * getInstance call, and the JVM serializes that initialization.
     */
    private static class InstanceHolder {
        public static final SamplesUploader INSTANCE = new SamplesUploader();
    }
}
