/*
 * Carries a label and a value string through an Android Parcel. writeToParcel writes label then
 * value, and the Parcel constructor reads them back in that same order, so the two must change
 * together.
 */
package f.a.a.c.playback;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableText implements Parcelable {
    public static final Creator<ParcelableText> CREATOR = new Creator<ParcelableText>() {
        @Override
        public ParcelableText createFromParcel(Parcel in) {
            return new ParcelableText(in);
        }

        @Override
        public ParcelableText[] newArray(int size) {
            return new ParcelableText[size];
        }
    };
    public String label;
    public String value = "";

    /**
     * Sets only the value. The label stays null until it is assigned.
     */
    public ParcelableText(String s) {
        this.value = s;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
        dest.writeString(this.value);
    }

    public ParcelableText(Parcel in) {
        label = in.readString();
        value = in.readString();
    }
}
