/*
 * Result page of ChallengeParticipant entries. empty() gives a result whose data is a new empty
 * list rather than null.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class ChallengeParticipantResult extends BaseResult<ChallengeParticipant> {


    /** A result with no participants. */
    public static ChallengeParticipantResult empty() {
        ChallengeParticipantResult result = new ChallengeParticipantResult();
        // A fresh ArrayList on each call, so callers can add to it without affecting any other
        // result.
        result.setData(new java.util.ArrayList<>());
        return result;
    }
}
