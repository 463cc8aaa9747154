// Stand-in for the Huawei Mobile Services / Health Kit SDK (not served): the data types and access an app asks for.
package com.huawei.hms.hihealth;

import com.huawei.hms.hihealth.data.DataType;

import java.util.LinkedHashMap;
import java.util.Map;

public class HiHealthOptions {
    public static final int ACCESS_READ = 0;

    private final Map<DataType, Integer> access;

    private HiHealthOptions(Map<DataType, Integer> access) {
        this.access = access;
    }

    public Map<DataType, Integer> getAccess() { return access; }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private final Map<DataType, Integer> access = new LinkedHashMap<>();

        public Builder addDataType(DataType type, int accessType) {
            access.put(type, accessType);
            return this;
        }

        public HiHealthOptions build() { return new HiHealthOptions(access); }
    }
}
