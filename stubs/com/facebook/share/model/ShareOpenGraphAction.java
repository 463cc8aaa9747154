// Stand-in for Facebook's ShareOpenGraphAction (absent from facebook-share 16.0.0): an OpenGraph action type with string properties.
package com.facebook.share.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ShareOpenGraphAction implements ShareModel {

    private final String actionType;
    private final Bundle properties;

    private ShareOpenGraphAction(Builder builder) {
        actionType = builder.actionType;
        properties = new Bundle(builder.properties);
    }

    ShareOpenGraphAction(Parcel parcel) {
        actionType = parcel.readString();
        properties = parcel.readBundle(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(actionType);
        out.writeBundle(properties);
    }

    public static final Parcelable.Creator<ShareOpenGraphAction> CREATOR = new Parcelable.Creator<ShareOpenGraphAction>() {
        @Override
        public ShareOpenGraphAction createFromParcel(Parcel source) {
            return new ShareOpenGraphAction(source);
        }

        @Override
        public ShareOpenGraphAction[] newArray(int size) {
            return new ShareOpenGraphAction[size];
        }
    };

    public static final class Builder implements ShareModelBuilder<ShareOpenGraphAction, Builder> {
        private String actionType;
        private final Bundle properties = new Bundle();

        public Builder setActionType(String actionType) {
            this.actionType = actionType;
            return this;
        }

        /**
         * Strings are the only property type this stub takes, while the SDK's builder also puts
         * booleans, numbers, objects, photos and arrays.
         */
        public Builder putString(String key, String value) {
            properties.putString(key, value);
            return this;
        }

        @Override
        public ShareOpenGraphAction build() {
            return new ShareOpenGraphAction(this);
        }

        @Override
        public Builder readFrom(ShareOpenGraphAction model) {
            if (model != null) {
                actionType = model.actionType;
                properties.putAll(model.properties);
            }
            return this;
        }
    }
}
