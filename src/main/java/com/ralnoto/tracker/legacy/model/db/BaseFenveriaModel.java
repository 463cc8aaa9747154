package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.Model;

/**
 * Base of the app's stored rows. Batch saves store many rows without telling the content resolver
 * for each one and announce the table once afterwards.
 */
public abstract class BaseFenveriaModel extends Model {

    public Long saveWithoutNotifyingContentResolver() {
        return save(false);
    }
}
