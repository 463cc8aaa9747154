/*
 * Maps the API's kind strings to constants, and fromString does the reverse lookup.
 */
package com.ralnoto.tracker.legacy.model.beans;


public enum ObjectKind {
    CHALLENGE("challenge"),
    MOVE("move"),
    CHALLENGE_PARTICIPANT("challengeParticipant"),
    MEDIUM("medium"),
    MESSAGE("message"),
    ACHIEVEMENT("achievement"),
    SUMMARY("summary"),
    BOOKING("booking"),
    WEIGHT("weight"),
    BODY_INFORMATION("body"),
    BLOOD_PRESSURE("bloodpressure"),
    BLOOD_WORK("bloodwork"),
    POST("post"),
    UNKNOWN("unknown");

    private final String kind;

    ObjectKind(String kind) {
        this.kind = kind;
    }

    public String getKind() {
        return kind;
    }

    /**
     * Scans values() in declaration order with case-sensitive equals: "body" gives
     * BODY_INFORMATION, while "Body", null or an unlisted string give UNKNOWN.
     */
    public static ObjectKind fromString(String value) {
        for (ObjectKind item : values()) {
            if (item.kind.equals(value)) {
                return item;
            }
        }
        return UNKNOWN;
    }
}
