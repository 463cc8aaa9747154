/*
 * Holds one page of moves in a feed, together with the like entries loaded for them and the URL of
 * the next page. As a LikesListener it indexes each loaded like under its entity id joined with
 * its entity kind. getLike looks a like up by the same joined key.
 */
package com.ralnoto.tracker.legacy.holders;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.features.likes.LikeEntry;
import com.ralnoto.tracker.legacy.features.likes.LikesListener;
import com.ralnoto.tracker.legacy.model.beans.UserMovesResult;
import com.ralnoto.tracker.legacy.rx.LinkUrl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MovesFeed implements LikesListener {

    private List<MoveItem> moves;
    private Map<String, LikeEntry> likesByKey = new HashMap<>();
    @Nullable
    private String nextPageUrl;

    public MovesFeed(List<MoveItem> moves, @Nullable UserMovesResult result) {
        this.moves = moves;
        // Without a result, the next page URL is an empty string; otherwise it is the "next" link
        // taken from the result's links.
        this.nextPageUrl = result != null ?
                LinkUrl.findRelativeUrlOptionalDecode(result.getLinks(), "next", false) :
                "";
    }

    @Override
    public void onEntriesLoaded(@NonNull List<LikeEntry> entries) {
        for (LikeEntry entry : entries) {
            // The key is plain concatenation with no separator, and a later entry with the same
            // key replaces the earlier one.
            final String key = entry.entityId + entry.entityKind;
            likesByKey.put(key, entry);
        }
    }

    @Nullable
    public LikeEntry getLike(String entityId, String entityKind) {
        final String key = entityId + entityKind;
        return likesByKey.get(key);
    }

    @NonNull
    public Map<String, LikeEntry> getLikes() {
        return likesByKey;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public List<MoveItem> getMoves() {
        return moves;
    }

    public void setMoves(List<MoveItem> moves) {
        this.moves = moves;
    }
}
