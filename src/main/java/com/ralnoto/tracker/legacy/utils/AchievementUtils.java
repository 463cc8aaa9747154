/*
 * Turns the user's achievement records into display items and reconciles them with the locally
 * stored catalog for the FENVERIA and MOVEMENT categories. toAchievementItems joins records to
 * catalog entries by key and tier, scores them and sorts them best first, and loadAchievements
 * fetches upcoming achievements and samples them. mergeAchievements seeds tier-0 catalog
 * placeholders for keys the user has no record of. It then relies on filterLatestTiers and a pass
 * of its own to keep one lowest unearned tier per key that exists in the catalog. Catalog lookups
 * go through LegacyDbUtils, and the class keeps no state.
 */
package com.ralnoto.tracker.legacy.utils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.features.achievements.AchievementItem;
import com.ralnoto.tracker.legacy.model.beans.AchievementsList;
import com.ralnoto.tracker.legacy.model.beans.EarnedAchievementsCount;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.db.CatalogAchievement;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.network.service.CoachMessageRepository;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds, filters and merges achievement lists against the catalog for the FENVERIA and MOVEMENT
 * categories.
 */
public class AchievementUtils {

	/**
	 * Pairs each record with every catalog entry of the same key and tier. A record with no
	 * catalog match is dropped, and one that matches two entries yields two items. A null key is
	 * read as empty text and a null tier as 0. The result is sorted highest score first.
	 */
	@NonNull
	public static List<AchievementItem> toAchievementItems(@NonNull List<AchievementsList.Datum> achievements) {

		final List<AchievementItem> achievementItems = new ArrayList<>();
		// The catalog is loaded once here and then rescanned for every record.
		final List<CatalogAchievement> catalogAchievements = getCatalogAchievements(getAchievementCategories());

		// iterate through recorded user achievements
		for (AchievementsList.Datum achievement : achievements) {

			final String achievementId = StringUtils.nullToEmpty(achievement.getAchievement());
			final int currentTier = StringUtils.intOr(achievement.getTier(), 0);

			// iterate through catalog for match
			for (CatalogAchievement catalogAchievement : catalogAchievements) {

				final String catalogAchievementId = catalogAchievement.getKey();
				final int catalogTier = StringUtils.intOr(catalogAchievement.getTier(), 0);
				if (achievementId.equals(catalogAchievementId) && currentTier == catalogTier) {

					// use the catalog name, falling back to the achievement key
					String description = achievement.getAchievement();
					if (!StringUtils.isEmptyText(catalogAchievement.getName())) {
						description = catalogAchievement.getName();
					}

					// calculate score
					double score = 0D;
					// The target is truncated to int only to test it for zero: a target of 0.5
					// becomes 0 here, so the score stays 0 and no division happens.
					int targetValue = (int) StringUtils.doubleOr(catalogAchievement.getTargetValue(), 0);
					if (targetValue != 0) {
						// The divisor is the integer part of the target, e.g. a target of 100.7
						// divides the value by 100.
						score = achievement.getValue() / catalogAchievement.getTargetValue().intValue();
					}

					// create achievement view item
					achievementItems.add(
							new AchievementItem(
									achievement,
									score,
									catalogAchievement.getIcon(),
									description));
				}

			}

		}

		// sort by score
		Collections.sort(achievementItems, Collections.reverseOrder(compareByScore()));

		return achievementItems;
	}

	/**
	 * Orders items by ascending score. When either item or either score is null, the pair is
	 * reported as a tie. toAchievementItems reverses this order to put the highest score first.
	 */
	@NonNull
	public static Comparator<AchievementItem> compareByScore() {
		return new Comparator<AchievementItem>() {
			@Override
			public int compare(AchievementItem lhs, AchievementItem rhs) {

				if (lhs != null
						&& lhs.getScore() != null
						&& rhs != null
						&& rhs.getScore() != null) {
					return lhs.getScore().compareTo(rhs.getScore());
				}

				return 0;
			}
		};
	}

	/**
	 * Emits one list per response. Null or empty data becomes a new empty list before
	 * CollectionUtils.randomSubset draws from it with desiredCount.
	 */
	@NonNull
	public static io.reactivex.Observable<List<AchievementsList.Datum>> loadAchievements(
			@IntRange(from = 0) final int desiredCount) {

		final Category[] categories = getAchievementCategories();
		return CoachMessageRepository.getInstance()
				.fetchUpcomingAchievements(categories)
				.map(new Function<AchievementsList, List<AchievementsList.Datum>>() {
					@Override
					public List<AchievementsList.Datum> apply(AchievementsList responseValues) {
						List<AchievementsList.Datum> list = StringUtils.nonNullList(responseValues.getData());
						return CollectionUtils.randomSubset(list, desiredCount);
					}
				});
	}

	/**
	 * Concatenates the catalog entries of each category in the given order, skipping any category
	 * whose lookup returns null.
	 */
	@NonNull
	private static List<CatalogAchievement> getCatalogAchievements(@NonNull Category... categories) {

		final List<CatalogAchievement> catalogAchievements = new ArrayList<>();

		for (Category category : categories) {
			List<CatalogAchievement> achievements = LegacyDbUtils.getAchievementsByCategory(category.getCategoryString());
			if (achievements != null) {
				catalogAchievements.addAll(achievements);
			}
		}

		return catalogAchievements;
	}

	/**
	 * Keeps only records that have a key, a nonzero value and no earned time, reduces them to the
	 * lowest tier per key, and drops any whose key and tier are not in the catalog. Null input
	 * gives an empty list. The result's order follows HashMap iteration, not the input.
	 */
	@NonNull
	public static AchievementsList filterLatestTiers(@Nullable List<AchievementsList.Datum> achievements) {

		final List<AchievementsList.Datum> filtered = new ArrayList<>();
		if(achievements != null) {

			final List<AchievementsList.Datum> unearned = new ArrayList<>();
			for (AchievementsList.Datum achievement : achievements) {
				if(achievement.getAchievement() != null
						&& achievement.getValue() != 0
						&& achievement.getEarnedTime() == null) {
					unearned.add(achievement);
				}
			}
			// Map to hold the value (AchievementsList.Datum object) with the lowest tier
			// for each key (achievement.getAchievement())
			Map<String, AchievementsList.Datum> valueWithHighTierByKey = new HashMap<>();
			for (AchievementsList.Datum achievement : unearned) {
				// See if we already have something in the map
				AchievementsList.Datum existingAchievement = valueWithHighTierByKey.get(achievement.getAchievement());
				// Only a strictly higher stored tier is replaced, so for tiers 3, 1, 2 of one key,
				// tier 1 survives. On equal tiers the first record seen stays.
				if (existingAchievement == null || existingAchievement.getTier() > achievement.getTier()) {
					// Update the map
					valueWithHighTierByKey.put(achievement.getAchievement(), achievement);
				}
			}

			// keep only achievements that exist in the catalog
			for (Map.Entry<String, AchievementsList.Datum> entry : valueWithHighTierByKey.entrySet()) {
				AchievementsList.Datum datum = entry.getValue();
				// Only the surviving tier is looked up, so a key whose lowest unearned tier is
				// missing from the catalog is dropped even if a higher tier exists there.
				CatalogAchievement achievement = LegacyDbUtils.getAchievement(datum.getAchievement(), datum.getTier());
				if (achievement != null) {
					filtered.add(datum);
				}
			}
		}
		AchievementsList latest = new AchievementsList();
		latest.setData(filtered);
		return latest;
	}

	/**
	 * Builds a new array on each call, so a caller that changes it affects no other caller.
	 */
	public static Category[] getAchievementCategories() {
		return new Category[]{Category.FENVERIA, Category.MOVEMENT};
	}

	/**
	 * Counts the earned records of the two categories through EarnedAchievementsCount.getCount. It
	 * passes the current profile's achievement time, or empty text when there is no profile. A
	 * NoGoalsCountException is logged and counted as 0.
	 */
	public static int countEarned(AchievementsList achievements) {
		List<AchievementsList.Datum> earned = CoachMessageRepository.filterAchievementsByCategory(achievements, getAchievementCategories());
		EarnedAchievementsCount earnedAchievementsCount = new EarnedAchievementsCount();
		earnedAchievementsCount.setData(earned);
		DBUserProfile user = LegacyDbUtils.getCurrentUserProfile();
		final String countTime = user != null ? user.getAchievementTime() : "";
		try {
			return earnedAchievementsCount.getCount(countTime);
		} catch (AchievementsList.NoGoalsCountException e) {
			ErrorReporter.logException(e);
			return 0;
		}
	}

	/**
	 * A null list is replaced by a new one; otherwise the caller's list is changed in place,
	 * because the tier-0 placeholders are added to it. Earned records never reach the result, and
	 * the result holds at most one record per key, in HashMap order.
	 */
	@NonNull
	public static AchievementsList mergeAchievements(
			@Nullable List<AchievementsList.Datum> achievements,
			@NonNull Category... categories) {

		// make sure we have the full collections to use as we proceed
		achievements = StringUtils.firstNonNull(achievements, new ArrayList<AchievementsList.Datum>());
		List<CatalogAchievement> catalogAchievementTiers0;
		List<CatalogAchievement> fullCatalogAchievements = new ArrayList<>();

		// build collection of catalog achievements with tier 0
		for (Category category : categories) {
			// Only tier 0 of each category is seeded, as zero-value unearned records built by
			// catalogToDatums.
			catalogAchievementTiers0 = LegacyDbUtils.getAchievementsByTierAndCategory(0, category.getCategoryString());
			fullCatalogAchievements.addAll(StringUtils.emptyIfNull(catalogAchievementTiers0));
		}

		// add the first tier catalog achievements that are not already in the list
		achievements.addAll(
				removeMatchingEntries(
						achievements,
						catalogToDatums(fullCatalogAchievements)).getData());

		// filter existing achievements by keeping the lowest tier
		final AchievementsList filtered = AchievementUtils.filterLatestTiers(achievements);

		// add back in any unearned achievement from our unfiltered set of achievements
		final List<AchievementsList.Datum> allAchievements = new ArrayList<>(filtered.getData());
		// filterLatestTiers skips zero-value records, so the seeded placeholders and the user's
		// other unearned zero-value records come back in only here. They are again kept only when
		// their key and tier are in the catalog.
		for (AchievementsList.Datum achievement : achievements) {
			if (achievement != null) {
				if (achievement.getEarnedTime() == null && achievement.getValue() == 0) {
					CatalogAchievement currentCatalogAchievement = LegacyDbUtils.getAchievement(achievement.getAchievement(), achievement.getTier());
					if (currentCatalogAchievement != null) {
						allAchievements.add(achievement);
					}
				}
			}
		}

		// remove any achievements by keeping the lowest tier
		final Map<String, AchievementsList.Datum> valueWithHighTierByKey = new HashMap<>();
		// This second lowest-tier pass covers both sets. A zero-value record at tier 1 wins over a
		// nonzero one at tier 2 of the same key. On equal tiers the record added first wins, which
		// is the filtered one.
		for (AchievementsList.Datum achievement : allAchievements) {
			// See if we already have something in the map
			AchievementsList.Datum existingAchievement = valueWithHighTierByKey.get(achievement.getAchievement());
			if (existingAchievement == null || existingAchievement.getTier() > achievement.getTier()) {
				// Update the map
				valueWithHighTierByKey.put(achievement.getAchievement(), achievement);
			}
		}
		final AchievementsList unfiltered = new AchievementsList();
		unfiltered.setData(new ArrayList<>(valueWithHighTierByKey.values()));

		// return merged achievements
		return unfiltered;
	}

	/**
	 * Keeps the before entries whose key is not found in a copy of after, writes them back into
	 * before and returns that same object. When a key is found, entries are removed from the head
	 * of the copy while they carry that key, stopping at the first other key. Once the copy is
	 * empty, every later before entry is kept. Example: after keys a, a, b with before keys a, c
	 * leave only c.
	 */
	private static AchievementsList removeMatchingEntries(
			List<AchievementsList.Datum> after,
			AchievementsList before) {

		final List<AchievementsList.Datum> afterCollection = new ArrayList<>(after);
		before.setData(CollectionUtils.filter(
				before.getData(),
				beforeItem -> {

					if (afterCollection.isEmpty()) {
						return true;
					}

					AchievementsList.Datum afterItem;
					String beforeAchievement = StringUtils.nullToEmpty(beforeItem.getAchievement());
					afterItem = CollectionUtils.findFirst(afterCollection,
							item -> beforeAchievement.equals(item.getAchievement()));

					if (afterItem != null) {
						Iterator<AchievementsList.Datum> iterator = afterCollection.iterator();
						while (iterator.hasNext()) {
							afterItem = iterator.next();
							String afterAchievement = StringUtils.nullToEmpty(afterItem.getAchievement());
							if (afterAchievement.equals(beforeAchievement)) {
								iterator.remove();
							} else {
								break;
							}
						}
						return false;
					}

					return true;
				}));

		return before;
	}

	/**
	 * Each catalog entry becomes a record with its key and tier, no earned time and a value of 0.
	 * This is the shape that mergeAchievements lets through its zero-value pass.
	 */
	private static AchievementsList catalogToDatums(List<CatalogAchievement> catalog) {
		AchievementsList achievementsList = new AchievementsList();
		List<AchievementsList.Datum> data = new ArrayList<>();
		for (CatalogAchievement catalogAchievement : catalog) {
			AchievementsList.Datum datum = new AchievementsList.Datum();
			datum.setAchievement(catalogAchievement.getKey());
			datum.setEarnedTime(null);
			datum.setTier(catalogAchievement.getTier());
			datum.setValue(0D);
			data.add(datum);
		}
		achievementsList.setData(data);
		return achievementsList;
	}

}
