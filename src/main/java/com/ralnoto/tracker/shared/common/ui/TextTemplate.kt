/*
 * Fills "%(key)s" placeholders in a string. For example, "Hi %(who)s" with the pair ("who",
 * "there") gives "Hi there".
 */
package com.ralnoto.tracker.shared.common.ui

object TextTemplate {

    fun replaceTokens(text: String, vararg replacements: Pair<String, String>): String {
        var result = text
        for (i in replacements.indices) {
            val key = replacements[i].first
            val value = replacements[i].second
            // Pairs are applied in order, so a value that contains a later pair's token gets
            // replaced too. Tokens with no matching pair are left as they are.
            result = result.replace("%($key)s", value)
        }
        return result
    }
}
