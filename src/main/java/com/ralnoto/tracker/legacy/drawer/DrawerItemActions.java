/*
 * Operations a drawer row exposes for its value text and progress spinner.
 */
package com.ralnoto.tracker.legacy.drawer;

import androidx.annotation.Nullable;

public interface DrawerItemActions {
    void showProgress();
    void hideProgress();
    void hideValue();
    void setValue(@Nullable String value);
}
