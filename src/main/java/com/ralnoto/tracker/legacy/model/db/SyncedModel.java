package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;

/**
 * A stored row that is also kept on the server; Synced is false until the server has it.
 */
public abstract class SyncedModel extends BaseFenveriaModel {

    @Column(name = "Synced")
    public boolean synced;

    public boolean isSynced() {
        return synced;
    }

    public SyncedModel setSynced(boolean synced) {
        this.synced = synced;
        return this;
    }
}
