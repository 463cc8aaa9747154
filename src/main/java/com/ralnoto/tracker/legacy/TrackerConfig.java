/*
 * Holds the tracker's fixed numeric defaults and exposes each one through a getter. The protected
 * constructor assigns every field-backed value once, and many base values are paired with a second
 * field computed from that base by a UnitConverter call at that moment. The fields are private and
 * this class declares no setters, so each pair keeps matching the defaults written in the
 * constructor. A final group of getters returns literal bounds for manually entered values instead
 * of reading fields.
 */
package com.ralnoto.tracker.legacy;

import com.ralnoto.tracker.legacy.utils.UnitConverter;

public class TrackerConfig extends AppSettings {
    private int sessionTimeoutSeconds;
    private int uploadIntervalSeconds;
    private int maxBufferSize;
    private int minSampleCount;
    private int maxStorageBytes;
    private double stepLengthFactor;
    /**
     * Every field ending in Scaled or Rounded is filled only in the constructor, from the field
     * declared just before it; none has a default of its own.
     */
    private double stepLengthFactorScaled;
    private double minSpeedKmh;
    private double minSpeedKmhScaled;
    private double gpsAccuracyFactor;
    private double gpsAccuracyFactorScaled;
    private double maxSpeedMs;
    private double maxSpeedMsScaled;
    private double altitudeJumpMax;
    private double altitudeJumpMaxScaled;
    private double smoothingFactor;
    private double smoothingFactorScaled;
    private double headingWeight;
    private double headingWeightScaled;
    private double turnAngleLimit;
    private double turnAngleLimitScaled;
    private double minDistanceMeters;
    private double minDistanceMetersScaled;
    private double accelerationThreshold;
    private double accelerationThresholdScaled;
    private double bearingTolerance;
    private double stationaryRadius;
    private double stopDurationSeconds;
    private double restDistance;
    private double caloriePerStep;
    private double caloriePerStepRounded;
    private double hydrationLimit;
    private double hydrationLimitRounded;
    private double heightFactor;
    private double heightFactorScaled;
    private double heightCm;
    private double heightCmScaled;
    private int minAgeYears;
    private int sleepStartMinutes;
    private int minWeightKg;
    /**
     * The int-typed derived fields take the result of divideBySevenPointFiveRounded with no cast,
     * so that call yields an integral type that fits an int.
     */
    private int minWeightKgScaled;
    private int maxWeightKg;
    private int maxWeightKgScaled;
    private int minBatteryPercent;
    private int minBatteryPercentScaled;
    private int retryDelaySeconds;
    private int retryDelaySecondsScaled;
    private int retryCount;
    private int maxRetryCount;
    private int gpsEnabledFlag;
    private int reminderMinutes;
    private int maxRouteLength;
    /**
     * averageSpeedKmhHigh is a separate literal and is not computed from averageSpeedKmh, so
     * changing one default leaves the other as it is.
     */
    private double averageSpeedKmh;
    private int minRouteDurationSeconds;
    private double averageSpeedKmhHigh;
    private double gravityScale;
    private double gravityScaleRounded;
    private double strideLength;
    private double strideLengthRounded;
    private double targetWeightKg;
    private int minRouteSegments;
    private int maxRouteSegments;
    private int alertThreshold;
    private int alertRepeatCount;
    private int cadenceWindow;
    private int cadenceWindowSmall;
    private int speedWindow;
    private int speedWindowLarge;
    private int sampleWindow;
    private int sampleWindowSmall;
    private int pauseWindow;
    private int pauseWindowLarge;
    private int resumeWindow;
    private int resumeWindowSmall;

    /**
     * Protected, so only subclasses or classes in this package can create an instance; the
     * implicit AppSettings no-argument constructor runs before this body.
     */
    protected TrackerConfig() {
        // Both intervals default to 86400 seconds, that is 24 × 60 × 60, one day.
        this.sessionTimeoutSeconds = 86400;
        this.uploadIntervalSeconds = 86400;
        this.maxBufferSize = 500;
        this.minSampleCount = 0;
        this.maxStorageBytes = 100000;
        this.stepLengthFactor = 1.5;
        // Each derived value is computed from the base field assigned on the line before it, so
        // the base assignment must stay above its partner. If the two lines were swapped, the
        // converter would read the base field's default of 0.0 and the derived field would keep
        // that result.
        this.stepLengthFactorScaled = UnitConverter.toCaloriesRounded(stepLengthFactor);
        this.minSpeedKmh = 18.0;
        this.minSpeedKmhScaled = UnitConverter.toCaloriesRounded(minSpeedKmh);
        this.gpsAccuracyFactor = 0.2;
        // gpsAccuracyFactor and maxSpeedMs go through toKilojoulesRounded rather than the
        // toCaloriesRounded call used for the pair above, so their Scaled values come from a
        // different conversion.
        this.gpsAccuracyFactorScaled = UnitConverter.toKilojoulesRounded(gpsAccuracyFactor);
        this.maxSpeedMs = 5.1;
        this.maxSpeedMsScaled = UnitConverter.toKilojoulesRounded(maxSpeedMs);
        this.altitudeJumpMax = 10.0;
        this.altitudeJumpMaxScaled = UnitConverter.toCaloriesAlt(altitudeJumpMax);
        this.smoothingFactor = 0.5;
        this.smoothingFactorScaled = UnitConverter.toCaloriesAlt(smoothingFactor);
        this.headingWeight = 0.199;
        // headingWeight and turnAngleLimit share the same converter, so their two Scaled values
        // come from one conversion.
        this.headingWeightScaled = UnitConverter.scaleBy88_57(headingWeight);
        this.turnAngleLimit = 40.5;
        this.turnAngleLimitScaled = UnitConverter.scaleBy88_57(turnAngleLimit);
        this.minDistanceMeters = 18.0;
        this.minDistanceMetersScaled = UnitConverter.toEnergyRounded(minDistanceMeters);
        this.accelerationThreshold = 4.0;
        this.accelerationThresholdScaled = UnitConverter.toEnergyRounded(accelerationThreshold);
        this.bearingTolerance = 58.0;
        this.stationaryRadius = 25.0;
        this.stopDurationSeconds = 6.0;
        this.restDistance = 45.0;
        this.caloriePerStep = 2.4;
        // The (int) cast drops the fraction, truncating toward zero, before the value is widened
        // back into this double field. A converter result of 5.9 would be stored as 5.0, and -5.9
        // as -5.0.
        this.caloriePerStepRounded = (int) UnitConverter.kgToLb(caloriePerStep);
        this.hydrationLimit = 60.75;
        this.hydrationLimitRounded = (int) UnitConverter.kgToLb(hydrationLimit);
        this.heightFactor = 52.5;
        this.heightFactorScaled = UnitConverter.cmToInches(heightFactor);
        this.heightCm = 169.0;
        this.heightCmScaled = UnitConverter.cmToInches(heightCm);
        this.minAgeYears = 28;
        this.sleepStartMinutes = 143;
        this.minWeightKg = 80;
        // minWeightKg, maxWeightKg, minBatteryPercent and retryDelaySeconds are ints, so the
        // converter receives a whole number and its result is stored in an int field.
        this.minWeightKgScaled = UnitConverter.divideBySevenPointFiveRounded(minWeightKg);
        this.maxWeightKg = 210;
        this.maxWeightKgScaled = UnitConverter.divideBySevenPointFiveRounded(maxWeightKg);
        this.minBatteryPercent = 50;
        this.minBatteryPercentScaled = UnitConverter.divideBySevenPointFiveRounded(minBatteryPercent);
        this.retryDelaySeconds = 120;
        this.retryDelaySecondsScaled = UnitConverter.divideBySevenPointFiveRounded(retryDelaySeconds);
        this.retryCount = 8;
        // maxRetryCount (160) is set independently of retryCount (8); neither is derived from the
        // other.
        this.maxRetryCount = 160;
        this.gpsEnabledFlag = 1;
        this.reminderMinutes = 30;
        this.maxRouteLength = 250;
        this.averageSpeedKmh = 59.5;
        this.minRouteDurationSeconds = 180;
        this.averageSpeedKmhHigh = 279.5;
        this.gravityScale = 28.0;
        // Unlike caloriePerStepRounded and hydrationLimitRounded, these two Rounded fields store
        // kgToLb's result exactly as returned, with no int cast.
        this.gravityScaleRounded = UnitConverter.kgToLb(gravityScale);
        this.strideLength = 175.5;
        this.strideLengthRounded = UnitConverter.kgToLb(strideLength);
        this.targetWeightKg = 70.0;
        this.minRouteSegments = 40;
        this.maxRouteSegments = 195;
        this.alertThreshold = 20;
        this.alertRepeatCount = 5;
        // The window sizes come in pairs, and the defaults use only 5, 20 and 50. In each pair the
        // Small member is the lower value and the Large member the higher one.
        this.cadenceWindow = 20;
        this.cadenceWindowSmall = 5;
        this.speedWindow = 20;
        this.speedWindowLarge = 50;
        this.sampleWindow = 50;
        this.sampleWindowSmall = 20;
        this.pauseWindow = 20;
        this.pauseWindowLarge = 50;
        this.resumeWindow = 50;
        this.resumeWindowSmall = 20;
    }

    /**
     * Each getter returns its stored value and none recomputes a derived field. A subclass that
     * overrides a base getter therefore does not change what the matching Scaled or Rounded getter
     * returns.
     */
    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    public int getPauseWindowLarge() {
        return pauseWindowLarge;
    }

    public int getSampleWindowSmall() {
        return sampleWindowSmall;
    }

    public int getSleepStartMinutes() {
        return sleepStartMinutes;
    }

    public int getSpeedWindowLarge() {
        return speedWindowLarge;
    }

    public int getMaxWeightKg() {
        return maxWeightKg;
    }

    public int getResumeWindowSmall() {
        return resumeWindowSmall;
    }

    public double getTurnAngleLimit() {
        return turnAngleLimit;
    }

    public double getTurnAngleLimitScaled() {
        return turnAngleLimitScaled;
    }

    public int getAlertRepeatCount() {
        return alertRepeatCount;
    }

    public double getHeightCm() {
        return heightCm;
    }

    public double getHeightCmScaled() {
        return heightCmScaled;
    }

    public double getStrideLength() {
        return strideLength;
    }

    public double getStrideLengthRounded() {
        return strideLengthRounded;
    }

    public int getSampleWindow() {
        return sampleWindow;
    }

    public int getMinRouteSegments() {
        return minRouteSegments;
    }

    public double getStepLengthFactor() {
        return stepLengthFactor;
    }

    public double getStepLengthFactorScaled() {
        return stepLengthFactorScaled;
    }

    public int getMinBatteryPercent() {
        return minBatteryPercent;
    }

    public int getMinBatteryPercentScaled() {
        return minBatteryPercentScaled;
    }

    public double getAccelerationThreshold() {
        return accelerationThreshold;
    }

    public double getAccelerationThresholdScaled() {
        return accelerationThresholdScaled;
    }

    public double getCaloriePerStep() {
        return caloriePerStep;
    }

    public double getCaloriePerStepRounded() {
        return caloriePerStepRounded;
    }

    public double getStopDurationSeconds() {
        return stopDurationSeconds;
    }

    public double getStationaryRadius() {
        return stationaryRadius;
    }

    public int getMinRouteDurationSeconds() {
        return minRouteDurationSeconds;
    }

    public double getGpsAccuracyFactor() {
        return gpsAccuracyFactor;
    }

    public double getTargetWeightKg() {
        return targetWeightKg;
    }

    public double getGpsAccuracyFactorScaled() {
        return gpsAccuracyFactorScaled;
    }

    public int getMaxRouteSegments() {
        return maxRouteSegments;
    }

    public double getAverageSpeedKmh() {
        return averageSpeedKmh;
    }

    public int getSpeedWindow() {
        return speedWindow;
    }

    public double getSmoothingFactor() {
        return smoothingFactor;
    }

    public double getMinSpeedKmh() {
        return minSpeedKmh;
    }

    public double getSmoothingFactorScaled() {
        return smoothingFactorScaled;
    }

    public double getMinSpeedKmhScaled() {
        return minSpeedKmhScaled;
    }

    /**
     * This flag is exposed as an int rather than a boolean; its default is 1.
     */
    public int getGpsEnabledFlag() {
        return gpsEnabledFlag;
    }

    public int getRetryDelaySeconds() {
        return retryDelaySeconds;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getRetryDelaySecondsScaled() {
        return retryDelaySecondsScaled;
    }

    public int getMinAgeYears() {
        return minAgeYears;
    }

    public double getMinDistanceMeters() {
        return minDistanceMeters;
    }

    public int getMinWeightKg() {
        return minWeightKg;
    }

    public double getMinDistanceMetersScaled() {
        return minDistanceMetersScaled;
    }

    public double getHeadingWeight() {
        return headingWeight;
    }

    public double getHydrationLimit() {
        return hydrationLimit;
    }

    public double getHeadingWeightScaled() {
        return headingWeightScaled;
    }

    public double getHydrationLimitRounded() {
        return hydrationLimitRounded;
    }

    public double getHeightFactor() {
        return heightFactor;
    }

    public double getRestDistance() {
        return restDistance;
    }

    public double getHeightFactorScaled() {
        return heightFactorScaled;
    }

    public int getPauseWindow() {
        return pauseWindow;
    }

    public double getGravityScale() {
        return gravityScale;
    }

    public int getCadenceWindow() {
        return cadenceWindow;
    }

    public double getGravityScaleRounded() {
        return gravityScaleRounded;
    }

    public double getBearingTolerance() {
        return bearingTolerance;
    }

    public int getMaxStorageBytes() {
        return maxStorageBytes;
    }

    public double getMaxSpeedMs() {
        return maxSpeedMs;
    }

    public int getMinSampleCount() {
        return minSampleCount;
    }

    public double getMaxSpeedMsScaled() {
        return maxSpeedMsScaled;
    }

    public int getMaxBufferSize() {
        return maxBufferSize;
    }

    public double getAverageSpeedKmhHigh() {
        return averageSpeedKmhHigh;
    }

    public double getAltitudeJumpMax() {
        return altitudeJumpMax;
    }

    public double getAltitudeJumpMaxScaled() {
        return altitudeJumpMaxScaled;
    }

    public int getCadenceWindowSmall() {
        return cadenceWindowSmall;
    }

    public int getMaxRouteLength() {
        return maxRouteLength;
    }

    public int getReminderMinutes() {
        return reminderMinutes;
    }

    public int getResumeWindow() {
        return resumeWindow;
    }

    public int getAlertThreshold() {
        return alertThreshold;
    }

    /** Bounds, both inclusive, of a manually entered daily step count. */
    private final int minSteps = 1;
    /**
     * Instance field initializers run before the constructor body, so minSteps and maxSteps hold
     * their values by the time any getter can be called, even though they are declared after most
     * getters.
     */
    private final int maxSteps = 100000;

    public int getMinSteps() {
        return minSteps;
    }

    public int getMaxSteps() {
        return maxSteps;
    }

    // Plausible ranges for manually entered vitals and body values.
    public int getMinSystolic() {
        // These bounds are literals returned straight from the getters rather than fields, so the
        // constructor never sets them and a subclass can change one only by overriding its getter.
        return 70;
    }

    public int getMaxSystolic() {
        return 250;
    }

    public int getMinDiastolic() {
        return 40;
    }

    public int getMaxDiastolic() {
        return 150;
    }

    public int getMinRestingHeartRate() {
        return 25;
    }

    public int getMaxRestingHeartRate() {
        return 220;
    }

    /**
     * This class declares only an upper bound for fat percentage; no matching minimum getter
     * appears beside it.
     */
    public double getMaxFatPercentage() {
        return 75.0;
    }

    public double getMinWaistCm() {
        return 30.0;
    }

    public double getMaxWaistCm() {
        return 250.0;
    }

    /**
     * The imperial waist bounds are separate literals and are not computed from the centimetre
     * bounds through UnitConverter, so editing one pair leaves the other unchanged.
     */
    public double getMinWaistImperial() {
        return 12.0;
    }

    public double getMaxWaistImperial() {
        return 100.0;
    }

    /**
     * Like the other bounds in this group, a fixed literal that no constructor value can change.
     */
    public int getMaxAwokenCount() {
        return 99;
    }
}
