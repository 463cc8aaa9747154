// Stand-in for the Huawei Mobile Services / Health Kit SDK (not served): builds sign-in parameters.
package com.huawei.hms.support.hwid.request;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.List;

public class HuaweiIdAuthParamsHelper {
    private final List<Scope> scopes;
    private boolean idToken;
    private boolean accessToken;

    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams params) {
        scopes = new ArrayList<>(params.getScopeList());
        idToken = params.isIdTokenRequested();
        accessToken = params.isAccessTokenRequested();
    }

    public HuaweiIdAuthParamsHelper setIdToken() {
        idToken = true;
        return this;
    }

    public HuaweiIdAuthParamsHelper setAccessToken() {
        accessToken = true;
        return this;
    }

    public HuaweiIdAuthParamsHelper setScopeList(List<Scope> list) {
        scopes.addAll(list);
        return this;
    }

    public HuaweiIdAuthParams createParams() { return new HuaweiIdAuthParams(scopes, idToken, accessToken); }
}
