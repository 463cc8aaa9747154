// Stand-in for the Samsung Health SDK (device health store, not served): reads and writes records of the store; no health platform here, so reads find no data and writes fail.
package com.samsung.android.sdk.healthdata;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class HealthDataResolver {
    private final HealthDataStore store;

    public HealthDataResolver(HealthDataStore store, Handler handler) {
        this.store = store;
    }

    public HealthResultHolder<ReadResult> read(ReadRequest request) {
        return new HealthResultHolder<>(new ReadResult(request.getDataType(), Collections.<HealthData>emptyList()));
    }

    public HealthResultHolder<HealthResultHolder.BaseResult> insert(InsertRequest request) {
        if (store == null || !store.isConnected()) {
            return new HealthResultHolder<>(new HealthResultHolder.BaseResult(HealthResultHolder.BaseResult.STATUS_FAILED, 0));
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

        ReadResult(String dataType, List<HealthData> data) {
            super(STATUS_SUCCESSFUL, data.size());
            this.dataType = dataType;
            this.data = data;
        }

        public String getDataType() { return dataType; }

        @Override
        public Iterator<HealthData> iterator() { return data.iterator(); }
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
