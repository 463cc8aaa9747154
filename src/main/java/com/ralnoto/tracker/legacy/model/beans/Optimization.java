/*
 * Holds an optimization setting: two function strings, a constraint value and operator, and a
 * goal. Optimization$$Parcelable copies these five fields to and from a parcel, so adding a field
 * here needs matching write and read steps there.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class Optimization {
    public String constraintFunction;
    public String function;
    /**
     * Boxed Float: null means no constraint value, and the parcel wrapper writes a -1 flag for it.
     */
    public Float constraintValue;
    public String constraintOperator;
    public String goal;

    public Optimization() {
    }

    public String getConstraintFunction() {
        return constraintFunction;
    }

    public void setConstraintFunction(String constraintFunction) {
        this.constraintFunction = constraintFunction;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public Float getConstraintValue() {
        return constraintValue;
    }

    public void setConstraintValue(Float constraintValue) {
        this.constraintValue = constraintValue;
    }

    public String getConstraintOperator() {
        return constraintOperator;
    }

    public void setConstraintOperator(String constraintOperator) {
        this.constraintOperator = constraintOperator;
    }

    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    /**
     * build() returns the same instance each time, so builder calls after build change the result
     * already handed out.
     */
    public static class OptimizationBuilder {
        private final Optimization built = new Optimization();

        public OptimizationBuilder constraintFunction(String constraintFunction) {
            built.constraintFunction = constraintFunction;
            return this;
        }

        public OptimizationBuilder function(String function) {
            built.function = function;
            return this;
        }

        /**
         * Takes a primitive float that is boxed on assignment, so the builder cannot set
         * constraintValue back to null; use setConstraintValue(null) for that.
         */
        public OptimizationBuilder constraintValue(float constraintValue) {
            built.constraintValue = constraintValue;
            return this;
        }

        public OptimizationBuilder constraintOperator(String constraintOperator) {
            built.constraintOperator = constraintOperator;
            return this;
        }

        public OptimizationBuilder goal(String goal) {
            built.goal = goal;
            return this;
        }

        public Optimization build() {
            return built;
        }
    }
}
