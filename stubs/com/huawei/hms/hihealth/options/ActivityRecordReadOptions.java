// Stand-in for the Huawei Mobile Services / Health Kit SDK (not served): what a workout read asks for.
package com.huawei.hms.hihealth.options;

import java.util.concurrent.TimeUnit;

public class ActivityRecordReadOptions {
    private final long startMillis;
    private final long endMillis;
    private final boolean allApps;

    private ActivityRecordReadOptions(long startMillis, long endMillis, boolean allApps) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.allApps = allApps;
    }

    public long getStartTime(TimeUnit unit) { return unit.convert(startMillis, TimeUnit.MILLISECONDS); }

    public long getEndTime(TimeUnit unit) { return unit.convert(endMillis, TimeUnit.MILLISECONDS); }

    public boolean isReadFromAllApps() { return allApps; }

    public static class Builder {
        private long startMillis;
        private long endMillis;
        private boolean allApps;

        public Builder setTimeInterval(long start, long end, TimeUnit unit) {
            startMillis = unit.toMillis(start);
            endMillis = unit.toMillis(end);
            return this;
        }

        public Builder readActivityRecordsFromAllApps() {
            allApps = true;
            return this;
        }

        public ActivityRecordReadOptions build() { return new ActivityRecordReadOptions(startMillis, endMillis, allApps); }
    }
}
