// Stand-in for ActiveAndroid (not served): opens and closes the model database and runs its transactions.
package com.activeandroid;

import android.content.Context;

/**
 * Every call here hands off to Cache, which holds the single open helper; the transaction calls
 * run on the database that Cache opens.
 */
public final class ActiveAndroid {
    private ActiveAndroid() {
    }

    public static void initialize(Context context) {
        initialize(new Configuration.Builder(context).create());
    }

    public static void initialize(Configuration configuration) {
        Cache.initialize(configuration);
    }

    public static void dispose() {
        Cache.dispose();
    }

    public static void clearCache() {
        Cache.clearEntities();
    }

    public static void beginTransaction() {
        Cache.openDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        Cache.openDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        Cache.openDatabase().endTransaction();
    }
}
