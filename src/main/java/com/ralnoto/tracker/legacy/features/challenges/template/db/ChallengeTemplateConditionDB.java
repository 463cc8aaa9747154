package com.ralnoto.tracker.legacy.features.challenges.template.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ralnoto.tracker.legacy.model.db.BaseFenveriaModel;

/**
 * A condition of a stored challenge template: the field and the values it accepts.
 */
@Table(name = "ChallengeTemplateConditions")
public class ChallengeTemplateConditionDB extends BaseFenveriaModel {

    @Column(name = "challengeTemplate")
    public ChallengeTemplateDB template;

    @Column(name = "Field")
    public String field;

    @Column(name = "ConditionValues")
    public String[] values;

    public ChallengeTemplateConditionDB() {
        super();
    }
}
