/*
 * Registers a new account in one chain. It obtains a client-credentials token, fetches the API
 * root with a Retrofit instance carrying that token, and builds a RegistrationRequest from form
 * data, app defaults and root configuration. It then POSTs the request to the root's users link.
 * The emitted UserProfileResult is what the registration call returns, and any failing step ends
 * the stream with its error.
 */
package com.ralnoto.tracker.legacy.network.service;

import com.ralnoto.tracker.legacy.Settings2;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.model.beans.Sharing;
import com.ralnoto.tracker.legacy.model.beans.Relation;
import com.ralnoto.tracker.legacy.model.beans.SharingDefaults;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.request.RegistrationRequest;
import com.ralnoto.tracker.legacy.network.service.rest.RestRegistration;
import com.ralnoto.tracker.legacy.network.service.rest.RestToken;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.Observable;

import java.util.TimeZone;

public class UserRegistration {
    public static Observable<UserProfileResult> register(final RegistrationData registrationData) {
        // The root is fetched through getOverrideRetrofit with the token's access token. The
        // registration call later uses getCurrentOverrideRetrofit after this step, so keep the
        // steps in this order.
        return TrackerApplication.getInstance()
        .getNetworkService()
        .getClientCredentialsToken()
        .flatMap(token -> ApiManager.getInstance()
        .getOverrideRetrofit(token.getAccessToken())
        .create(RestToken.class)
        .fetchRootObservable(2))
        .flatMap(root -> {
            // Languages are saved only when the root has a configuration with at least one
            // language. The same list, or null, later goes to LocaleUtils to choose the request
            // language.
            if (root.getConfiguration() != null) {
                if (StringUtils.hasItems(root.getConfiguration().getLanguages())) {
                    TrackerApplication.getInstance().getSettings().saveLanguages(root.getConfiguration().getLanguages());
                }
            }
            RegistrationRequest request = new RegistrationRequest(registrationData);
            // Fixed starting values: moderated relation, the public flag from settings, and email
            // marked as unconfirmed.
            request.setRelation(Relation.MODERATED.getRelation());
            request.setUserPublic(Settings2.getUserPublicDefault());
            request.setEmailConfirmed(UserProfileResult.Status.FALSE.getStatus());

            String currentLocaleAsApiCode = LocaleUtils.getLanguageTag(root.getConfiguration() != null ? root.getConfiguration().getLanguages() : null);
            LocaleUtils.logDebug("Returning api supported language (root): " + currentLocaleAsApiCode);
            request.setLanguage(currentLocaleAsApiCode);
            // The timezone is the device's default TimeZone id at the time of registration.
            request.setTimezone(TimeZone.getDefault().getID());
            // Each sharing default is read from Settings2 as a string and converted by
            // parseCategoryOrDefault.
            final Sharing movement = StringUtils.parseCategoryOrDefault(Settings2.getMovementSharingDefault());
            final Sharing healthScore = StringUtils.parseCategoryOrDefault(Settings2.getHealthscoreSharingDefault());
            final Sharing achievement = StringUtils.parseCategoryOrDefault(Settings2.getAchievementSharingDefault());
            request.setSharingDefaults(new SharingDefaults.Builder()
            .movement(movement)
            .healthscore(healthScore)
            .achievement(achievement)
            .build());
            // A terms version is sent only when the app has or requires terms. With optional
            // terms, it is set only if the root lists them; otherwise getTermsOfUse() is
            // dereferenced directly, so the root must provide it.
            if (Settings2.hasTermsOfUse() || Settings2.requiresTermsOfUse()) {
                if (Settings2.isTermsOfUseOptional()) {
                    if (root.getTermsOfUse() != null) {
                        request.setTermsOfUse(root.getTermsOfUse().getVersion());
                    }
                } else {
                    request.setTermsOfUse(root.getTermsOfUse().getVersion());
                }
            }
            return ApiManager.getInstance()
            .getCurrentOverrideRetrofit()
            .create(RestRegistration.class)
            .registration(LinkUrl.findRelativeUrl(root.getLinks(), "http://fenveria.com/rels#users"), request);
        });
    }
}
