package com.ralnoto.tracker.legacy.model.beans.coach;

import com.ralnoto.tracker.legacy.model.beans.Condition;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.UserMove;

import java.util.List;

/**
 * The object a feed post is about. Besides the move fields it carries what other kinds of posts
 * need: an earned achievement (key, tier, time), a photo (formats and moderation decision), a
 * challenge (conditions, collection, teams, dates) or a shared object wrapped in innerObject.
 */
public class PostObject extends UserMove {
    public String achievement;
    public String earnedTime;
    public String decision;
    public String classification;
    public List<Format> formats;
    public UserMove innerObject;
    public List<Condition> conditions;
    public String collection;
    public String startTime;
    public String modificationTime;
    public Boolean hasTeams;
    public Integer participantsCount;
    public Integer teamCount;

    public PostObject() {
    }

    public String getAchievement() {
        return achievement;
    }

    public String getEarnedTime() {
        return earnedTime;
    }

    public String getDecision() {
        return decision;
    }

    public String getClassification() {
        return classification;
    }

    public List<Format> getFormats() {
        return formats;
    }

    public UserMove getInnerObject() {
        return innerObject;
    }

    public List<Condition> getConditions() {
        return conditions;
    }

    public String getCollection() {
        return collection;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getModificationTime() {
        return modificationTime;
    }

    public Boolean hasTeams() {
        return hasTeams;
    }

    public Integer getParticipantsCount() {
        return participantsCount;
    }

    public Integer getTeamCount() {
        return teamCount;
    }

    /**
     * A post about another object (a shared move or challenge) has a subject of its own.
     */
    public boolean hasSubject() {
        return getSubject() != null;
    }
}
