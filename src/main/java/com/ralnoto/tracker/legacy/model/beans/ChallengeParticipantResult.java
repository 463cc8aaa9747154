package com.ralnoto.tracker.legacy.model.beans;

import java.util.ArrayList;
import java.util.List;

public class ChallengeParticipantResult {
    public List<ChallengeParticipant> data;
    public List<Link> links;

    public List<ChallengeParticipant> getData() {
        return data;
    }

    public void setData(List<ChallengeParticipant> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }


    /** A result with no participants. */
    public static ChallengeParticipantResult empty() {
        ChallengeParticipantResult result = new ChallengeParticipantResult();
        result.setData(new java.util.ArrayList<>());
        return result;
    }
}
