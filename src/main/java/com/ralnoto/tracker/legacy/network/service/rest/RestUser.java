/*
 * Declares the Retrofit calls for the legacy user API: request and bean objects go in as bodies,
 * and replies come back in several shapes. Observable methods send a fresh request on each
 * subscription and end with an HttpException on a non-2xx reply, unless they wrap Response, which
 * delivers any status as an item. Call methods send nothing until execute or enqueue. The
 * Completable ignores the reply body, and plain return types perform the request inside the method
 * call. Same-named overloads differ by query map, body type or HTTP verb.
 */
package com.ralnoto.tracker.legacy.network.service.rest;

import com.ralnoto.tracker.legacy.model.beans.AchievementsList;
import com.ralnoto.tracker.legacy.model.beans.BMIDatum;
import com.ralnoto.tracker.legacy.model.beans.BMIRequest;
import com.ralnoto.tracker.legacy.model.beans.BMIsResult;
import com.ralnoto.tracker.legacy.model.beans.BloodPressureDatum;
import com.ralnoto.tracker.legacy.model.beans.BloodpressureEntryRequest;
import com.ralnoto.tracker.legacy.model.beans.BloodpressuresResult;
import com.ralnoto.tracker.legacy.model.beans.BloodworkDatum;
import com.ralnoto.tracker.legacy.model.beans.BloodworkRequest;
import com.ralnoto.tracker.legacy.model.beans.BloodworksResult;
import com.ralnoto.tracker.legacy.model.beans.Booking;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipant;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipantResult;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeamsResult;
import com.ralnoto.tracker.legacy.model.beans.ChallengesResult;
import com.ralnoto.tracker.legacy.model.beans.Circle;
import com.ralnoto.tracker.legacy.model.beans.Comment;
import com.ralnoto.tracker.legacy.model.beans.CommentsResult;
import com.ralnoto.tracker.legacy.model.beans.CompletedGoalsCount;
import com.ralnoto.tracker.legacy.model.beans.ConnectionDatum;
import com.ralnoto.tracker.legacy.model.beans.Count;
import com.ralnoto.tracker.legacy.model.beans.CreateChallengeRequest;
import com.ralnoto.tracker.legacy.model.beans.Device;
import com.ralnoto.tracker.legacy.model.beans.EmployeesResult;
import com.ralnoto.tracker.legacy.model.beans.Feelings;
import com.ralnoto.tracker.legacy.model.beans.FinancialScoreResult;
import com.ralnoto.tracker.legacy.model.beans.FollowerBody;
import com.ralnoto.tracker.legacy.model.beans.FollowerResult;
import com.ralnoto.tracker.legacy.model.beans.Group;
import com.ralnoto.tracker.legacy.model.beans.HeartrateDatum;
import com.ralnoto.tracker.legacy.model.beans.HeartrateEntryRequest;
import com.ralnoto.tracker.legacy.model.beans.HeartratesResult;
import com.ralnoto.tracker.legacy.model.beans.InitConnectionResult;
import com.ralnoto.tracker.legacy.model.beans.LifestyleResult;
import com.ralnoto.tracker.legacy.model.beans.LifestylesResult;
import com.ralnoto.tracker.legacy.model.beans.MeFeelingsResult;
import com.ralnoto.tracker.legacy.model.beans.MediaParameter;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.MediumListResult;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.NotificationsResult;
import com.ralnoto.tracker.legacy.model.beans.NutritionResult;
import com.ralnoto.tracker.legacy.model.beans.Permission;
import com.ralnoto.tracker.legacy.model.beans.PermissionsResult;
import com.ralnoto.tracker.legacy.model.beans.PointsResult;
import com.ralnoto.tracker.legacy.model.beans.PostLifestylesRequest;
import com.ralnoto.tracker.legacy.model.beans.PostNutritionRequest;
import com.ralnoto.tracker.legacy.model.beans.PostNutritionResult;
import com.ralnoto.tracker.legacy.model.beans.PostSleepRequest;
import com.ralnoto.tracker.legacy.model.beans.RelationResult;
import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.model.beans.SleepsDatum;
import com.ralnoto.tracker.legacy.model.beans.SleepsResult;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.StubOrgEmployeeModel;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.model.beans.Tag;
import com.ralnoto.tracker.legacy.model.beans.TagResult;
import com.ralnoto.tracker.legacy.model.beans.TotalPointsResult;
import com.ralnoto.tracker.legacy.model.beans.UpdateChallengeRequest;
import com.ralnoto.tracker.legacy.model.beans.UpdateTimeZoneRequest;
import com.ralnoto.tracker.legacy.model.beans.UploadUserBodyResult;
import com.ralnoto.tracker.legacy.model.beans.UploadWorkoutRequest;
import com.ralnoto.tracker.legacy.model.beans.UserBodyResult;
import com.ralnoto.tracker.legacy.model.beans.UserConnectionsResult;
import com.ralnoto.tracker.legacy.model.beans.UserHealthScoreResult;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserMovesResult;
import com.ralnoto.tracker.legacy.model.beans.UserPost;
import com.ralnoto.tracker.legacy.model.beans.UserPostsResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.beans.UserSubscription;
import com.ralnoto.tracker.legacy.model.beans.Weight;
import com.ralnoto.tracker.legacy.model.beans.WeightsResult;
import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;
import com.ralnoto.tracker.legacy.model.beans.coach.PostObject;
import com.ralnoto.tracker.legacy.model.beans.custom.Tenant;
import com.ralnoto.tracker.legacy.model.beans.custom.TenantResult;
import com.ralnoto.tracker.legacy.model.beans.samples.Sample;
import com.ralnoto.tracker.legacy.model.request.AcceptFriendRequest;
import com.ralnoto.tracker.legacy.model.request.BodyRequest;
import com.ralnoto.tracker.legacy.model.request.LocationRequest;
import com.ralnoto.tracker.legacy.model.request.NumericMessageRequest;
import com.ralnoto.tracker.legacy.model.request.RegistrationWeightRequest;
import com.ralnoto.tracker.legacy.model.request.SaveCoachSettingsRequest;
import com.ralnoto.tracker.legacy.model.request.UserProfileRequest;
import com.ralnoto.tracker.legacy.model.request.WeightRequest;
import io.reactivex.Completable;
import io.reactivex.Observable;
import java.util.List;
import java.util.Map;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The user part of the legacy REST API. Every call takes the link it goes to (relative or absolute,
 * as the server's links give it); list calls take their query parameters as a map.
 */
public interface RestUser {
    /**
     * Sends the status carried by AcceptFriendRequest as a PATCH; a non-2xx reply ends the
     * Observable with an HttpException.
     */
    @PATCH
    Observable<RelationResult> acceptFriend(@Url String url, @Body AcceptFriendRequest body);

    @POST
    Observable<BMIDatum> addBMI(@Url String url, @Body BMIRequest body);

    @POST
    Observable<BloodPressureDatum> addBloodpressure(@Url String url, @Body BloodpressureEntryRequest body);

    @POST
    Observable<BloodworkDatum> addBloodwork(@Url String url, @Body BloodworkRequest body);

    /**
     * The return type is written fully qualified because the imported retrofit2.http.Body
     * annotation shares the simple name Body.
     */
    @POST
    Observable<com.ralnoto.tracker.legacy.model.beans.Body> addBody(@Url String url, @Body BodyRequest body);

    @POST
    Observable<ChallengeParticipant> addChallengeParticipant(@Url String url, @Body ChallengeParticipant body);

    @POST
    Observable<HeartrateDatum> addHeartrate(@Url String url, @Body HeartrateEntryRequest body);

    @POST
    Observable<FollowerBody> addLeader(@Url String url, @Body FollowerBody body);

    /**
     * Overloaded with the RegistrationWeightRequest version below. The compiler picks one by the
     * body's declared type, and a bare null argument does not compile because it matches both.
     */
    @POST
    Observable<Weight> addWeight(@Url String url, @Body WeightRequest body);

    @POST
    Observable<Weight> addWeight(@Url String url, @Body RegistrationWeightRequest body);

    /**
     * Returns the raw Response, so any status, errors included, arrives as an item. The caller
     * must close the ResponseBody, or OkHttp keeps its connection held.
     */
    @DELETE
    Observable<Response<ResponseBody>> cancelFriendRelation(@Url String url);

    /**
     * The String body goes to the converter like any other body object; the reply stays raw, so
     * checking the status and closing the body are left to the caller.
     */
    @POST
    Observable<Response<ResponseBody>> completeConnection(@Url String url, @Body String body);

    /**
     * Returns the challenge itself rather than an Observable or Call, so the request runs inside
     * this call and blocks the calling thread until the reply arrives. On Android that thread must
     * not be the main one.
     */
    @POST
    SocialChallenge createChallenge(@Url String url, @Body CreateChallengeRequest body);

    @POST
    ChallengeTeam createChallengeTeam(@Url String url, @Body ChallengeTeam body);

    /**
     * Takes a plain map body instead of a ChallengeTeam, and unlike createChallengeTeam above, it
     * waits to send until the Observable is subscribed.
     */
    @POST
    Observable<ChallengeTeam> createChallengeTeamWithObservable(@Url String url, @Body Map<String, String> body);

    @POST
    Observable<ConnectionDatum> createConnection(@Url String url, @Body ConnectionDatum body);

    /**
     * Completes on a 2xx status and errors with an HttpException otherwise; any reply body is
     * ignored.
     */
    @DELETE
    Completable deleteDevice(@Url String url);

    /**
     * A 404 or 500 is delivered as an item rather than an error, so callers must check
     * isSuccessful() and close the body.
     */
    @DELETE
    Observable<Response<ResponseBody>> deleteItem(@Url String url);

    /**
     * Response<Void> discards the reply body, so there is nothing to close, but success must still
     * be read from the Response status because a non-2xx reply raises no error.
     */
    @DELETE
    Observable<Response<Void>> deleteItemWithoutBody(@Url String url);

    @DELETE
    java.lang.Object deleteItemMediaWithoutObservable(@Url String url);

    /**
     * Expects a Tag parsed from the DELETE reply body, unlike deleteItem, which leaves the raw
     * body to the caller.
     */
    @DELETE
    Observable<Tag> deleteTag(@Url String url);

    /**
     * The template starts with a slash, so it resolves against the base URL's host and drops any
     * path the base URL has; with id 42 the request path is /42/. Setting encoded = true changes
     * nothing for an int, whose digits and minus sign need no escaping.
     */
    @GET("/{id}/")
    RootResult fetchRoot(@Path(encoded = true, value = "id") int id);

    /**
     * Follows the same path rule as fetchRoot, but waits for a subscription, and each subscription
     * issues a new request.
     */
    @GET("/{id}/")
    Observable<RootResult> fetchRootObservable(@Path(encoded = true, value = "id") int id);

    /**
     * Each map entry is appended as a query parameter, as in every QueryMap method here. A null
     * key or null value makes Retrofit throw IllegalArgumentException when the request is built,
     * so strip nulls first.
     */
    @GET
    Observable<BMIsResult> getBMIs(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<BloodpressuresResult> getBloodPressures(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<BloodworksResult> getBloodworks(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<UserBodyResult> getBodiesObservable(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Booking getBooking(@Url String url);

    /**
     * The two overloads share this name but not their result: without options the reply is one
     * SocialChallenge, with options it is a ChallengesResult.
     */
    @GET
    Observable<SocialChallenge> getChallenge(@Url String url);

    @GET
    Observable<ChallengesResult> getChallenge(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<MediumListResult> getChallengeMediaAsync(@Url String url, @QueryMap Map<String, String> options);

    /**
     * Returns BaseResult<Medium> directly and blocks, whereas getChallengeMediaAsync above wraps a
     * MediumListResult in an Observable for the same kind of query.
     */
    @GET
    BaseResult<Medium> getChallengeMediaSync(@Url String url, @QueryMap Map<String, String> options);

    /**
     * Despite the singular name, it yields the same ChallengeParticipantResult type as the
     * getChallengeParticipants overloads.
     */
    @GET
    Observable<ChallengeParticipantResult> getChallengeParticipant(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<ChallengeParticipantResult> getChallengeParticipants(@Url String url);

    @GET
    Observable<ChallengeParticipantResult> getChallengeParticipants(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<ChallengeTeamsResult> getChallengeTeams(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<ChallengesResult> getChallenges(@Url String url, @QueryMap Map<String, String> options);

    /**
     * Retrofit appends category after the map entries. A null category is left out, and a category
     * key already in options is sent as well, so the parameter appears twice.
     */
    @GET
    Observable<CoachMessagesResponse> getCoachMessages(@Url String url, @QueryMap Map<String, String> options, @Query("category") String category);

    @GET
    Observable<CoachMessagesResponse> getCoachMessages(@Url String url, @Query("category") String category);

    @GET
    Observable<CommentsResult> getComments(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<CompletedGoalsCount> getCompletedGoalsCount(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<Count> getCounts(@Url String url, @QueryMap Map<String, String> options);

    /**
     * A null token leaves the token parameter out entirely rather than sending an empty one.
     */
    @GET
    Observable<Device> getDevice(@Url String url, @Query("token") String token);

    @GET
    Observable<EmployeesResult> getEmployeesObservable(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<FinancialScoreResult> getFinancialScoreObservable(@Url String url, @QueryMap Map<String, String> options);

    @GET
    UserProfileResult getFullUserInfoForLiveMap(@Url String url);

    @GET
    Observable<CoachMessagesResponse> getGoalMessages(@Url String url, @QueryMap Map<String, String> options);

    @GET
    CoachMessagesResponse getGoalMessagesWithoutObservable(@Url String url);

    @GET
    Observable<AchievementsList> getGoalsList(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<Group> getGroup(@Url String url);

    @GET
    Observable<HeartratesResult> getHeartRates(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<MediumListResult> getImages(@Url String url, @QueryMap Map<String, String> options);

    @GET
    MediumListResult getImagesWithoutObservable(@Url String url, @QueryMap Map<String, String> options);

    /**
     * Blocking form; getLifestylesObservable below sends the same query only once subscribed.
     */
    @GET
    LifestylesResult getLifestyles(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<LifestylesResult> getLifestylesObservable(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<MediumListResult> getMedium(@Url String url, @QueryMap Map<String, String> options);

    /**
     * Without options the link is requested as given, keeping any query string it already carries;
     * the overload below appends map entries to that string.
     */
    @GET
    Observable<NotificationsResult> getMessages(@Url String url);

    @GET
    Observable<NotificationsResult> getMessages(@Url String url, @QueryMap Map<String, String> options);

    /**
     * Returns an unsent Call: nothing is requested until execute() or enqueue(), and a Call runs
     * only once, so a retry needs clone().
     */
    @GET
    Call<NotificationsResult> getMessagesCall(@Url String url, @QueryMap Map<String, String> options);

    @GET
    UserMovesResult getMoves(@Url String url, @QueryMap Map<String, String> options);

    /**
     * Declared exactly like getMoves above; both block the caller and return the result directly.
     */
    @GET
    UserMovesResult getMovesForLiveMap(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<UserMovesResult> getMovesObservable(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<UserMovesResult> getMovesObservable(@Url String url);

    @GET
    NotificationsResult getNotifications(@Url String url);

    @GET
    NotificationsResult getNotifications(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<NutritionResult> getNutritionObservable(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<BaseResult<StubOrgEmployeeModel>> getOrgEmployees(@Url String url);

    /**
     * Call<Void> drops the reply body, so the outcome is only the status code seen in onResponse
     * or from execute().
     */
    @GET
    Call<Void> getPhoneVerificationCodeConfirmationWithCall(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<PointsResult> getPoints(@Url String url);

    @GET
    Observable<PointsResult> getPoints(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<UserPostsResult> getPost(@Url String url, @QueryMap Map<String, String> options);

    /**
     * Same query shape as getUserSubscription below, but wrapped in a Call, so the caller chooses
     * between execute and enqueue.
     */
    @GET
    Call<BaseResult<UserSubscription>> getRawUserSubscription(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<BaseResult<RelationResult>> getRelations(@Url String url, @QueryMap Map<String, String> options);

    @GET
    NotificationDatum getSingleNotification(@Url String url);

    @GET
    Observable<SleepsResult> getSleepsObservable(@Url String url);

    @GET
    Observable<SleepsResult> getSleepsObservable(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<SummariesResult> getSummaries(@Url String url);

    @GET
    Observable<SummariesResult> getSummaries(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<SummariesResult.SummaryItem> getSummary(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<TagResult> getTags(@Url String url, @QueryMap Map<String, String> options);

    /** The followers of a group; the group is given by its followers link. */
    @GET
    Observable<FollowerResult> getGroupFollowers(@Url String url, @QueryMap Map<String, String> options);

    /**
     * Takes no query map, so the followers link is fetched exactly as given and any parameters
     * must already be in url.
     */
    @GET
    BaseResult<FollowerBody> getGroupFollowersWithoutObservable(@Url String url);

    @GET
    Observable<ChallengeTeam> getTeam(@Url String url);

    @GET
    Observable<TenantResult> getTenantObservable(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<TotalPointsResult> getTotalPointsEarned(@Url String url, @QueryMap Map<String, String> options);

    /**
     * Adds id as a query parameter on url; a null id is omitted, leaving a request to url alone.
     */
    @GET
    Observable<UserProfileResult> getUser(@Url String url, @Query("id") String id);

    @GET
    Observable<BaseResult<PostObject>> getUserAchievements(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<UserProfileResult> getUserByPath(@Url String url);

    @GET
    Observable<UserConnectionsResult> getUserConnections(@Url String url, @QueryMap Map<String, String> options);

    /**
     * limit is a primitive int, so it is always sent, even as 0; this method has no way to omit
     * it.
     */
    @GET
    Observable<MeFeelingsResult> getUserFeelings(@Url String url, @Query("limit") int limit);

    @GET
    Observable<FollowerResult> getUserFollowers(@Url String url);

    @GET
    Observable<FollowerResult> getUserFollowers(@Url String url, @QueryMap Map<String, String> options);

    /**
     * Blocking form; getUserHealthScore below fetches the same result type as an Observable.
     */
    @GET
    UserHealthScoreResult getUserHS(@Url String url);

    @GET
    UserHealthScoreResult getUserHS(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<UserHealthScoreResult> getUserHealthScore(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<FollowerResult> getUserLeaders(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<UserMove> getUserMove(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<PermissionsResult> getUserPermissionForGroup(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<UserPost> getUserPost(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<UserPostsResult> getUserPosts(@Url String url);

    @GET
    Observable<UserPostsResult> getUserPosts(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<UserProfilesResult> getUserProfiles(@Url String url);

    @GET
    Observable<UserProfilesResult> getUserProfiles(@Url String url, @QueryMap Map<String, String> options);

    @GET
    UserProfilesResult getUserProfilesWithoutObservable(@Url String url);

    /**
     * ids is added before the options entries. A null ids is omitted, and an ids key inside
     * options would be sent a second time.
     */
    @GET
    UserProfilesResult getUserProfilesWithoutObservable(@Url String url, @Query("ids") String ids, @QueryMap Map<String, String> options);

    @GET
    Observable<SleepsDatum> getUserSleep(@Url String url, @QueryMap Map<String, String> options);

    @GET
    BaseResult<UserSubscription> getUserSubscription(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<Tenant> getUserTenantObservable(@Url String url);

    @GET
    Call<UserProfileResult> getUserWithCall(@Url String url);

    @GET
    UserProfileResult getUserWithoutObservable(@Url String url);

    @GET
    Observable<WeightsResult> getWeights(@Url String url, @QueryMap Map<String, String> options);

    /**
     * Declared exactly like getWeights; the two differ only in name, and both yield a
     * WeightsResult.
     */
    @GET
    Observable<WeightsResult> getWeightsCount(@Url String url, @QueryMap Map<String, String> options);

    /**
     * Wrapping the result in Response means a non-2xx reply still arrives as an item, with body()
     * null and the server's reply in errorBody().
     */
    @POST
    Observable<Response<InitConnectionResult>> initializeConnection(@Url String url, @Body Map<String, String> body);

    @POST
    Observable<Circle> postCircle(@Url String url, @Body Circle body);

    @POST
    Observable<Comment> postCircleComment(@Url String url, @Body Comment body);

    @POST
    Observable<Permission> postCirclePermission(@Url String url, @Body Permission body);

    /**
     * The reply is declared as Object, so subscribers get no typed fields and must inspect or cast
     * whatever value arrives.
     */
    @PATCH
    Observable<java.lang.Object> postCoachSettings(@Url String url, @Body SaveCoachSettingsRequest body);

    @POST
    Observable<Device> postDevices(@Url String url, @Body Device body);

    /**
     * Despite the post prefix, it sends a PATCH with the ChallengeParticipantCustom body.
     */
    @PATCH
    Observable<ChallengeParticipant> postHideChallengeNotifications(@Url String url, @Body ChallengeParticipant.ChallengeParticipantCustom body);

    @POST
    Observable<Feelings> postMeFeelings(@Url String url, @Body Feelings body);

    /**
     * The overloads differ in verb as well as body: a NotificationDatum is sent with POST, while a
     * NumericMessageRequest is sent with PATCH, so choosing the body type chooses the method.
     */
    @POST
    Observable<NotificationDatum> postMessage(@Url String url, @Body NotificationDatum body);

    @PATCH
    Observable<NotificationDatum> postMessage(@Url String url, @Body NumericMessageRequest body);

    @POST
    Observable<List<String>> postSamples(@Url String url, @Body List<Sample> body);

    /**
     * The body is typed as Object, so any value compiles here and is serialized according to its
     * runtime type.
     */
    @POST
    Observable<Tag> postTag(@Url String url, @Body java.lang.Object body);

    /**
     * Unlike most updates here, it returns a Call, so nothing is sent until execute or enqueue is
     * called on it.
     */
    @PATCH
    Call<java.lang.Object> postUserTimeZone(@Url String url, @Body UpdateTimeZoneRequest body);

    /**
     * Like completeConnection, it posts a String body and hands back the raw Response; the caller
     * checks the status and closes the ResponseBody.
     */
    @POST
    Observable<Response<ResponseBody>> pullConnectionData(@Url String url, @Body String body);

    @POST
    Observable<UserSubscription> submitPurchasedSubscription(@Url String url, @Body Map<String, String> body);

    @PATCH
    Observable<SocialChallenge> updateChallenge(@Url String url, @Body UpdateChallengeRequest body);

    @PATCH
    Observable<ChallengeTeam> updateChallengeTeam(@Url String url, @Body ChallengeTeam body);

    /**
     * Sends the Location wrapped in LocationRequest rather than bare, and parses the reply as a
     * UserProfileResult.
     */
    @PATCH
    Observable<UserProfileResult> updateLocation(@Url String url, @Body LocationRequest body);

    @PATCH
    Observable<UserProfileResult> updateUserProfile(@Url String url, @Body UserProfileRequest body);

    @PATCH
    Observable<UserProfileResult> updateUserProfileCustom(@Url String url, @Body UserProfileResult.UserProfileResultCustom body);

    /**
     * Takes the same UploadWorkoutRequest body as uploadWorkout below, but sends it with PATCH
     * instead of POST.
     */
    @PATCH
    Observable<UserMove> updateWorkoutSteps(@Url String url, @Body UploadWorkoutRequest body);

    @POST
    Observable<UploadUserBodyResult> uploadBody(@Url String url, @Body BodyRequest body);

    /**
     * Sends a PUT with a raw RequestBody, which is passed through with its own content type. The
     * MediaParameter overload below uses POST instead, so the body type chosen also chooses the
     * verb.
     */
    @PUT
    Observable<Medium> uploadImage(@Url String url, @Body RequestBody body);

    @POST
    Observable<Medium> uploadImage(@Url String url, @Body MediaParameter body);

    /**
     * Blocking twins of the uploadImage pair, with the same split of PUT and POST by body type.
     */
    @PUT
    Medium uploadImageWithoutObservable(@Url String url, @Body RequestBody body);

    @POST
    Medium uploadImageWithoutObservable(@Url String url, @Body MediaParameter body);

    /**
     * Blocking form; uploadLifestyleObservable below sends the same body only once subscribed.
     */
    @POST
    LifestyleResult uploadLifestyle(@Url String url, @Body PostLifestylesRequest body);

    @POST
    Observable<LifestyleResult> uploadLifestyleObservable(@Url String url, @Body PostLifestylesRequest body);

    @POST
    Observable<PostNutritionResult> uploadNutritions(@Url String url, @Body PostNutritionRequest body);

    @POST
    Observable<SleepsDatum> uploadSleep(@Url String url, @Body PostSleepRequest body);

    @POST
    Observable<UserMove> uploadWorkout(@Url String url, @Body UploadWorkoutRequest body);

    /**
     * Returns the raw reply rather than a parsed BloodworkDatum, so the caller parses the body and
     * must close it.
     */
    @GET
    Observable<Response<ResponseBody>> getBloodworkByUrl(@Url String url);

    /** Follows an action link a notification offers. */
    @POST
    Observable<Response<ResponseBody>> requestLink(@Url String url);
}
