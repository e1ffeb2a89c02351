/*
 * Carries an error's code and message as a Parcelable and can also be made from a message alone.
 * CREATOR rebuilds each instance through the parcel constructor, so that constructor must read
 * exactly what writeToParcel writes.
 */
package se.belleto.calritix.general.model;

import android.os.Parcel;
import android.os.Parcelable;

import se.belleto.calritix.common.util.json.Bean;

/**
 * One error of a response that belongs to no single field: a code and a message to show.
 */
@Bean
public class GeneralError implements Parcelable {
    private String code;
    private String message;

    public GeneralError() {
    }

    /**
     * The code stays null here, so getCode returns null for an error built this way.
     */
    public GeneralError(String message) {
        this.message = message;
    }

    /**
     * Reads code, then message, as writeToParcel writes them; in any other order the two strings
     * would swap.
     */
    public GeneralError(Parcel in) {
        code = in.readString();
        message = in.readString();
    }

    public static final Creator<GeneralError> CREATOR = new Creator<GeneralError>() {
        @Override
        public GeneralError createFromParcel(Parcel in) {
            return new GeneralError(in);
        }

        @Override
        public GeneralError[] newArray(int size) {
            return new GeneralError[size];
        }
    };

    public final String getCode() {
        return code;
    }

    public final String getMessage() {
        return message;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(message);
    }
}
