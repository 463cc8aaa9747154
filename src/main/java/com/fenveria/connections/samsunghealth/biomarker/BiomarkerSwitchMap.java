package com.fenveria.connections.samsunghealth.biomarker;

/**
 * Ordinal lookup tables for switches over {@link BloodTestType}.
 */
public final class BiomarkerSwitchMap {

    /**
     * Indexed by BloodTestType ordinal, each entry holds a case number from 1 to 6. Constants not
     * listed stay 0, which matches no case.
     */
    public static final int[] $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker = new int[BloodTestType.values().length];

    /**
     * This second table holds the same contents but is filled separately. A new BloodTestType needs an
     * entry in both tables.
     */
    public static final int[] $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker$;

    static {
        // These locals are reused for the second table, so both tables read the same ordinals.
        final BloodTestType hdlc = BloodTestType.HDLC;
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker[hdlc.ordinal()] = 1;
        final BloodTestType ldlc = BloodTestType.LDLC;
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker[ldlc.ordinal()] = 2;
        final BloodTestType triglyceride = BloodTestType.TRIGLYCERIDE;
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker[triglyceride.ordinal()] = 3;
        final BloodTestType hba1c = BloodTestType.HBA1C;
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker[hba1c.ordinal()] = 4;
        final BloodTestType albumin = BloodTestType.ALBUMIN;
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker[albumin.ordinal()] = 5;
        final BloodTestType glucose = BloodTestType.GLUCOSE;
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker[glucose.ordinal()] = 6;
        // Sizing from values() makes every ordinal a valid index, so adding a constant needs an
        // entry here, not a resize.
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker$ = new int[BloodTestType.values().length];
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker$[hdlc.ordinal()] = 1;
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker$[ldlc.ordinal()] = 2;
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker$[triglyceride.ordinal()] = 3;
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker$[hba1c.ordinal()] = 4;
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker$[albumin.ordinal()] = 5;
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker$[glucose.ordinal()] = 6;
    }

}
