/*
 * Carries a button's checked flag through view state saving. It is written after the superclass
 * state as one int, and the parcel constructor reads it back in the same order.
 */
package app.ui.button;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

public final class CheckableSavedState extends AbsSavedState {
    /**
     * The creator passes the class loader to the parcel constructor when it is given one, else
     * null.
     */
    public static final Parcelable.Creator<CheckableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<CheckableSavedState>() {
        @Override
        public CheckableSavedState createFromParcel(Parcel in, ClassLoader loader) {
            return new CheckableSavedState(in, loader);
        }

        @Override
        public CheckableSavedState createFromParcel(Parcel in) {
            return new CheckableSavedState(in, null);
        }

        @Override
        public CheckableSavedState[] newArray(int size) {
            return new CheckableSavedState[size];
        }
    };
    public boolean checked;

    public CheckableSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        if (classLoader == null) {
            CheckableSavedState.class.getClassLoader();
        }
        // 1 means checked; any other value means unchecked.
        this.checked = parcel.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.checked ? 1 : 0);
    }
}
