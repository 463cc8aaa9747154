package com.mitefen.start;

import android.content.Context;
import android.content.ContextWrapper;

import com.huawei.hms.hihealth.HuaweiHiHealth;
import com.huawei.hms.hihealth.data.DataType;
import com.huawei.hms.hihealth.data.Field;
import com.huawei.hms.hihealth.data.SamplePoint;
import com.huawei.hms.hihealth.data.SampleSet;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;

import java.util.Collections;

/**
 * The phone's other side for the start runner's samsung: and huawei: steps: another app (a scale, a
 * watch, the health app itself) writes a record into Samsung Health or Huawei Health (the stand-ins in
 * stubs/), as it happens on the phone before the app syncs. The step is TYPE:FIELD=VALUE,... (the data
 * type's and the fields' names, a number with a point as a decimal); the record spans the last hour.
 */
final class HealthApps {

    /** The package the Samsung record is written under: the health app's own, not this app's. */
    private static final String WRITER = "com.sec.android.app.shealth";

    private HealthApps() {
    }

    static void write(Context app, String healthApp, String arg) {
        int colon = arg.indexOf(':');
        if (colon < 0) {
            throw new IllegalArgumentException(healthApp + " needs TYPE:FIELD=VALUE,...: " + arg);
        }
        String type = arg.substring(0, colon);
        long now = System.currentTimeMillis();
        HealthData record = new HealthData();
        record.putLong("start_time", now - 3_600_000L);
        record.putLong("end_time", now);
        SamplePoint point = null;
        for (String pair : arg.substring(colon + 1).split(",")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                throw new IllegalArgumentException(healthApp + " needs TYPE:FIELD=VALUE,...: " + arg);
            }
            String field = pair.substring(0, eq);
            Number value = pair.substring(eq + 1).contains(".") ? (Number) Float.parseFloat(pair.substring(eq + 1)) : (Number) Long.parseLong(pair.substring(eq + 1));
            if (value instanceof Float) {
                record.putFloat(field, (Float) value);
            } else {
                record.putLong(field, value.longValue());
            }
            if (point == null) {
                point = new SamplePoint(new DataType(type), now - 3_600_000L, now, now);
            }
            point.setFieldValue(new Field(field), value instanceof Float ? (Number) value.doubleValue() : (Number) value.intValue());
        }
        if (healthApp.equals("samsung")) {
            HealthDataStore store = new HealthDataStore(new ContextWrapper(app) {
                @Override
                public String getPackageName() {
                    return WRITER;
                }
            }, null);
            store.connectService();
            HealthDataResolver.InsertRequest insert = new HealthDataResolver.InsertRequest.Builder().setDataType(type).build();
            insert.addHealthData(record);
            new HealthDataResolver(store, null).insert(insert);
        } else {
            SampleSet set = new SampleSet();
            set.addSample(point);
            HuaweiHiHealth.getDataController(app, new AuthHuaweiId(Collections.emptySet())).insert(set);
        }
    }
}
