package com.ralnoto.tracker.legacy.features.challenges.template.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ralnoto.tracker.legacy.model.db.BaseFenveriaModel;

/**
 * One aggregate of a stored challenge template: the field it sums up and how participants and
 * teams are scored on it.
 */
@Table(name = "ChallengeTemplateAggregates")
public class ChallengeTemplateAggregateDB extends BaseFenveriaModel {

    @Column(name = "challengeTemplate")
    public ChallengeTemplateDB template;

    @Column(name = "Field")
    public String field;

    @Column(name = "TeamOperator")
    public String teamOperator;

    @Column(name = "TeamThreshold")
    public Double teamThreshold;

    @Column(name = "ParticipantOperator")
    public String participantOperator;

    @Column(name = "ParticipantThreshold")
    public Double participantThreshold;

    public ChallengeTemplateAggregateDB() {
        super();
    }
}
