/*
 * Turns a stored segment's epoch-millis times into Dates, and keeps a missing endTime as null.
 */
package app.mapper.storage

import com.fenveria.model.Segment
import com.fenveria.storage.model.SegmentEntity

import java.util.Date

internal object SegmentMapper {
    fun toSegment(segment: SegmentEntity): Segment {
        return Segment(
            time = Date(segment.time),
            endTime = segment.endTime?.let { Date(it) }
        )
    }
}
