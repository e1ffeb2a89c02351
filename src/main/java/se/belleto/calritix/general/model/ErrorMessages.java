/*
 * Holds a response's general errors and per-field errors, and can flatten either list into one
 * newline-separated string for display. It passes between Android components as a Parcelable.
 * writeToParcel writes general and then fields, and the Parcel constructor reads them back in that
 * same order, so the two must change together.
 */
package se.belleto.calritix.general.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.util.CollectionUtil;
import se.belleto.calritix.common.util.ResourcesUtil;
import se.belleto.calritix.common.util.json.Bean;

@Bean
public class ErrorMessages implements Parcelable {
    private ArrayList<GeneralError> general;
    private ArrayList<FieldError> fields;

    public ErrorMessages() {
    }

    /**
     * Field errors stay null here, so joinFieldErrors on such an instance returns null.
     */
    public ErrorMessages(ArrayList<GeneralError> general) {
        this.general = general;
        this.fields = null;
    }

    /**
     * A list that writeTypedList wrote as null comes back as null, not as an empty list.
     */
    public ErrorMessages(Parcel in) {
        general = in.createTypedArrayList(GeneralError.CREATOR);
        fields = in.createTypedArrayList(FieldError.CREATOR);
    }

    public static final Creator<ErrorMessages> CREATOR = new Creator<ErrorMessages>() {
        @Override
        public ErrorMessages createFromParcel(Parcel in) {
            return new ErrorMessages(in);
        }

        @Override
        public ErrorMessages[] newArray(int size) {
            return new ErrorMessages[size];
        }
    };

    public final ArrayList<FieldError> getFields() {
        return fields;
    }

    public final ArrayList<GeneralError> getGeneral() {
        return general;
    }

    /**
     * Returns null when there are no general errors. Otherwise it joins each entry's message with
     * "\n", using the generic unknown-error text when a message is null. A null entry adds no text
     * but can still add a separator: [A, null, B] gives "A\n\nB" and [A, null] gives "A\n", while
     * a leading null is dropped.
     */
    public final String joinGeneralErrors() {
        if (general == null || general.isEmpty()) {
            return null;
        }

        StringBuilder errorMessage = new StringBuilder();

        for (GeneralError generalError : general) {
            if (errorMessage.length() > 0) {
                errorMessage.append("\n");
            }

            if (generalError != null) {
                if (generalError.getMessage() != null) {
                    errorMessage.append(generalError.getMessage());
                } else {
                    errorMessage.append(ResourcesUtil.getString(R.string.generic_unknown_error));
                }
            }
        }

        return errorMessage.toString();
    }

    /**
     * Joins the field errors by the same rules as joinGeneralErrors, including the separators left
     * by null entries.
     */
    public final String joinFieldErrors() {
        if (CollectionUtil.isNullOrEmpty(fields)) {
            return null;
        }

        StringBuilder errorMessage = new StringBuilder();

        for (FieldError fieldError : fields) {
            if (errorMessage.length() > 0) {
                errorMessage.append("\n");
            }

            if (fieldError != null) {
                if (fieldError.getMessage() != null) {
                    errorMessage.append(fieldError.getMessage());
                } else {
                    errorMessage.append(ResourcesUtil.getString(R.string.generic_unknown_error));
                }
            }
        }

        return errorMessage.toString();
    }

    public final void setGeneral(ArrayList<GeneralError> general) {
        this.general = general;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(general);
        dest.writeTypedList(fields);
    }
}
