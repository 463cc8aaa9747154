/*
 * Maps one key-value parameter row of a stored challenge template through ActiveAndroid's
 * annotations; the template column ties it back to its ChallengeTemplateDB row.
 */
package com.ralnoto.tracker.legacy.features.challenges.template.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ralnoto.tracker.legacy.model.db.BaseFenveriaModel;

/**
 * A key-value parameter of a stored challenge template.
 */
@Table(name = "ChallengeTemplateParameters")
public class ChallengeTemplateParameterDB extends BaseFenveriaModel {

    @Column(name = "challengeTemplate")
    public ChallengeTemplateDB template;

    @Column(name = "Key")
    public String key;

    @Column(name = "Value")
    public String value;

    /**
     * ActiveAndroid creates rows through this no-argument constructor when it loads them.
     */
    public ChallengeTemplateParameterDB() {
        super();
    }
}
