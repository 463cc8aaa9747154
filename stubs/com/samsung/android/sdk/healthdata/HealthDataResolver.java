// Stand-in for the Samsung Health SDK (device health store, not served): the records the phone's health app holds, by data type; inserts stamp them as the store does
// (datauuid, pkg_name of the inserting app, create/update time), reads answer them by filter and by update time.
package com.samsung.android.sdk.healthdata;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class HealthDataResolver {
    /**
     * Records live only in this static map, so they are shared by every resolver in the process
     * and are lost when the process ends. The real Samsung Health store keeps them in the Samsung
     * Health app, where they last across restarts.
     */
    private static final Map<String, List<HealthData>> RECORDS = new HashMap<>();

    private final HealthDataStore store;

    /**
     * The handler argument is ignored. Reads and inserts finish before they return, while the SDK
     * delivers its results asynchronously through the handler it is given.
     */
    public HealthDataResolver(HealthDataStore store, Handler handler) {
        this.store = store;
    }

    public HealthResultHolder<ReadResult> read(ReadRequest request) {
        if (store == null || !store.isConnected()) {
            return new HealthResultHolder<>(new ReadResult(HealthResultHolder.BaseResult.STATUS_FAILED, request.getDataType(), Collections.<HealthData>emptyList()));
        }
        List<HealthData> found = new ArrayList<>();
        synchronized (RECORDS) {
            List<HealthData> kept = RECORDS.get(request.getDataType());
            for (HealthData data : kept == null ? Collections.<HealthData>emptyList() : kept) {
                long updated = data.getLong("update_time");
                if (updated >= request.getTimeAfter() && updated <= request.getTimeBefore()
                        && (request.getFilter() == null || request.getFilter().matches(data))) {
                    found.add(data);
                }
            }
        }
        return new HealthResultHolder<>(new ReadResult(HealthResultHolder.BaseResult.STATUS_SUCCESSFUL, request.getDataType(), found));
    }

    public HealthResultHolder<HealthResultHolder.BaseResult> insert(InsertRequest request) {
        if (store == null || !store.isConnected()) {
            return new HealthResultHolder<>(new HealthResultHolder.BaseResult(HealthResultHolder.BaseResult.STATUS_FAILED, 0));
        }
        long now = System.currentTimeMillis();
        synchronized (RECORDS) {
            List<HealthData> kept = RECORDS.get(request.getDataType());
            if (kept == null) RECORDS.put(request.getDataType(), kept = new ArrayList<>());
            for (HealthData data : request.getHealthData()) {
                data.putString("datauuid", UUID.randomUUID().toString());
                data.putString("pkg_name", store.context.getPackageName());
                data.putLong("create_time", now);
                data.putLong("update_time", now);
                if (data.getSourceDevice() != null) data.putString("deviceuuid", data.getSourceDevice());
                kept.add(data);
            }
        }
        return new HealthResultHolder<>(new HealthResultHolder.BaseResult(HealthResultHolder.BaseResult.STATUS_SUCCESSFUL, request.getHealthData().size()));
    }

    /** A condition on the values of records. */
    public static class Filter {
        private final String op;
        private final String property;
        private final Object value;
        private final List<Filter> operands;

        private Filter(String op, String property, Object value, List<Filter> operands) {
            this.op = op;
            this.property = property;
            this.value = value;
            this.operands = operands;
        }

        public static Filter eq(String property, Object value) {
            return new Filter("=", property, value, null);
        }

        public static <T extends Comparable<T>> Filter greaterThan(String property, T value) {
            return new Filter(">", property, value, null);
        }

        public static <T extends Comparable<T>> Filter greaterThanEquals(String property, T value) {
            return new Filter(">=", property, value, null);
        }

        public static Filter not(Filter filter) {
            return new Filter("NOT", null, null, Collections.singletonList(filter));
        }

        public static Filter and(Filter first, Filter... others) {
            List<Filter> all = new ArrayList<>();
            all.add(first);
            all.addAll(Arrays.asList(others));
            return new Filter("AND", null, null, all);
        }

        boolean matches(HealthData data) {
            switch (op) {
                case "NOT": return !operands.get(0).matches(data);
                case "AND":
                    for (Filter f : operands) if (!f.matches(data)) return false;
                    return true;
                default:
                    Object held = data.get(property);
                    if (held instanceof Number && value instanceof Number) {
                        int c = Double.compare(((Number) held).doubleValue(), ((Number) value).doubleValue());
                        return op.equals("=") ? c == 0 : op.equals(">") ? c > 0 : c >= 0;
                    }
                    return op.equals("=") && Objects.equals(held, value);
            }
        }

        @Override
        public String toString() {
            if (operands == null) return property + " " + op + " " + value;
            StringBuilder sb = new StringBuilder(op).append('(');
            for (int i = 0; i < operands.size(); i++) {
                if (i > 0) sb.append(", ");
                sb.append(operands.get(i));
            }
            return sb.append(')').toString();
        }
    }

    public static class ReadRequest {
        private final String dataType;
        private final Filter filter;
        private final long timeAfter;
        private final long timeBefore;

        ReadRequest(String dataType, Filter filter, long timeAfter, long timeBefore) {
            this.dataType = dataType;
            this.filter = filter;
            this.timeAfter = timeAfter;
            this.timeBefore = timeBefore;
        }

        public String getDataType() { return dataType; }

        public Filter getFilter() { return filter; }

        public long getTimeAfter() { return timeAfter; }

        public long getTimeBefore() { return timeBefore; }

        public static class Builder {
            private String dataType;
            private Filter filter;
            private long timeAfter;
            private long timeBefore = Long.MAX_VALUE;

            public Builder setDataType(String dataType) {
                this.dataType = dataType;
                return this;
            }

            public Builder setFilter(Filter filter) {
                this.filter = filter;
                return this;
            }

            public Builder setTimeAfter(long time) {
                this.timeAfter = time;
                return this;
            }

            public Builder setTimeBefore(long time) {
                this.timeBefore = time;
                return this;
            }

            public ReadRequest build() {
                if (dataType == null) throw new IllegalStateException("No data type");
                return new ReadRequest(dataType, filter, timeAfter, timeBefore);
            }
        }
    }

    public static class ReadResult extends HealthResultHolder.BaseResult implements Iterable<HealthData> {
        private final String dataType;
        private final List<HealthData> data;

        ReadResult(int status, String dataType, List<HealthData> data) {
            super(status, data.size());
            this.dataType = dataType;
            this.data = data;
        }

        public String getDataType() { return dataType; }

        @Override
        public Iterator<HealthData> iterator() { return data.iterator(); }

        public void close() { }
    }

    public static class InsertRequest {
        private final String dataType;
        private final List<HealthData> healthData = new ArrayList<>();

        InsertRequest(String dataType) {
            this.dataType = dataType;
        }

        public String getDataType() { return dataType; }

        public void addHealthData(HealthData data) { healthData.add(data); }

        public void addHealthData(List<HealthData> data) { healthData.addAll(data); }

        List<HealthData> getHealthData() { return healthData; }

        public static class Builder {
            private String dataType;

            public Builder setDataType(String dataType) {
                this.dataType = dataType;
                return this;
            }

            public InsertRequest build() {
                if (dataType == null) throw new IllegalStateException("No data type");
                return new InsertRequest(dataType);
            }
        }
    }
}
