// Stand-in for ActiveAndroid (not served): database name, version and model classes, read from the manifest meta-data.
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Configuration {
    private final Context context;
    private final String databaseName;
    private final int databaseVersion;
    private final List<Class<? extends Model>> modelClasses;

    private Configuration(Context context, String databaseName, int databaseVersion, List<Class<? extends Model>> modelClasses) {
        this.context = context;
        this.databaseName = databaseName;
        this.databaseVersion = databaseVersion;
        this.modelClasses = modelClasses;
    }

    public Context getContext() {
        return context;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public int getDatabaseVersion() {
        return databaseVersion;
    }

    /** The classes named by AA_MODELS and every model class the program has used so far. */
    public List<Class<? extends Model>> getModelClasses() {
        // ActiveAndroid returns just the configured list; this stub also appends every model class
        // Cache has met, so initialize creates their tables too.
        List<Class<? extends Model>> all = new ArrayList<>(modelClasses);
        for (Class<? extends Model> type : Cache.knownTypes()) {
            if (!all.contains(type)) {
                all.add(type);
            }
        }
        return all;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        @SuppressWarnings("unchecked")
        public Configuration create() {
            Bundle meta = null;
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                meta = info.metaData;
            } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
                // no meta-data: the defaults below apply
            }
            String name = meta != null ? meta.getString("AA_DB_NAME") : null;
            int version = meta != null ? meta.getInt("AA_DB_VERSION", 1) : 1;
            List<Class<? extends Model>> models = new ArrayList<>();
            String names = meta != null ? meta.getString("AA_MODELS") : null;
            // With no AA_MODELS the list stays empty here, whereas ActiveAndroid then scans the
            // application's classes for models.
            if (names != null) {
                for (String className : names.split(",")) {
                    String trimmed = className.trim();
                    if (trimmed.isEmpty()) {
                        continue;
                    }
                    try {
                        Class<?> type = Class.forName(trimmed, false, context.getClassLoader());
                        if (Model.class.isAssignableFrom(type)) {
                            models.add((Class<? extends Model>) type);
                        }
                    } catch (ClassNotFoundException ignored) {
                        // a model that is not in this build is skipped
                    }
                }
            }
            return new Configuration(context, name == null || name.isEmpty() ? "Application.db" : name,
                    Math.max(version, 1), models);
        }
    }
}
