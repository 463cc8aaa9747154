/*
 * Holds one day's movement figures as an ActiveAndroid row in the Movements table, filled through
 * DatumBuilder since the fields are private and the class has no setters or getters for them.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The movement summary of one day from the server (distance, energy, elevation, duration), kept
 * for the movement charts; a day saved again replaces its earlier row.
 */
@Table(name = "Movements")
public class DBMovements extends BaseFenveriaModel {

    /**
     * Date is unique with REPLACE on conflict, so saving a second row for the same date makes
     * SQLite drop the older row and keep the new one.
     */
    @Column(name = "Date", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String date;

    @Column(name = "Distance")
    private Double distance;

    @Column(name = "Energy")
    private Double energy;

    @Column(name = "Normenergy")
    private Double normenergy;

    @Column(name = "Elevation")
    private Double elevation;

    @Column(name = "Duration")
    private Double duration;

    public DBMovements() {
        super();
    }

    public static class DatumBuilder {
        private final DBMovements built = new DBMovements();

        public DatumBuilder date(String date) {
            built.date = date;
            return this;
        }

        public DatumBuilder distance(Double distance) {
            built.distance = distance;
            return this;
        }

        public DatumBuilder energy(Double energy) {
            built.energy = energy;
            return this;
        }

        public DatumBuilder normenergy(Double normenergy) {
            built.normenergy = normenergy;
            return this;
        }

        public DatumBuilder elevation(Double elevation) {
            built.elevation = elevation;
            return this;
        }

        public DatumBuilder duration(Double duration) {
            built.duration = duration;
            return this;
        }

        /**
         * Returns the builder's only instance, so each DatumBuilder yields one row; a second day
         * needs a new builder.
         */
        public DBMovements build() {
            return built;
        }
    }
}
