/*
 * Holds summed distance, steps, energy and ascent as nullable wrappers, set through setters or a
 * SumBuilder.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class Sum {
    public Double distance;
    /**
     * steps is a Long while the other totals are Double; every field stays null until set.
     */
    public Long steps;
    public Double energy;
    public Double ascent;

    public Sum() {
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Long getSteps() {
        return steps;
    }

    public void setSteps(Long steps) {
        this.steps = steps;
    }

    public Double getEnergy() {
        return energy;
    }

    public void setEnergy(Double energy) {
        this.energy = energy;
    }

    public Double getAscent() {
        return ascent;
    }

    public void setAscent(Double ascent) {
        this.ascent = ascent;
    }

    /**
     * Builder methods write straight into one Sum made with the builder; build returns that
     * instance, not a copy, so reusing the builder after build changes the Sum already returned.
     */
    public static class SumBuilder {
        private final Sum built = new Sum();

        public SumBuilder distance(Double distance) {
            built.distance = distance;
            return this;
        }

        public SumBuilder steps(Long steps) {
            built.steps = steps;
            return this;
        }

        public SumBuilder energy(Double energy) {
            built.energy = energy;
            return this;
        }

        public SumBuilder ascent(Double ascent) {
            built.ascent = ascent;
            return this;
        }

        public Sum build() {
            return built;
        }
    }
}
