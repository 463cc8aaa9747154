/*
 * Turns a WheelDomainModel into the wheel's section item: an HS error gives a spacer, a locked
 * wheel gives a divider, and an unlocked one gives a WheelScreenUiModel. In the unlocked case each
 * domain sector becomes a WheelSectorUiModel carrying a fill fraction and the theme attribute of
 * its style, which WheelImageView resolves later. Sector clicks go back out through
 * navigationLiveData.
 */
package com.ralnoto.tracker.shared.features.sections.wheel.ui

import androidx.lifecycle.MutableLiveData
import com.mitefen.R
import app.ui.util.ConsumableValue
import sections.model.SectionItem
import com.ralnoto.tracker.shared.features.healthscore.sections.ScoreResourceMapper
import com.ralnoto.tracker.shared.features.whatsnext.WhatsNextUiModel
import com.ralnoto.tracker.shared.features.wheel.domain.SectorKey
import com.ralnoto.tracker.shared.features.wheel.domain.WheelDomainModel
import com.ralnoto.tracker.shared.features.sections.wheel.ui.sectors.WheelDividerUiModel
import com.ralnoto.tracker.shared.features.sections.wheel.ui.sectors.WheelScreenUiModel
import com.ralnoto.tracker.shared.features.sections.wheel.ui.sectors.WheelSectorUiModel
import com.ralnoto.tracker.shared.features.sections.wheel.ui.sectors.WheelSpacerUiModel

class WheelUiMapper(
	private val navigationLiveData: MutableLiveData<ConsumableValue<SectorKey>>,
	private val sectorsClickableLiveData: MutableLiveData<Boolean>? = null
) {


	fun createWheelUiModel(
		wheelDomainModel: WheelDomainModel,
		onFlagChanged: ((Boolean) -> Unit)? = null,
		removeAchievementAction: ((String, Int) -> Unit)? = null
	): SectionItem {
		// The error check comes first, so an errored wheel gives a spacer even when it is also
		// locked.
		return if (wheelDomainModel.isHsError) {
			return WheelSpacerUiModel()
		} else if (!wheelDomainModel.isLocked) {
			val hs = wheelDomainModel.hsValue

			val score = hs.toIntOrNull()
			val advice = ScoreResourceMapper.getScoreAdviceRes(score)

			val sectors = wheelDomainModel.sectors.map {
				// Used as an expression with no else, this when compiles only while it names every
				// SectorKey.
				val style = when (it.key) {
					SectorKey.ThirdSectorKey -> R.attr.wheelThirdSectorStyle
					SectorKey.FirstSectorKey -> R.attr.wheelFirstSectorStyle
					SectorKey.SecondSectorKey -> R.attr.wheelSecondSectorStyle
					SectorKey.FourthSectorKey -> R.attr.wheelFourthSectorStyle
					SectorKey.FifthSectorKey -> R.attr.wheelFifthSectorStyle
					SectorKey.SixthSectorKey -> R.attr.wheelSixthSectorStyle
					SectorKey.SeventhSectorKey -> R.attr.wheelSeventhSectorStyle
				}
				// progress is value divided by maxHsValue with the divisor kept at least 1: value
				// 45 with max 90 gives 0.5, max 0 gives 45.0, and a null value stays null.
				WheelSectorUiModel(
					key = it.key,
					value = it.value,
					progress = it.value?.let { sectorValue ->
						sectorValue.toInt()
							.toFloat() / maxOf(1, wheelDomainModel.maxHsValue).toFloat()
					},
					styleAttribute = style
				)
			}

			// navigateToSector sets navigationLiveData with setValue, so it has to be called on
			// the main thread.
			WheelScreenUiModel(
				hsValue = hs,
				titleRes = advice,
				sectors = sectors,
				loading = sectorsClickableLiveData,
				onFlagChanged = onFlagChanged,
				navigateToSector = { wheelSectorKey -> navigationLiveData.value = ConsumableValue(wheelSectorKey) },
				whatsNextUiModel = WhatsNextUiModel(
					startEmpty = wheelDomainModel.isLocked,
					group = wheelDomainModel.whatsNextDomainModel,
					onAchievementRemoved = removeAchievementAction
				)
			)
		} else {
			WheelDividerUiModel()
		}
	}
}
