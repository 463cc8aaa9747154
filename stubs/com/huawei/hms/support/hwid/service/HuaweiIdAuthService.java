// Stand-in for the Huawei Mobile Services / Health Kit SDK (not served): account sign-in; silent sign-in succeeds once the user authorized this app on the sign-in page.
package com.huawei.hms.support.hwid.service;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.hihealth.HiHealthStatusCodes;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.HuaweiIdSignInActivity;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.util.ArrayList;

public class HuaweiIdAuthService {
    private final Context context;
    private final HuaweiIdAuthParams params;

    public HuaweiIdAuthService(Context context, HuaweiIdAuthParams params) {
        this.context = context;
        this.params = params;
    }

    public Task<AuthHuaweiId> silentSignIn() {
        AuthHuaweiId account = HuaweiIdAuthManager.getExtendedAuthResult(null);
        if (account.getAuthorizedScopes().isEmpty()) return Task.forException(new ApiException(HiHealthStatusCodes.HUAWEI_ID_SIGN_IN_REQUIRED));
        return Task.forResult(account);
    }

    /** Opens the sign-in page, which lists the requested scopes for the user to grant. */
    public Intent getSignInIntent() {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : params.getScopeList()) scopes.add(scope.getScopeUri());
        return new Intent(context, HuaweiIdSignInActivity.class).putStringArrayListExtra(HuaweiIdSignInActivity.EXTRA_SCOPES, scopes);
    }

    public Task<Void> signOut() { return Task.forResult(null); }

    /** Unbinds the account from this app: its granted scopes are gone. */
    public Task<Void> cancelAuthorization() {
        HuaweiIdSignInActivity.authorize(null);
        return Task.forResult(null);
    }
}
