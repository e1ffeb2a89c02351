/*
 * Wraps a HorizontalRecyclerPickerView with an optional label and an error line, implementing
 * OakErrorView for the error part. Item lists, selection and the selection listener pass straight
 * to the inner picker, while the error text and flag are held here. Saving is per instance: the
 * children's states are packed into this view's SavedState rather than the shared container, and
 * are restored from it along with the error text and flag.
 */
package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.error.OakErrorView;
import se.belleto.calritix.ui.utils.OakText;
import se.belleto.calritix.uicomponent.model.BelletoHorizontalPickerItem;

/**
 * T is the item model that wraps a value of type S, and getSelectedItem returns that S.
 */
public class BelletoHorizontalPicker<T extends BelletoHorizontalPickerItem<S>, S>
    extends RelativeLayout
    implements OakErrorView
{


    public static final int DEFAULT_SELECTED_INDEX = 0;
    public final TextView errorTextView;
    public final HorizontalRecyclerPickerView recyclerPickerView;
    /**
     * Whether the error line is shown. Outside restore, only setErrorState changes it.
     */
    public boolean errorState;
    /**
     * The text to show the next time the error is shown. It may be null.
     */
    public CharSequence errorText;
    


    public BelletoHorizontalPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        View view = inflate(context, R.layout.belleto_horizontal_picker, this);
        // The error text is shown only when the error state is set; the label is hidden if absent.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, se.belleto.calritix.lib.olduilib.R.styleable.BelletoHorizontalPicker);
        recyclerPickerView = (HorizontalRecyclerPickerView)view.findViewById(R.id.belleto_horizontal_picker_horizontal_recycler_picker_view);
        errorTextView = (TextView)view.findViewById(R.id.belleto_horizontal_picker_error_text);
        errorText = typedArray.getString(se.belleto.calritix.lib.olduilib.R.styleable.BelletoHorizontalPicker_belletoHorizontalPickerA_errorText);
        String label = typedArray.getString(se.belleto.calritix.lib.olduilib.R.styleable.BelletoHorizontalPicker_belletoHorizontalPickerB_label);
        // Without the label attribute, the label keeps the visibility it has in the layout.
        if (label != null)
        {
            BelletoTextView labelView = (BelletoTextView)findViewById(R.id.belleto_horizontal_picker_label);
            labelView.setText(label);
            labelView.setVisibility(View.VISIBLE);
        }
        typedArray.recycle();
    }

    /**
     * Restores only this view's own entry. Children are restored from SavedState in
     * onRestoreInstanceState, so two pickers whose children share ids do not overwrite each
     * other's state.
     */
    @Override
    public final void dispatchRestoreInstanceState(SparseArray container)
    {
        super.dispatchThawSelfOnly(container);

    }

    /**
     * The matching save side: children are not written to the container by their ids.
     */
    @Override
    public final void dispatchSaveInstanceState(SparseArray container)
    {
        super.dispatchFreezeSelfOnly(container);
    }

    @Override
    @Nullable
    public CharSequence getErrorText()
    {
        return errorText;
    }

    public S getSelectedItem()
    {
        // An unchecked cast of the inner picker's value to S.
        return (S) recyclerPickerView.getSelectedValue();
    }

    public int getSelectedItemIndex()
    {
        return recyclerPickerView.getSelectedIndex();
    }

    @Override
    public final boolean isErrorVisible()
    {
        return errorState;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable parcelable)
    {
        SavedState state = (SavedState)parcelable;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).restoreHierarchyState(state.hierarchyState);
        }
        errorText = state.errorText;
        // Only a saved true is applied. A saved false leaves the current error state as it is.
        if (state.errorState) {
            setErrorState(true);
        }
        // The parent class receives its own unwrapped state.
        super.onRestoreInstanceState(state.getSuperState());
    }

    @Override
    public final Parcelable onSaveInstanceState()
    {
        SparseArray<Parcelable> childrenStates = new SparseArray<>();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).saveHierarchyState(childrenStates);
        }
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.hierarchyState = childrenStates;
        savedState.errorText = errorText;
        savedState.errorState = errorState;
        return savedState;
    }

    @Override
    public void setErrorState(boolean errorShown)
    {
        // The shown text is replaced only when showing with a non-null errorText. Otherwise the
        // error view keeps whatever text it held before, and hiding also leaves the text in place.
        if (errorShown && errorText != null)
        {
            errorTextView.setText(errorText);
        }
        int visibility;
        if (errorShown)
        {
            visibility = VISIBLE;
        } else
        {
            visibility = GONE;
        }
        errorTextView.setVisibility(visibility);

        if (errorShown != errorState) {
            errorState = errorShown;
        }
    }

    @Override
    public void setErrorText(CharSequence text)
    {
        // Stores the text only. It reaches the screen on the next setErrorState(true).
        errorText = text;
    }

    @Override
    public void setErrorText(int textRes)
    {
        setErrorText(getContext().getText(textRes));
    }

    public void setErrorText(@NonNull OakText oakText)
    {
        // A non-zero resource id wins over the plain text. With 0, the text from oakText is stored
        // as it is.
        int textRes = oakText.getTextRes();
        if (textRes != 0)
        {
            setErrorText(textRes);
            return;
        } else
        {
            errorText = oakText.getText();
            return;
        }
    }

    public void setItems(List<T> list)
    {
        recyclerPickerView.setItems(list);
    }

    public void setListener(HorizontalRecyclerPickerView.OnSelectedListener<S> listener)
    {
        recyclerPickerView.setListener(listener);
    }

    /**
     * Passed straight to the inner picker, with no range check here.
     */
    public void setSelectedIndex(int index)
    {
        recyclerPickerView.setSelectedIndex(index);
    }

    /**
     * After the super state, the parcel holds the child state array, then the error text through
     * TextUtils, then the error flag as one byte. writeToParcel and createFromParcel must keep
     * this order.
     */
    public static class SavedState extends android.view.View.BaseSavedState
    {
        public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>()
        {
            @Override
            public final SavedState createFromParcel(Parcel parcel)
            {
                // Falls back to this class's loader to read the child states.
                return createFromParcel(parcel, BelletoHorizontalPicker.class.getClassLoader());
            }

            @Override
            public final SavedState createFromParcel(Parcel parcel, ClassLoader loader)
            {
                SavedState savedState = new SavedState(parcel);
                savedState.hierarchyState = parcel.readSparseArray(loader);
                savedState.errorText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
                savedState.errorState = parcel.readByte() != 0;
                return savedState;
            }

            @Override
            public final SavedState[] newArray(int size)
            {
                return new SavedState[size];
            }
        };
        public SparseArray hierarchyState;
        public CharSequence errorText;
        public boolean errorState;

        @Override
        public final void writeToParcel(Parcel parcel, int flags)
        {
            super.writeToParcel(parcel, flags);
            parcel.writeSparseArray(hierarchyState);
            TextUtils.writeToParcel(errorText, parcel, 0);
            byte errorStateByte;
            if (errorState)
            {
                errorStateByte = 1;
            } else
            {
                errorStateByte = 0;
            }
            parcel.writeByte(errorStateByte);
        }

        public SavedState(Parcel parcel)
        {
            super(parcel);
        }

        public SavedState(Parcelable superState)
        {
            super(superState);
        }
    }

}
