/*
 * Process-wide lookup from model class to its Repository, built once in a static initializer with
 * one entry each for the workout, sleep, heart rate, weight, bloodwork and blood pressure models.
 */
package com.ralnoto.tracker.legacy.repository;

import androidx.annotation.NonNull;

import com.activeandroid.Model;
import com.ralnoto.tracker.legacy.model.db.DBBloodPressure;
import com.ralnoto.tracker.legacy.model.db.DBBloodwork;
import com.ralnoto.tracker.legacy.model.db.DBHeartrate;
import com.ralnoto.tracker.legacy.model.db.DBSleep;
import com.ralnoto.tracker.legacy.model.db.DBWeight;
import com.ralnoto.tracker.legacy.model.db.Workout;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import java.util.HashMap;
import java.util.Map;

public class RepositoryRegistry {

    private static final RepositoryRegistry instance;

    private Map<Class, Repository> repositories;

    static {
        instance = new RepositoryRegistry();
    }

    RepositoryRegistry() {
        repositories = new HashMap<>();
        repositories.put(Workout.class, new Repository());
        repositories.put(DBSleep.class, new Repository());
        repositories.put(DBHeartrate.class, new Repository());
        repositories.put(DBWeight.class, new Repository());
        repositories.put(DBBloodwork.class, new Repository());
        repositories.put(DBBloodPressure.class, new Repository());
    }

    public static RepositoryRegistry getInstance() {
        return instance;
    }

    @NonNull
    public <T extends Model> Repository<T> getRepository(@NonNull Class<T> type) {
        // The lookup uses the exact Class key, so a subclass of a registered model finds nothing.
        Repository<T> repository = repositories.get(type);
        if (repository == null) {
            ErrorReporter.logDebug("Repository for " + type.getSimpleName() + " not found!");
            // An unknown type is logged and gets a fresh Repository that is not stored, so it runs
            // no syncables and each call returns a new instance.
            return new Repository<>();
        }
        return repository;
    }

}
