// Stand-in for the Huawei Mobile Services / Health Kit SDK (not served): gives sign-in services and the account last signed in (none on this machine).
package com.huawei.hms.support.hwid;

import android.content.Context;

import com.huawei.hms.hihealth.HiHealthOptions;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import java.util.Collections;

public final class HuaweiIdAuthManager {
    private HuaweiIdAuthManager() {
    }

    public static HuaweiIdAuthService getService(Context context, HuaweiIdAuthParams params) { return new HuaweiIdAuthService(params); }

    /** No account is signed in here, so it carries no granted scopes. */
    public static AuthHuaweiId getExtendedAuthResult(HiHealthOptions options) { return new AuthHuaweiId(Collections.<Scope>emptySet()); }
}
