/*
 * Uploads the details a user supplied on the missing-data form. uploadUserData checks the form
 * with RegistrationValidator and picks up to three uploads: name and location, body data, and
 * weight. It zips them so the result emits true once each chosen upload has emitted a result. The
 * upload calls (updateProfile, uploadBody, addWeight) are inherited from ApiService; the builder
 * methods here only turn form fields, with registration data as fallback, into request objects.
 */
package com.ralnoto.tracker.legacy.network.service;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.features.missinguserdata.MissingUserDataForm;
import com.ralnoto.tracker.legacy.features.registration.RegistrationValidator;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.model.beans.Custom;
import com.ralnoto.tracker.legacy.model.beans.Name;
import com.ralnoto.tracker.legacy.model.beans.UploadUserBodyResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.Weight;
import com.ralnoto.tracker.legacy.model.request.BodyRequest;
import com.ralnoto.tracker.legacy.model.request.UserProfileRequest;
import com.ralnoto.tracker.legacy.model.request.WeightRequest;
import com.ralnoto.tracker.legacy.utils.DateUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class UserDataService extends ApiService {

    /**
     * Volatile for the double-checked locking in getInstance. The constructor is private, so
     * getInstance is the only way to get an instance.
     */
    private static volatile UserDataService instance;

    private UserDataService() {

    }

    public static UserDataService getInstance() {
        if (instance == null) {
            synchronized (UserDataService.class) {
                if (instance == null) {
                    instance = new UserDataService();
                }
            }
        }
        return instance;
    }

    @NonNull
    public Observable<Boolean> uploadUserData(@NonNull MissingUserDataForm formData, @NonNull RegistrationData registrationData) {

        // The observables collected here do nothing until the caller subscribes to the zipped
        // result.
        List<Observable<? extends Object>> registerCalls = new ArrayList<>();

        if (RegistrationValidator.hasRequiredProfile(formData)) {
            registerCalls.add(buildProfileUpload(formData));
        }
        if (RegistrationValidator.hasBodyInfo(formData)) {
            registerCalls.add(buildBodyUpload(formData, registrationData));
        }
        if (RegistrationValidator.hasWeight(formData)) {
            registerCalls.add(buildWeightUpload(formData));
        }

        // zip emits once every listed upload has emitted, and an error from any one fails the
        // whole result. If no check passes, the list is empty and zip completes without emitting
        // true. The upload results themselves are discarded.
        return Observable.zip(registerCalls, (Function<Object[], Boolean>) objects -> true);
    }

    @NonNull
    private Observable<UploadUserBodyResult> buildBodyUpload(@NonNull MissingUserDataForm formData, @NonNull RegistrationData registrationData) {

        BodyRequest.BodyRequestBuilder bodyRequestBuilder = new BodyRequest.BodyRequestBuilder();

        // Each body field prefers the form value and falls back to the registration data. For
        // example, a form with no gender sends the label of the registered sex.
        String gender = formData.gender != null ? formData.gender : registrationData.getSex().getLabel();
        bodyRequestBuilder.setSex(gender);

        String dob = formData.dateOfBirth != null ? formData.dateOfBirth : registrationData.getBirthday();
        bodyRequestBuilder.setDateOfBirth(dob);

        double height = formData.height != null ? formData.height : registrationData.getHeight();
        bodyRequestBuilder.setHeight(height);

        // The body entry is stamped with the current time in UTC, as is the weight entry below.
        bodyRequestBuilder.setTime(DateUtil.formatNowUtc());

        BodyRequest req = bodyRequestBuilder.build();
        return uploadBody(req);
    }

    @NonNull
    private Observable<Weight> buildWeightUpload(@NonNull MissingUserDataForm formData) {

        // The mass is taken from the form unchanged. hasWeight has already approved the form
        // before this builder is called.
        WeightRequest wr = new WeightRequest.WeightRequestBuilder()
                .mass(formData.weight)
                .time(DateUtil.formatNowUtc())
                .build();

        return addWeight(wr);
    }

    @NonNull
    private Observable<UserProfileResult> buildProfileUpload(@NonNull MissingUserDataForm formData) {

        Name name = new Name(formData.firstName, formData.lastName);

        Custom custom = new Custom();
        custom.setCity(formData.city);
        custom.setCountryCode(formData.countryCode);

        // The county is applied only when one is required and the value passes validation. It then
        // also replaces the form's country code with "IE".
        if (RegistrationValidator.isCountyRequired()) {
            if (RegistrationValidator.isCountyValid(formData.county)) {
                custom.setCounty(formData.county);
                custom.setCountryCode("IE");
            }
        }

        UserProfileRequest pr = new UserProfileRequest();
        pr.setName(name);
        pr.setCustom(custom);

        return updateProfile(pr);
    }
}
