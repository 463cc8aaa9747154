/*
 * Builds comma-separated label strings from MessageCategory constants and maps a single label back
 * to its constant. getAllCategoriesString is called from the ALL constant's constructor, so it
 * runs while MessageCategory itself is being initialized.
 */
package app.features.categories

import com.ralnoto.tracker.legacy.Settings2

object CategoryUtils {
    fun joinCategories(vararg categories: MessageCategory): String {
        return StringBuilder()
                .let {
                    for (category in categories) {
                        // The comma is added only once the builder already holds text, so there is
                        // no leading separator; BODY and MEDICAL give "body,medical", and no
                        // arguments give an empty string.
                        if (it.isNotEmpty()) {
                            it.append(",")
                        }
                        it.append(category.label)
                    }

                    it
                }
                .toString()
    }

    fun getAllCategoriesString(): String {
        val list = mutableListOf<MessageCategory>(
                MessageCategory.FENVERIA,
                MessageCategory.MENTAL,
                MessageCategory.MOVEMENT,
                MessageCategory.NUTRITION,
                MessageCategory.LIFESTYLE,
                MessageCategory.STRESS,
                MessageCategory.SLEEP,
                MessageCategory.SMOKING,
                MessageCategory.BODY,
                MessageCategory.MEDICAL
        )
        // FINANCIAL is appended last, and only when this setting is on at the moment of the call.
        if (Settings2.showCoachFinancialCategory()) list.add(MessageCategory.FINANCIAL)
        return joinCategories(*list.toTypedArray())
    }

    /**
     * Returns the first constant whose label matches exactly, so a joined label such as
     * "body,medical" resolves to BODY_ALL; null or unknown labels fall back to ALL.
     */
    fun fromLabel(label: String?): MessageCategory {
        for (value in MessageCategory.values()) {
            if (value.label == label) {
                return value
            }
        }
        return MessageCategory.ALL
    }
}
