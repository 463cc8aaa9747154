// Stand-in for the Huawei Mobile Services / Health Kit SDK (not served): hands out the Health Kit controllers.
package com.huawei.hms.hihealth;

import android.content.Context;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public final class HuaweiHiHealth {
    private HuaweiHiHealth() {
    }

    public static DataController getDataController(Context context, AuthHuaweiId id) { return new DataController(id); }

    public static ActivityRecordsController getActivityRecordsController(Context context, AuthHuaweiId id) { return new ActivityRecordsController(context, id); }

    public static SettingController getSettingController(Context context, AuthHuaweiId id) { return new SettingController(id); }
}
