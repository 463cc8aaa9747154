package com.fenveria.connections.samsunghealth.mapper;

import com.fenveria.connections.samsunghealth.biomarker.BloodTestType;

/**
 * Ordinal lookup table for switches over {@link BloodTestType}.
 */
public final class BiomarkerSwitchMapping {

    /**
     * Indexed by BloodTestType ordinal, entries hold case numbers 1 to 6 and unlisted constants read
     * 0. Ordinals are read when the class loads, so reordering the enum keeps the mapping right.
     */
    public static final int[] $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker = new int[BloodTestType.values().length];

    static {
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker[BloodTestType.HDLC.ordinal()] = 1;
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker[BloodTestType.LDLC.ordinal()] = 2;
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker[BloodTestType.TRIGLYCERIDE.ordinal()] = 3;
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker[BloodTestType.HBA1C.ordinal()] = 4;
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker[BloodTestType.ALBUMIN.ordinal()] = 5;
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker[BloodTestType.GLUCOSE.ordinal()] = 6;
    }

}
