// Stand-in for Facebook's ShareOpenGraphContent (absent from facebook-share 16.0.0): share content made of an OpenGraph action and the property to preview.
package com.facebook.share.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This stub has no getters for the action or the preview property name, unlike the SDK, which
 * offers getAction and getPreviewPropertyName.
 */
public final class ShareOpenGraphContent extends ShareContent<ShareOpenGraphContent, ShareOpenGraphContent.Builder> {

    private final ShareOpenGraphAction action;
    private final String previewPropertyName;

    private ShareOpenGraphContent(Builder builder) {
        super(builder);
        action = builder.action;
        previewPropertyName = builder.previewPropertyName;
    }

    ShareOpenGraphContent(Parcel parcel) {
        super(parcel);
        action = parcel.readParcelable(ShareOpenGraphAction.class.getClassLoader());
        previewPropertyName = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeParcelable(action, 0);
        out.writeString(previewPropertyName);
    }

    public static final Parcelable.Creator<ShareOpenGraphContent> CREATOR = new Parcelable.Creator<ShareOpenGraphContent>() {
        @Override
        public ShareOpenGraphContent createFromParcel(Parcel source) {
            return new ShareOpenGraphContent(source);
        }

        @Override
        public ShareOpenGraphContent[] newArray(int size) {
            return new ShareOpenGraphContent[size];
        }
    };

    public static final class Builder extends ShareContent.Builder<ShareOpenGraphContent, Builder> {
        private ShareOpenGraphAction action;
        private String previewPropertyName;

        public Builder setAction(ShareOpenGraphAction action) {
            this.action = action == null ? null : new ShareOpenGraphAction.Builder().readFrom(action).build();
            return this;
        }

        public Builder setPreviewPropertyName(String previewPropertyName) {
            this.previewPropertyName = previewPropertyName;
            return this;
        }

        @Override
        public ShareOpenGraphContent build() {
            return new ShareOpenGraphContent(this);
        }

        @Override
        public Builder readFrom(ShareOpenGraphContent model) {
            if (model == null) {
                return this;
            }
            return super.readFrom(model).setAction(model.action).setPreviewPropertyName(model.previewPropertyName);
        }
    }
}
