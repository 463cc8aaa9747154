// Stand-in for the Huawei Mobile Services / Health Kit SDK (not served): the health app's authorization; no health app on this machine, so access is never granted.
package com.huawei.hms.hihealth;

import com.huawei.hmf.tasks.Task;

public class SettingController {
    SettingController() {
    }

    public Task<Boolean> getHealthAppAuthorization() { return Task.forResult(false); }
}
