// Stand-in for the Huawei Mobile Services / Health Kit SDK (not served): the sample points the phone's health app holds (handed to it with insert); reads answer
// the points of the asked types within the time range, daily summations add them up per day. Reads need an account that authorized this app.
package com.huawei.hms.hihealth;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.hihealth.data.DataType;
import com.huawei.hms.hihealth.data.Field;
import com.huawei.hms.hihealth.data.SamplePoint;
import com.huawei.hms.hihealth.data.SampleSet;
import com.huawei.hms.hihealth.options.ReadOptions;
import com.huawei.hms.hihealth.result.ReadReply;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * Keeps every inserted sample point in one static list shared by all instances. Reads and daily
 * sums filter that list by type and time. When the account has granted no scope, reads and daily
 * sums fail with a sign-in-required error.
 */
public class DataController {
    private static final List<SamplePoint> POINTS = new ArrayList<>();

    private final AuthHuaweiId account;

    DataController(AuthHuaweiId account) {
        this.account = account;
    }

    public Task<Void> insert(SampleSet sampleSet) {
        synchronized (POINTS) {
            POINTS.addAll(sampleSet.getSamplePoints());
        }
        return Task.forResult(null);
    }

    public Task<ReadReply> read(ReadOptions options) {
        if (account.getAuthorizedScopes().isEmpty()) return Task.forException(new ApiException(HiHealthStatusCodes.HUAWEI_ID_SIGN_IN_REQUIRED));
        ReadReply reply = new ReadReply();
        long start = options.getStartTime(TimeUnit.MILLISECONDS);
        long end = options.getEndTime(TimeUnit.MILLISECONDS);
        for (DataType type : options.getDataTypes()) {
            SampleSet set = new SampleSet();
            synchronized (POINTS) {
                for (SamplePoint point : POINTS) {
                    if (point.getDataType().equals(type) && point.getStartTime(TimeUnit.MILLISECONDS) >= start && point.getEndTime(TimeUnit.MILLISECONDS) <= end) {
                        set.addSample(point);
                    }
                }
            }
            reply.getSampleSets().add(set);
        }
        return Task.forResult(reply);
    }

    /** One point per day (yyyyMMdd, both ends included) that has points of the type, each field summed. */
    public Task<SampleSet> readDailySummation(DataType type, int startDate, int endDate) {
        if (account.getAuthorizedScopes().isEmpty()) return Task.forException(new ApiException(HiHealthStatusCodes.HUAWEI_ID_SIGN_IN_REQUIRED));
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Map<Integer, SamplePoint> days = new TreeMap<>();
        synchronized (POINTS) {
            for (SamplePoint point : POINTS) {
                long time = point.getStartTime(TimeUnit.MILLISECONDS);
                int date = Integer.parseInt(day.format(new Date(time)));
                if (!point.getDataType().equals(type) || date < startDate || date > endDate) continue;
                SamplePoint sum = days.get(date);
                if (sum == null) {
                    long dayStart;
                    try {
                        dayStart = day.parse(String.valueOf(date)).getTime();
                    } catch (java.text.ParseException e) {
                        throw new IllegalStateException(e);
                    }
                    sum = new SamplePoint(type, dayStart, dayStart + TimeUnit.DAYS.toMillis(1) - 1, dayStart);
                    days.put(date, sum);
                }
                for (Map.Entry<String, com.huawei.hms.hihealth.data.Value> value : point.getFieldValues().entrySet()) {
                    Field field = new Field(value.getKey());
                    sum.setFieldValue(field, sum.getFieldValue(field).asDoubleValue() + value.getValue().asDoubleValue());
                }
            }
        }
        SampleSet set = new SampleSet();
        for (SamplePoint point : days.values()) set.addSample(point);
        return Task.forResult(set);
    }
}
