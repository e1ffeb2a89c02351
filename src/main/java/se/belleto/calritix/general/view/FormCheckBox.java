/*
 * A RelativeLayout form checkbox that stores an error message and optional change and help-area
 * listeners. It keeps its children's view state together with that message across save and
 * restore. dispatchSaveInstanceState and dispatchRestoreInstanceState handle only this view.
 * onSaveInstanceState gathers each child's hierarchy state into one SparseArray and packs it into
 * a SavedState with the error text. onRestoreInstanceState hands that array back to every child
 * and then reapplies the stored text before restoring the superclass state.
 */
package se.belleto.calritix.general.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.BelletoOnClickListener;
import se.belleto.calritix.ui.error.OakErrorView;
import se.belleto.calritix.ui.utils.OakText;

public class FormCheckBox extends RelativeLayout implements CompoundButton.OnCheckedChangeListener, OakErrorView {

    public static final int initialValue = 0;
    /**
     * Message for the error state, or null when none is set; it is carried through SavedState.
     */
    public CharSequence errorText;
    public FormCheckBox.OnFormCheckBoxChangedListener changeListener;
    public FormCheckBox.OnHelpAreaButtonClickedListener helpAreaListener;

    public void setOnFormCheckBoxChangedListener(FormCheckBox.OnFormCheckBoxChangedListener listener) {
        changeListener = listener;
    }

    public void setOnHelpAreaButtonClickedListener(FormCheckBox.OnHelpAreaButtonClickedListener listener) {
        helpAreaListener = listener;
    }

    public void setChecked(boolean checked) {
        throw null;
    }

    public void setText(@StringRes int text) {
        // Resolves the string resource through the context and reuses the String overload.
        setText(getContext().getString(text));
    }

    public void setText(String text) {
        // A null text leaves the label and its click handling untouched.
        if (text != null) {
            TextView textView = (TextView) findViewById(R.ViewIds.form_checkbox_text);
            textView.setText(text);
            // The label and a listener are passed to InstrumentationCallbacks.q; the listener's
            // onViewClicked acts only while isEnabled() is true.
            InstrumentationCallbacks.q(textView, new BelletoOnClickListener() {
                @Override
                public void onViewClicked(View view) {
                    if (isEnabled()) {
                        throw null;
                    }
                }
            });
        }
    }

    public void setHelpText(String text) {
        if (text != null) {
            throw null;
        } else {
            // With null help text, the only effect is a new layout request.
            requestLayout();
        }
    }

    public void setHelpAreaButtonText(String text) {
        text.getClass();
        throw null;
    }

    public void setEnabled(boolean enabled) {
        throw null;
    }

    @Nullable
    @Override
    public CharSequence getErrorText() {
        return this.errorText;
    }

    @Override
    public void setErrorText(CharSequence errorText) {
        this.errorText = errorText;
    }

    @Override
    public void setErrorText(int resId) {
        // getText keeps any styling stored in the resource; the result is stored through the
        // CharSequence overload.
        setErrorText(getContext().getText(resId));
    }

    public void setErrorText(@NonNull OakText errorText) {
        // OakText carries either a resource id or literal text; a nonzero resId is resolved and
        // used, otherwise the literal text is stored as it is, possibly null.
        if (errorText.resId != 0) {
            setErrorText(errorText.resId);
        } else {
            this.errorText = errorText.text;
        }
    }

    @Override
    public final boolean isErrorState() {
        return false;
    }

    @Override
    public void setErrorState(boolean isErrorState) {
        if (isErrorState && this.errorText != null) {
            throw null;
        }
        throw null;
    }

    @Override
    public final boolean isEnabled() {
        throw null;
    }

    /**
     * Parcelable bundle of the children's combined state, the error text and an error flag.
     * writeToParcel and createFromParcel must keep the same order: super state, sparse array,
     * text, then one flag byte.
     */
    public static class SavedState extends BaseSavedState {
        public SparseArray viewStates;
        public CharSequence errorText;
        public boolean errorState;

        public static final ClassLoaderCreator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                // When no loader is given, this class's own loader is used so the Parcelable
                // entries in the sparse array can be unmarshalled.
                return this.createFromParcel(in, FormCheckBox.class.getClassLoader());
            }

            public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                SavedState ss = new SavedState(in);
                ss.viewStates = in.readSparseArray(loader);
                // CHAR_SEQUENCE_CREATOR is the reading counterpart of TextUtils.writeToParcel, so
                // styled text is read back with its spans.
                ss.errorText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
                // Any nonzero byte reads as true, matching the 1 or 0 written in writeToParcel.
                ss.errorState = in.readByte() != 0;
                return ss;
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcel in) {
            super(in);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public final void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeSparseArray(this.viewStates);
            TextUtils.writeToParcel(this.errorText, dest, 0);
            dest.writeByte((byte) (this.errorState ? 1 : 0));
        }
    }

    public interface OnHelpAreaButtonClickedListener {
    }

    public interface OnFormCheckBoxChangedListener {
    }

    /**
     * Freezing only this view keeps the framework from saving the children under their ids in the
     * shared container; their state travels in SavedState.viewStates instead, so two of these rows
     * on one screen do not overwrite each other's child state.
     */
    @Override
    public final void dispatchSaveInstanceState(SparseArray container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    public final void dispatchRestoreInstanceState(SparseArray container) {
        // Counterpart of the save override; the children are restored from SavedState in
        // onRestoreInstanceState.
        dispatchThawSelfOnly(container);
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (changeListener != null) {
            throw null;
        }
    }

    protected FormCheckBox() {
        super(null);
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        // All children write into this one array keyed by their view ids, so child ids must be
        // unique inside this layout.
        SparseArray viewStateArray = new SparseArray();

        for (int i = 0, l = getChildCount(); i < l; i++) {
            View child = getChildAt(i);
            child.saveHierarchyState(viewStateArray);
        }

        Parcelable superState = super.onSaveInstanceState();
        CharSequence errorText = this.errorText;
        SavedState ss = new SavedState(superState);
        ss.viewStates = viewStateArray;
        ss.errorText = errorText;
        // The flag is stored as false, so restoring a state saved here does not call
        // setErrorState.
        ss.errorState = false;
        return ss;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // The cast expects the SavedState built in onSaveInstanceState; any other Parcelable
        // throws ClassCastException.
        FormCheckBox.SavedState ss = (FormCheckBox.SavedState) state;
        for (int i = 0, l = getChildCount(); i < l; i++) {
            View child = getChildAt(i);
            child.restoreHierarchyState(ss.viewStates);
        }

        this.errorText = ss.errorText;
        // setErrorState is called only when the saved flag is set, after errorText has been
        // restored.
        if (ss.errorState) {
            setErrorState(true);
        }
        // The superclass gets back only the state it produced, not the wrapper.
        super.onRestoreInstanceState(ss.getSuperState());
    }
}
