/*
 * Moves a PostObject into and out of an Android Parcel: read mirrors write step for step, and both
 * pass one IdentityCollection through every nested Format, Condition and UserMove call, so
 * repeated objects keep their identity within one pass. CREATOR and writeToParcel each start a new
 * collection, so identities do not reach across separate parcels. Any change to the field order in
 * write needs the same change in read, or each later value is read into the wrong field.
 */
package com.ralnoto.tracker.legacy.model.beans.coach;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnoto.tracker.legacy.model.beans.Condition;
import com.ralnoto.tracker.legacy.model.beans.Condition$$Parcelable;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.Format$$Parcelable;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserMove$$Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for PostObject, so Parcels.wrap/unwrap can carry it in a Bundle or Intent.
 * Writes an int identity, then the fields in declaration order (those of UserMove first); an instance already written
 * in this pass is written as its identity only. Bean fields go through their own wrappers.
 */
public class PostObject$$Parcelable implements Parcelable, ParcelWrapper<PostObject> {
    private PostObject postObject;
    public static final Creator<PostObject$$Parcelable> CREATOR = new Creator<PostObject$$Parcelable>() {
        public PostObject$$Parcelable createFromParcel(Parcel parcel) {
            return new PostObject$$Parcelable(PostObject$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public PostObject$$Parcelable[] newArray(int size) {
            return new PostObject$$Parcelable[size];
        }
    };

    public PostObject$$Parcelable(PostObject postObject) {
        this.postObject = postObject;
    }

    public static PostObject read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // An identity already in the map means this object was read earlier in the pass, so the
        // earlier instance is returned and nothing more is read for it.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (PostObject) identityMap.get(identity);
        }
        // The slot is taken and filled before any field is read, the same point at which write
        // numbers the object, so nested reads number their objects after this one.
        int reservation = identityMap.reserve();
        PostObject postObject = new PostObject();
        identityMap.put(reservation, postObject);
        // Superclass fields come first, in the order writeFields put them.
        UserMove$$Parcelable.readFields(postObject, parcel, identityMap);
        postObject.achievement = parcel.readString();
        postObject.earnedTime = parcel.readString();
        postObject.decision = parcel.readString();
        postObject.classification = parcel.readString();
        // A size of -1 stands for a null list and 0 for an empty one; a list written with size 2
        // reads back two Format objects.
        int formatsSize = parcel.readInt();
        ArrayList<Format> formats = null;
        if (formatsSize >= 0) {
            formats = new ArrayList<Format>(formatsSize);
            for (int i = 0; i < formatsSize; i++) {
                formats.add(Format$$Parcelable.read(parcel, identityMap));
            }
        }
        postObject.formats = formats;
        postObject.innerObject = UserMove$$Parcelable.read(parcel, identityMap);
        int conditionsSize = parcel.readInt();
        ArrayList<Condition> conditions = null;
        if (conditionsSize >= 0) {
            conditions = new ArrayList<Condition>(conditionsSize);
            for (int i = 0; i < conditionsSize; i++) {
                conditions.add(Condition$$Parcelable.read(parcel, identityMap));
            }
        }
        postObject.conditions = conditions;
        postObject.collection = parcel.readString();
        postObject.startTime = parcel.readString();
        postObject.modificationTime = parcel.readString();
        // One int: a negative value gives null, 1 gives true and any other value gives false.
        int hasTeamsFlag = parcel.readInt();
        postObject.hasTeams = hasTeamsFlag < 0 ? null : hasTeamsFlag == 1;
        // A flag, then the value only when the flag is not negative; a null count takes one int
        // and a present one takes two.
        int participantsCountFlag = parcel.readInt();
        postObject.participantsCount = participantsCountFlag < 0 ? null : parcel.readInt();
        int teamCountFlag = parcel.readInt();
        postObject.teamCount = teamCountFlag < 0 ? null : parcel.readInt();
        // Also stores the instance under the identity read from the parcel, so later occurrences
        // carrying that identity find it through containsKey.
        identityMap.put(identity, postObject);
        return postObject;
    }

    public static void write(PostObject postObject, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this object is not yet in the map; otherwise only its identity is written, and
        // read returns the instance it built earlier.
        int identity = identityMap.getKey(postObject);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // Registering the object before its fields means a reference back to it from inside a
        // nested field is written as its identity alone.
        parcel.writeInt(identityMap.put(postObject));
        UserMove$$Parcelable.writeFields(postObject, parcel, flags, identityMap);
        parcel.writeString(postObject.achievement);
        parcel.writeString(postObject.earnedTime);
        parcel.writeString(postObject.decision);
        parcel.writeString(postObject.classification);
        // -1 lets read tell a null list from an empty one, which is written as 0.
        if (postObject.formats == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(postObject.formats.size());
            for (Format element : postObject.formats) {
                Format$$Parcelable.write(element, parcel, flags, identityMap);
            }
        }
        UserMove$$Parcelable.write(postObject.innerObject, parcel, flags, identityMap);
        if (postObject.conditions == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(postObject.conditions.size());
            for (Condition element : postObject.conditions) {
                Condition$$Parcelable.write(element, parcel, flags, identityMap);
            }
        }
        parcel.writeString(postObject.collection);
        parcel.writeString(postObject.startTime);
        parcel.writeString(postObject.modificationTime);
        // null is written as -1, true as 1 and false as 0.
        if (postObject.hasTeams == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(postObject.hasTeams ? 1 : 0);
        }
        // A flag of 1 precedes the value; read only checks that the flag is not negative.
        if (postObject.participantsCount == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(postObject.participantsCount);
        }
        if (postObject.teamCount == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(postObject.teamCount);
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.postObject, parcel, flags, new IdentityCollection());
    }

    public PostObject getParcel() {
        return this.postObject;
    }
}
