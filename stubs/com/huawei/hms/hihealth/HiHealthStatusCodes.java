// Stand-in for the Huawei Mobile Services / Health Kit SDK (not served): status codes of Health Kit calls and their texts.
package com.huawei.hms.hihealth;

public final class HiHealthStatusCodes {
    public static final int SUCCESS = 0;
    public static final int HUAWEI_ID_SIGN_IN_REQUIRED = 50063;
    public static final int HEALTH_APP_NOT_INSTALLED = 50067;

    private HiHealthStatusCodes() {
    }

    public static String getStatusCodeMessage(int code) {
        switch (code) {
            case SUCCESS: return "success";
            case HUAWEI_ID_SIGN_IN_REQUIRED: return "sign in required";
            case HEALTH_APP_NOT_INSTALLED: return "health app not installed";
            default: return "unknown status code " + code;
        }
    }
}
