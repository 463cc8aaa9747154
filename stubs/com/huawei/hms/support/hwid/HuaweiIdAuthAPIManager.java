// Stand-in for the Huawei Mobile Services / Health Kit SDK (not served): reads the result of the sign-in page.
package com.huawei.hms.support.hwid;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.hihealth.HiHealthStatusCodes;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public final class HuaweiIdAuthAPIManager {
    private HuaweiIdAuthAPIManager() {
    }

    public static final class HuaweiIdAuthAPIService {
        private HuaweiIdAuthAPIService() {
        }

        /** The sign-in page's answer: the authorized account, or a failure when the user cancelled. */
        public static Task<AuthHuaweiId> parseHuaweiIdFromIntent(Intent intent) {
            if (intent == null || !intent.getBooleanExtra(HuaweiIdSignInActivity.EXTRA_AUTHORIZED, false)) {
                return Task.forException(new ApiException(HiHealthStatusCodes.HUAWEI_ID_SIGN_IN_REQUIRED));
            }
            return Task.forResult(HuaweiIdAuthManager.getExtendedAuthResult(null));
        }
    }
}
