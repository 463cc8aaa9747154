package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A resource with an id. Extra data loaded with it through its links is kept by the key it was
 * asked for.
 */
abstract class Identifiable : ObjectWithLinks(), Parcelable {
    abstract val id: String

    private val extras = LinkedHashMap<String, ObjectWithLinks>()

    private val paginators = LinkedHashMap<String, Paginator<Identifiable>>()

    /**
     * items, requests and paginators are matched by position.
     */
    fun addExtraData(items: List<ObjectWithLinks>, requests: List<ExtraData>, paginators: List<Paginator<Identifiable>>) {
        requests.forEachIndexed { index, request ->
            items.getOrNull(index)?.let { extras[request.key] = it }
            paginators.getOrNull(index)?.let { this.paginators[request.key] = it }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeTypedList(links)
    }
}
