// Stand-in for the Android-Image-Cropper's CropImageOptions: the stand-in cropper has no settings,
// so the options only travel in the intent.
package com.theartofdev.edmodo.cropper;

import android.os.Parcel;
import android.os.Parcelable;

public class CropImageOptions implements Parcelable {
    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            return new CropImageOptions();
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };

    public CropImageOptions() {
    }

    // Without settings there is nothing to check.
    public void validate() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing; the library's options write every setting.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
