package com.ralnoto.tracker.legacy.leaderboard.challenges.create;

import android.net.Uri;

import com.ralnoto.tracker.legacy.model.beans.Group;

import java.util.Collections;
import java.util.List;

/**
 * A creation page that also hands the host more than the request: the teams, the group to share
 * with, the cover image. A page overrides what it holds; the rest answers empty.
 */
public abstract class ChallengeFormCallbacks implements ChallengeProvider {

    public List<String> getSelectedTeams() {
        return Collections.emptyList();
    }

    public Group getGroup() {
        return null;
    }

    public Uri getImageUri() {
        return null;
    }

    public void setPickingImage(boolean pickingImage) {
    }

    public void setHasImage(boolean hasImage) {
    }

    public void setNoImageChosen(boolean noImageChosen) {
    }
}
