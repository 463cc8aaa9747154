// Stand-in for the Huawei Mobile Services / Health Kit SDK (not served): what a sign-in asks for.
package com.huawei.hms.support.hwid.request;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.List;

public class HuaweiIdAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM = new HuaweiIdAuthParams(new ArrayList<Scope>(), false, false);

    private final List<Scope> scopes;
    private final boolean idToken;
    private final boolean accessToken;

    HuaweiIdAuthParams(List<Scope> scopes, boolean idToken, boolean accessToken) {
        this.scopes = scopes;
        this.idToken = idToken;
        this.accessToken = accessToken;
    }

    public List<Scope> getScopeList() { return scopes; }

    public boolean isIdTokenRequested() { return idToken; }

    public boolean isAccessTokenRequested() { return accessToken; }
}
