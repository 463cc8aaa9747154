package com.fenveria.connections.samsunghealth.biomarker;

/**
 * Ordinal lookup tables for switches over {@link Biomarker}.
 */
public final class BiomarkerSwitchMap {

    /**
     * Indexed by Biomarker ordinal, each entry holds a case number from 1 to 6. Constants not
     * listed stay 0, which matches no case.
     */
    public static final int[] $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker = new int[Biomarker.values().length];

    /**
     * This second table holds the same contents but is filled separately. A new Biomarker needs an
     * entry in both tables.
     */
    public static final int[] $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker$;

    static {
        // These locals are reused for the second table, so both tables read the same ordinals.
        final Biomarker hdlc = Biomarker.HDLC;
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker[hdlc.ordinal()] = 1;
        final Biomarker ldlc = Biomarker.LDLC;
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker[ldlc.ordinal()] = 2;
        final Biomarker triglyceride = Biomarker.TRIGLYCERIDE;
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker[triglyceride.ordinal()] = 3;
        final Biomarker hba1c = Biomarker.HBA1C;
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker[hba1c.ordinal()] = 4;
        final Biomarker albumin = Biomarker.ALBUMIN;
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker[albumin.ordinal()] = 5;
        final Biomarker glucose = Biomarker.GLUCOSE;
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker[glucose.ordinal()] = 6;
        // Sizing from values() makes every ordinal a valid index, so adding a constant needs an
        // entry here, not a resize.
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker$ = new int[Biomarker.values().length];
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker$[hdlc.ordinal()] = 1;
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker$[ldlc.ordinal()] = 2;
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker$[triglyceride.ordinal()] = 3;
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker$[hba1c.ordinal()] = 4;
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker$[albumin.ordinal()] = 5;
        $SwitchMap$com$fenveria$connections$samsunghealth$biomarker$Biomarker$[glucose.ordinal()] = 6;
    }

}
