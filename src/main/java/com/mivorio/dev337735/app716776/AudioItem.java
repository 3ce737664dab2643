/*
 * An empty Parcelable: writeToParcel writes nothing, and CREATOR returns a fresh instance without
 * reading from the parcel, so a round trip carries no state.
 */
package com.mivorio.dev337735.app716776;

public final class AudioItem implements android.os.Parcelable
{
    public static final android.os.Parcelable.Creator<AudioItem> CREATOR = new android.os.Parcelable.Creator<AudioItem>()
    {
        public final AudioItem createFromParcel(android.os.Parcel parcel)
        {
            return new AudioItem();
        }

        public final AudioItem[] newArray(int size)
        {
            return new AudioItem[size];
        }
    };

    /**
     * Private, so new instances come only from CREATOR.
     */
    private AudioItem()
    {
    }

    public final int describeContents()
    {
        return 0;
    }

    public final void writeToParcel(android.os.Parcel parcel, int flags)
    {
    }

}
