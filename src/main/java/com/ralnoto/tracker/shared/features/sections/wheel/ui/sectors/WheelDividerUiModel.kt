/*
 * Stateless section item; only its type sets it apart in a section list.
 */
package com.ralnoto.tracker.shared.features.sections.wheel.ui.sectors

import sections.model.SectionItem

class WheelDividerUiModel : SectionItem
