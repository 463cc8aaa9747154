/*
 * Finds the nutrition-quiz message tied to the current user's entry in a social challenge.
 * findNutritionQuiz loads the user's profile and the challenge participants, picks the participant
 * whose subject id equals the profile id and passes its join time to fetchNutritionQuiz. That
 * method fetches the user's coach messages stamped within one second of the join time and keeps
 * the first one whose message is nutrition_quiz. Each "not found" case yields an empty NullableBox
 * instead of an error. As a side effect, the caller's serverDate object takes the time from the
 * messages response's Date header.
 */
package com.ralnoto.tracker.legacy.network.service;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipant;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipantResult;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.NotificationsResult;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class NutritionQuizService {

    public static Observable<NullableBox<NotificationDatum>> findNutritionQuiz(@NonNull SocialChallenge socialChallenge, @NonNull final Date serverDate) {

        return ApiService.getInstance().fetchCurrentUser().flatMap(
                new Function<UserProfileResult, ObservableSource<? extends NullableBox<NotificationDatum>>>() {

                    @Override
                    public ObservableSource<? extends NullableBox<NotificationDatum>> apply(UserProfileResult profile) throws Exception {


                        Map<String, String> params = new HashMap<>();
                        // Asks for up to 250 participants in one request.
                        params.put("limit", String.valueOf(250));
                        return ChallengeService.getInstance().fetchChallengeParticipantsFiltered(socialChallenge, params).flatMap(
                                new Function<ChallengeParticipantResult, ObservableSource<? extends NullableBox<NotificationDatum>>>() {

                                    @Override
                                    public ObservableSource<? extends NullableBox<NotificationDatum>> apply(ChallengeParticipantResult res)
                                            throws Exception {

                                        List<ChallengeParticipant> participants = res.getData();

                                        // A null or empty participant list emits an empty box, so
                                        // the subscriber still gets one item.
                                        if (null == participants || participants.isEmpty()) {
                                            return Observable.just(new NullableBox<NotificationDatum>());
                                        } else {
                                            // The first participant whose subject id matches wins.
                                            // Each participant's subject and its id must be
                                            // non-null, or the NullPointerException fails the
                                            // stream.
                                            for (ChallengeParticipant participant : participants) {
                                                if (participant.getSubject().getId().equals(profile.getId())) {
                                                    return fetchNutritionQuiz(profile, participant.getJoinTime(), serverDate);
                                                }
                                            }

                                            // The user is not among the returned participants, so
                                            // an empty box is emitted.
                                            return Observable.just(new NullableBox<NotificationDatum>());
                                        }
                                    }
                                });
                    }
                });
    }

    private static Observable<NullableBox<NotificationDatum>> fetchNutritionQuiz(UserProfileResult profileResult,
                                                                                 String joinDate, @NonNull final Date serverDate) {

        Map<String, String> params = new HashMap<>();
        params.put("limit", String.valueOf(250));
        // Includes every coach category, so the quiz is found whatever category it is filed under.
        params.put("categories", Category.ALL_COACH_CATEGORIES.getCategoryString());

        // The window runs from the join time up to one second after it. A join time of 10:00:00
        // gives from 10:00:00 and before 10:00:01, so only messages stamped in that second come
        // back.
        params.put("from", joinDate);
        params.put("before", DateUtil.addSeconds(joinDate, 1));

        // The messages link is looked up by relation name among the profile's own links.
        Call<NotificationsResult> call = ApiManager.getInstance().getDefaultUserService().getMessagesCall(
                LinkUrl.findRelativeUrl(profileResult.getLinks(), "http://fenveria.com/rels#messages"), params);

        Response<NotificationsResult> result = null;
        // execute() blocks whichever thread runs this flatMap. Any throwable is logged and
        // returned as an error Observable instead of being thrown.
        try {
            result = call.execute();
        } catch (Throwable e) {
            ErrorReporter.logException(e);
            return Observable.error(e);
        }

        // The Date header is copied into serverDate before the body is checked, so the caller's
        // date is updated even when no quiz is found.
        parseServerDate(result.headers().get("Date"), serverDate);
        Response<NotificationsResult> finalResult = result;
        return Observable.just(new NullableBox<>(finalResult.body())).map(new Function<NullableBox<NotificationsResult>, NullableBox<NotificationDatum>>() {

            @Override
            public NullableBox<NotificationDatum> apply(NullableBox<NotificationsResult> notificationsResultNullableBox)
                    throws Exception {

                // Retrofit's body() is null for an unsuccessful response, so an error status gives
                // an empty box here, not an error.
                if (notificationsResultNullableBox.isEmpty()) {
                    return new NullableBox<>();
                } else if (StringUtils.isNullOrEmpty(notificationsResultNullableBox.value.getData())) {
                    return new NullableBox<>();
                } else {
                    for (NotificationDatum datum : notificationsResultNullableBox.value.getData()) {
                        // Every returned datum must have a non-null message. The first one equal
                        // to nutrition_quiz is returned, and later ones are ignored.
                        if (datum.getMessage().equals("nutrition_quiz")) {
                            return new NullableBox<>(datum);
                        }
                    }

                    return new NullableBox<>();
                }
            }
        });
    }

    /**
     * Writes the parsed instant into the caller's Date in place with setTime, so no return value
     * is needed. A null or empty header, a null parse result or any exception leaves the date
     * unchanged; exceptions are logged.
     */
    private static void parseServerDate(@Nullable String httpDateString, @NonNull Date date) {
        try {
            if (!TextUtils.isEmpty(httpDateString)) {

                Date dateTime = DateUtil.parseIsoDateStrict(httpDateString);
                if (null != dateTime) {
                    date.setTime(dateTime.getTime());
                }
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }
}
