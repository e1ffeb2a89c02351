package se.belleto.calritix.uicomponent.model;

import android.content.Context;

/**
 * An entry of a horizontal picker: its value and how it reads, selected or not.
 */
public abstract class BelletoHorizontalPickerItem<S> {

    private final Object value;

    public BelletoHorizontalPickerItem(Object value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public S getValue() {
        return (S) value;
    }

    /** The text shown for the value; the selected entry may read longer than the others. */
    public abstract String getDisplayText(Context context, Object value, boolean isSelected);
}
