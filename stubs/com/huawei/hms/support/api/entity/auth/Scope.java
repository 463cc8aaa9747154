// Stand-in for the Huawei Mobile Services / Health Kit SDK (not served): an access scope, told apart by its URI.
package com.huawei.hms.support.api.entity.auth;

public class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    public String getScopeUri() { return scopeUri; }

    @Override
    public boolean equals(Object o) { return o instanceof Scope && ((Scope) o).scopeUri.equals(scopeUri); }

    @Override
    public int hashCode() { return scopeUri.hashCode(); }

    @Override
    public String toString() { return scopeUri; }
}
