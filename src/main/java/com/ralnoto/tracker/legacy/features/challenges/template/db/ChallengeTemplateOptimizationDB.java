package com.ralnoto.tracker.legacy.features.challenges.template.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ralnoto.tracker.legacy.model.db.BaseFenveriaModel;

/**
 * The optimization of a stored template aggregate: the goal and function to optimise under a
 * constraint on another function.
 */
@Table(name = "ChallengeTemplateOptimizations")
public class ChallengeTemplateOptimizationDB extends BaseFenveriaModel {

    @Column(name = "templateAggregate")
    public ChallengeTemplateAggregateDB aggregate;

    @Column(name = "Goal")
    public String goal;

    @Column(name = "Function")
    public String function;

    @Column(name = "ConstraintFunction")
    public String constraintFunction;

    @Column(name = "ConstraintOperator")
    public String constraintOperator;

    @Column(name = "ConstraintValue")
    public Double constraintValue;

    public ChallengeTemplateOptimizationDB() {
        super();
    }
}
