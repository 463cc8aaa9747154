// Stand-in for the Huawei Mobile Services / Health Kit SDK (not served): the health app's authorization; it has authorized data access once the account granted
// this app a scope on the sign-in page.
package com.huawei.hms.hihealth;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class SettingController {
    private final AuthHuaweiId account;

    SettingController(AuthHuaweiId account) {
        this.account = account;
    }

    public Task<Boolean> getHealthAppAuthorization() { return Task.forResult(account != null && !account.getAuthorizedScopes().isEmpty()); }
}
