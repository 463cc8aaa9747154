/*
 * Marker type with no methods; LeaderboardViewHolder stores its listener as this type and casts it
 * to a sub-interface on each row click.
 */
package com.ralnoto.tracker.legacy.adapters.social_challenges;

public interface LeaderboardListener {
}
