/*
 * Converts a network activity into the domain Activity by copying its fields; links are always set
 * to an empty list, not taken from the network object.
 */
package app.mapping

import com.fenveria.model.Activity
import com.fenveria.network.model.ActivityNetwork

object ActivityMapper {
    fun toActivity(activityNetwork: ActivityNetwork): Activity {
        with(activityNetwork) {
            return Activity(
                    id = id,
                    links = emptyList(),
                    values = values,
                    name = name,
                    key = key,
                    phrase = phrase,
                    valid = valid
            )
        }
    }
}
