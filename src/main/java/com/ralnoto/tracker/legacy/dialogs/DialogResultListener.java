/*
 * Callback a host activity implements to learn, by dialog tag, that a dialog was confirmed or
 * cancelled, with optional extras.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface DialogResultListener {

    void onDialogConfirmed(@NonNull final String dialogTag, @Nullable final Bundle data);

    void onDialogCancelled(@NonNull final String dialogTag, @Nullable final Bundle data);


}
