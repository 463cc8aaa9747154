// Stand-in for the Huawei Mobile Services / Health Kit SDK (not served): gives sign-in services and the account that authorized this app on its sign-in page.
package com.huawei.hms.support.hwid;

import android.content.Context;

import com.huawei.hms.hihealth.HiHealthOptions;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import java.util.Collections;

public final class HuaweiIdAuthManager {
    /** Set by the sign-in page when the user authorizes; null until then or after the authorization is cancelled. */
    static AuthHuaweiId authorized;

    private HuaweiIdAuthManager() {
    }

    public static HuaweiIdAuthService getService(Context context, HuaweiIdAuthParams params) { return new HuaweiIdAuthService(context, params); }

    /** The authorized account, or one with no granted scopes. */
    public static AuthHuaweiId getExtendedAuthResult(HiHealthOptions options) { return authorized != null ? authorized : new AuthHuaweiId(Collections.<Scope>emptySet()); }
}
