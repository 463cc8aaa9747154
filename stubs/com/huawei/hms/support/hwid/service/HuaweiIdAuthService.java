// Stand-in for the Huawei Mobile Services / Health Kit SDK (not served): account sign-in; no account services on this machine, so silent sign-in fails and the sign-in page can't be shown.
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.hihealth.HiHealthStatusCodes;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class HuaweiIdAuthService {
    private final HuaweiIdAuthParams params;

    public HuaweiIdAuthService(HuaweiIdAuthParams params) {
        this.params = params;
    }

    public Task<AuthHuaweiId> silentSignIn() {
        return Task.forException(new ApiException(HiHealthStatusCodes.HUAWEI_ID_SIGN_IN_REQUIRED));
    }

    /** An intent that opens no sign-in page: there is none on this machine. */
    public Intent getSignInIntent() { return new Intent(); }

    public Task<Void> signOut() { return Task.forResult(null); }

    public Task<Void> cancelAuthorization() { return Task.forResult(null); }
}
