// Stand-in for the Huawei Mobile Services / Health Kit SDK (not served): a named value of a sample point.
package com.huawei.hms.hihealth.data;

public class Field {
    public static final Field FIELD_STEPS = new Field("steps");
    public static final Field FIELD_BPM = new Field("bpm");
    public static final Field FIELD_BODY_WEIGHT = new Field("body_weight");
    public static final Field FIELD_BODY_FAT = new Field("body_fat");
    public static final Field FIELD_BODY_FAT_RATE = new Field("body_fat_rate");
    public static final Field FIELD_AVG = new Field("avg");
    public static final Field FIELD_DISTANCE = new Field("distance");

    private final String name;

    public Field(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    @Override
    public String toString() { return name; }
}
