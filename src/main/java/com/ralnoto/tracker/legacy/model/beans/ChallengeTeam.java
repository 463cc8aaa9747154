/*
 * A team in a challenge with id, name, optional rank, values, sharing and links, set through plain
 * accessors or the nested Builder. Its natural order is taken from RankComparator, so sorting
 * teams without a comparator uses rank order.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.Comparator;
import java.util.List;

public class ChallengeTeam implements Comparable<ChallengeTeam> {
    public String id;
    public String name;
    public Integer rank;
    public List<Double> values;
    public Sharing sharing;
    public List<Link> links;

    public ChallengeTeam() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public List<Double> getValues() {
        return values;
    }

    public void setValues(List<Double> values) {
        this.values = values;
    }

    public Sharing getSharing() {
        return sharing;
    }

    public void setSharing(Sharing sharing) {
        this.sharing = sharing;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    /**
     * Fills one instance in place, and build() returns it without copying, so later builder calls
     * still change it.
     */
    public static class Builder {
        private final ChallengeTeam built = new ChallengeTeam();

        public Builder id(String id) {
            built.id = id;
            return this;
        }

        public Builder name(String name) {
            built.name = name;
            return this;
        }

        public Builder rank(Integer rank) {
            built.rank = rank;
            return this;
        }

        public Builder values(List<Double> values) {
            built.values = values;
            return this;
        }

        public Builder sharing(Sharing sharing) {
            built.sharing = sharing;
            return this;
        }

        public Builder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public ChallengeTeam build() {
            return built;
        }
    }


    /** Lower rank first; teams without a rank last. */
    public static class RankComparator implements Comparator<ChallengeTeam> {
        @Override
        public int compare(ChallengeTeam lhs, ChallengeTeam rhs) {
            // A null rank becomes Integer.MAX_VALUE, so a team actually ranked MAX_VALUE ties with
            // an unranked one.
            int left = lhs.getRank() == null ? Integer.MAX_VALUE : lhs.getRank();
            int right = rhs.getRank() == null ? Integer.MAX_VALUE : rhs.getRank();
            // Integer.compare avoids the overflow subtraction could cause. For example, ranks 3
            // and null compare as 3 against MAX_VALUE, giving a negative result that places the
            // ranked team first.
            return Integer.compare(left, right);
        }
    }

    /** Natural order is the rank order of RankComparator. */
    @Override
    public int compareTo(ChallengeTeam other) {
        // Builds a new comparator on each call. Teams with the same rank, or both unranked,
        // compare as 0, so a sorted set using this order keeps only one of them.
        return new RankComparator().compare(this, other);
    }
}
