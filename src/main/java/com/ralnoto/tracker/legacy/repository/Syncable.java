/*
 * A source that a Repository drives through load, sync and its tag.
 */
package com.ralnoto.tracker.legacy.repository;

import androidx.annotation.NonNull;

import com.activeandroid.Model;

public interface Syncable<T extends Model> {

    @NonNull
    String getTag();

    void sync();

    void load();
}
