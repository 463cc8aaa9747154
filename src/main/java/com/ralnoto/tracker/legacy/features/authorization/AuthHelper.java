package com.ralnoto.tracker.legacy.features.authorization;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.data.repository.SessionManager;
import app.resources.TrackerApplication;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.auth.AccountTokenManager;
import com.ralnoto.tracker.legacy.auth.TokenInfo;
import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.rx.ApiHostInterceptor;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.fenveria.core.di.SdkContext;

import kotlin.Unit;
import kotlin.jvm.JvmClassMappingKt;

/**
 * The app's one Android account (type "com.mitefen.account"): finding, storing and removing it,
 * the browser authorization URLs, and signing out.
 */
public final class AuthHelper {

    public static final String ACCOUNT_TYPE = "com.mitefen.account";

    private static final String TOKEN_TYPE = "ACCESS_TOKEN";

    private AuthHelper() {
    }

    /**
     * The first account of the app's type, or null when there is none.
     */
    @Nullable
    public static Account findAccount(AccountManager accountManager) {
        Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0] : null;
    }

    /**
     * Logged in means the account exists and holds an access token; a signed-out account kept
     * only for its pending token revocations does not count.
     */
    public static boolean isLoggedIn() {
        AccountManager accountManager = AccountManager.get(TrackerApplication.getInstance());
        Account account = findAccount(accountManager);
        return account != null && !TextUtils.isEmpty(accountManager.peekAuthToken(account, TOKEN_TYPE));
    }

    public static void removeAccount() {
        AccountManager accountManager = AccountManager.get(TrackerApplication.getInstance());
        Account account = findAccount(accountManager);
        if (account != null) {
            accountManager.removeAccountExplicitly(account);
        }
    }

    /**
     * Forgets everything stored for the signed-in user.
     */
    public static void clearUserData() {
        TrackerApplication.getInstance().getSettings().clearAll();
    }

    /**
     * Stores the login as the app's account (the email is the account name) with its tokens.
     */
    public static void saveLogin(String email, String password, TokenInfo token) {
        AccountManager accountManager = AccountManager.get(TrackerApplication.getInstance());
        Account account = findAccount(accountManager);
        if (account == null || !account.name.equals(email)) {
            if (account != null) {
                accountManager.removeAccountExplicitly(account);
            }
            account = new Account(email, ACCOUNT_TYPE);
            accountManager.addAccountExplicitly(account, password, null);
        } else {
            accountManager.setPassword(account, password);
        }
        AccountTokenManager.INSTANCE.storeTokens(account, token);
        // The SDK's session (the user its syncs read) starts from the same token.
        Long expiresIn = token.getExpiresIn();
        SessionManager session = SdkContext.INSTANCE.getContext().get(JvmClassMappingKt.getKotlinClass(SessionManager.class), null, null);
        session.startSession(token.getAccessToken(), token.getRefreshToken(),
                expiresIn == null ? 0L : System.currentTimeMillis() + expiresIn * 1000, () -> Unit.INSTANCE);
    }

    /**
     * Where the browser sends the authorization code back to the app.
     */
    public static String getRedirectUri(Context context) {
        return context.getString(StringIds.service_scheme) + "://authorize";
    }

    /**
     * The authorization link of the API root, or null when the root has none.
     */
    @Nullable
    public static String getAuthorizeUrl(@Nullable RootResult root) {
        if (root == null) {
            return null;
        }
        return LinkUrl.findRelativeUrl(root.getLinks(), "http://fenveria.com/rels#authorize");
    }

    /**
     * The full authorization address for the browser: the code flow back to getRedirectUri, opening
     * on the registration form when isRegistration is true.
     */
    public static String buildAuthorizationUrl(Context context, String authorizeUrl, boolean isRegistration) {
        Uri.Builder builder = Uri.parse(ApiHostInterceptor.rewrite("https://api.healthapp.example/" + authorizeUrl)).buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", "YOUR_CLIENT_ID")
                .appendQueryParameter("redirect_uri", getRedirectUri(context));
        if (isRegistration) {
            builder.appendQueryParameter("registration", "true");
        }
        return builder.build().toString();
    }

    /**
     * Signs out and starts signing in again from the app's first screen: the logout dialog's
     * (accountDeleted false) revokes the tokens, a deleted account's went with it.
     */
    public static void startAuthorization(Activity activity, boolean accountDeleted) {
        performSignOut(activity, activity::finish, !accountDeleted, true);
    }

    public static void signOut(Activity activity, boolean revokeTokens) {
        performSignOut(activity, activity::finish, revokeTokens, true);
    }

    /**
     * Signs out: revokes the tokens on the server when asked, ends the SDK session that saveLogin
     * started, drops the local credentials, the cached services and the user's data, runs onDone,
     * and restarts the app when asked.
     */
    public static void performSignOut(Context context, @Nullable Runnable onDone, boolean revokeTokens,
            boolean restart) {
        if (revokeTokens) {
            AccountTokenManager.INSTANCE.logout();
        }
        SdkContext.INSTANCE.getContext().get(JvmClassMappingKt.getKotlinClass(SessionManager.class), null, null)
                .logout(() -> Unit.INSTANCE);
        ApiManager.getInstance().resetServices();
        clearUserData();
        removeAccount();
        if (onDone != null) {
            onDone.run();
        }
        if (restart) {
            context.startActivity(TrackerApplication.getInstance().getRestartIntent());
        }
    }
}
