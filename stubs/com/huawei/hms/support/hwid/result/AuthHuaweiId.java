// Stand-in for the Huawei Mobile Services / Health Kit SDK (not served): a signed-in account and the scopes it granted.
package com.huawei.hms.support.hwid.result;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.HashSet;
import java.util.Set;

public class AuthHuaweiId {
    private final Set<Scope> authorizedScopes;

    public AuthHuaweiId(Set<Scope> authorizedScopes) {
        this.authorizedScopes = authorizedScopes;
    }

    public Set<Scope> getAuthorizedScopes() { return new HashSet<>(authorizedScopes); }
}
