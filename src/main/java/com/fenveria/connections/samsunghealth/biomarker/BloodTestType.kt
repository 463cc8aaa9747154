/*
 * Names six blood test kinds as plain constants without extra data.
 */
package com.fenveria.connections.samsunghealth.biomarker

enum class BloodTestType {
    HDLC,
    LDLC,
    TRIGLYCERIDE,
    GLUCOSE,
    HBA1C,
    ALBUMIN,
}
