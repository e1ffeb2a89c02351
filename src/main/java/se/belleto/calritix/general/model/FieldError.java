package se.belleto.calritix.general.model;

import android.os.Parcel;
import android.os.Parcelable;

import se.belleto.calritix.common.util.json.Bean;

/**
 * One error of a response that belongs to an input field: the field's name, a code and a message.
 */
@Bean
public class FieldError implements Parcelable {
    private String field;
    private String code;
    private String message;

    public FieldError() {
    }

    public FieldError(Parcel in) {
        field = in.readString();
        code = in.readString();
        message = in.readString();
    }

    public static final Creator<FieldError> CREATOR = new Creator<FieldError>() {
        @Override
        public FieldError createFromParcel(Parcel in) {
            return new FieldError(in);
        }

        @Override
        public FieldError[] newArray(int size) {
            return new FieldError[size];
        }
    };

    public final String getField() {
        return field;
    }

    /** The same as getField, for callers that name it so. */
    public final String getFieldName() {
        return field;
    }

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
        dest.writeString(field);
        dest.writeString(code);
        dest.writeString(message);
    }
}
