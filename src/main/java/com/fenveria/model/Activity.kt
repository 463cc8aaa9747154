/*
 * A Parcelable activity record built on Identifiable that carries an id, links and several string
 * fields. writeToParcel writes the id, the link count, each link, the values list, then name, key,
 * phrase and valid, and createFromParcel reads them back in exactly that order, so any change to
 * one side must be mirrored in the other.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable

public class Activity(
        override val id: String,
        override val links: List<Link>,
        val values: List<String>,
        val name: String,
        val key: String,
        val phrase: String,
        val valid: String) : Identifiable() {

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Activity> = object : Parcelable.Creator<Activity> {
            override fun createFromParcel(source: Parcel): Activity {
                // The !! throws if a null string was written, but every field here is non-null, so
                // writeToParcel never writes one.
                val id = source.readString()!!
                // Links are stored as a count followed by each link's own parcel data.
                val linkCount = source.readInt()
                val links = ArrayList<Link>(linkCount)
                repeat(linkCount) { links.add(Link.CREATOR.createFromParcel(source)) }
                val values = source.createStringArrayList()!!
                val name = source.readString()!!
                val key = source.readString()!!
                val phrase = source.readString()!!
                val valid = source.readString()!!
                return Activity(id, links, values, name, key, phrase, valid)
            }

            override fun newArray(size: Int): Array<Activity?> = arrayOfNulls(size)
        }
    }

    fun usesGPS(): Boolean {
        // This is an exact, case-sensitive element match: values ["walk", "route"] gives true,
        // while ["Route"] gives false.
        return values.contains("route")
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeInt(links.size)
        for (tmp in links) tmp.writeToParcel(this, 0)
        writeStringList(values)
        writeString(name)
        writeString(key)
        writeString(phrase)
        writeString(valid)
    }
}
