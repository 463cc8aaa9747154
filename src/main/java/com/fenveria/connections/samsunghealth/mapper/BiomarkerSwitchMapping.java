package com.fenveria.connections.samsunghealth.mapper;

import com.fenveria.connections.samsunghealth.biomarker.Biomarker;

/**
 * Ordinal lookup table for switches over {@link Biomarker}.
 */
public final class BiomarkerSwitchMapping {

    /**
     * Indexed by Biomarker ordinal, entries hold case numbers 1 to 6 and unlisted constants read
     * 0. Ordinals are read when the class loads, so reordering the enum keeps the mapping right.
     */
    public static final int[] $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker = new int[Biomarker.values().length];

    static {
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker[Biomarker.HDLC.ordinal()] = 1;
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker[Biomarker.LDLC.ordinal()] = 2;
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker[Biomarker.TRIGLYCERIDE.ordinal()] = 3;
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker[Biomarker.HBA1C.ordinal()] = 4;
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker[Biomarker.ALBUMIN.ordinal()] = 5;
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker[Biomarker.GLUCOSE.ordinal()] = 6;
    }

}
