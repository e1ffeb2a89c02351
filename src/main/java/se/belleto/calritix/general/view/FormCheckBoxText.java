/*
 * A form row inflated from form_checkbox_text, made of a checkbox with a label, an optional
 * expandable help text and an error line, all configured from styled attributes in the
 * constructor. A click on the row goes to onClick, which clears the error, toggles the checkbox
 * when toggleOnClick is set, and then forwards to checkBoxClickListener. errorText and errorShown
 * together drive the error line, and both are saved with the children's state in SavedState.
 * Restore shows the error again only if it was visible. checkedChangeListener mirrors the listener
 * on the checkbox so it can be detached and reattached around silent updates.
 */
package se.belleto.calritix.general.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.BelletoOnClickListener;
import se.belleto.calritix.ui.error.OakErrorView;
import se.belleto.calritix.ui.utils.OakText;

public class FormCheckBoxText extends RelativeLayout implements View.OnClickListener, OakErrorView {

    public final boolean toggleOnClick;
    public final AppCompatCheckBox checkBox;
    public CompoundButton.OnCheckedChangeListener checkedChangeListener;
    public View.OnClickListener checkBoxClickListener;
    public CharSequence errorText;
    public final TextView errorView;
    public final TextView label;
    public boolean errorShown;

    public FormCheckBoxText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflate view
        View rootView = View.inflate(context, R.layout.form_checkbox_text, this);

        // The styleable is read by index: 4 label, 0 bold flag, 1 toggle on click (default true),
        // 2 error text and 3 help text; these indices must match the FormCheckBoxText styleable.
        TypedArray a = getContext().obtainStyledAttributes(attrs, se.belleto.calritix.lib.olduilib.R.styleable.FormCheckBoxText);

        String labelText = a.getString(4);
        boolean boldLabel = a.getBoolean(0, false);

        toggleOnClick = a.getBoolean(1, true);
        errorText = a.getString(2);
        String helpAreaText = a.getString(3);

        // The help button is made visible and wired only when the help text is non-empty.
        if (!TextUtils.isEmpty(helpAreaText)) {
            final TextView helpArea = (TextView) rootView.findViewById(R.ViewIds.form_checkbox_text_help_area);
            helpArea.setText(helpAreaText);

            final View helpButton = rootView.findViewById(R.ViewIds.form_checkbox_text_help_button);
            helpButton.setVisibility(View.VISIBLE);

            InstrumentationCallbacks.q(helpButton, new BelletoOnClickListener() {
                @Override
                public void onViewClicked(View view) {
                    // isShown is read before the change, so each click flips the help area between
                    // GONE and VISIBLE; the button's selected state then follows the new
                    // visibility, and any shown error is hidden.
                    helpArea.setVisibility(helpArea.isShown() ? View.GONE : View.VISIBLE);
                    helpButton.setSelected(helpArea.isShown());
                    setErrorState(false);
                }
            });
        }

        label = (TextView) rootView.findViewById(R.ViewIds.form_checkbox_text);
        // Label text and the bold typeface are applied only when the layout supplies the label
        // view.
        if (label != null) {
            label.setText(labelText);
            if (boldLabel) {
                label.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }

        errorView = (TextView) rootView.findViewById(R.ViewIds.form_error_text);

        checkBox = (AppCompatCheckBox) rootView.findViewById(R.ViewIds.form_checkbox_text_checkbox);
        // The row is passed to InstrumentationCallbacks.q as both the view and the
        // View.OnClickListener, and its onClick does the toggling.
        InstrumentationCallbacks.q(this, this);

        // Returns the TypedArray for reuse; attributes cannot be read from it after this line.
        a.recycle();
    }

    public void setLabel(CharSequence label) {
        this.label.setText(label);
    }

    public void setLabel(int resId) {
        label.setText(resId);
    }

    public CharSequence getLabel() {
        return label.getText();
    }

    /**
     * Detaches the listener so the change is silent, then reattaches checkedChangeListener; a
     * listener set directly on getCheckBox() rather than through setOnCheckedChangeListener would
     * be replaced here.
     */
    public void setCheckedWithOutCheckedChangeCallback(boolean isChecked) {
        checkBox.setOnCheckedChangeListener(null);
        setChecked(isChecked);
        checkBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabled state is pushed down to the checkbox and label, while onClick checks the row's
        // own isEnabled.
        checkBox.setEnabled(enabled);
        label.setEnabled(enabled);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkBox.setOnCheckedChangeListener(listener);
        // Stored so setCheckedWithOutCheckedChangeCallback can restore it after a silent update.
        checkedChangeListener = listener;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    /**
     * Called from onClick after the row's own toggle, so it sees the new checked state.
     */
    public void setCheckBoxOnClickListener(View.OnClickListener checkBoxClickListener) {
        this.checkBoxClickListener = checkBoxClickListener;
    }

    public void setChecked(boolean isChecked) {
        checkBox.setChecked(isChecked);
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
        setErrorText(getContext().getText(resId));
    }

    public void setErrorText(@NonNull OakText errorText) {
        // A nonzero resId is resolved and used; otherwise the literal text is stored, possibly
        // null.
        if (errorText.resId != 0) {
            setErrorText(errorText.resId);
        } else {
            this.errorText = errorText.text;
        }
    }

    @Override
    public final boolean isErrorState() {
        // Reflects the last value passed to setErrorState, whether or not errorText is set.
        return errorShown;
    }

    @Override
    public void setErrorState(boolean isErrorState) {
        // With null errorText the error line is still made visible, showing whatever text it
        // already holds.
        if (isErrorState && this.errorText != null) {
            errorView.setText(this.errorText);
        }
        errorView.setVisibility(isErrorState ? View.VISIBLE : View.GONE);

        // errorShown follows the last requested state; the comparison only skips a write of the
        // same value.
        if (isErrorState != this.errorShown) {
            this.errorShown = isErrorState;
        }
    }

    @Override
    public final void dispatchSaveInstanceState(SparseArray container) {
        // Freezes only this view so the children's ids do not collide in the shared container;
        // their state is carried in SavedState instead.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    public final void dispatchRestoreInstanceState(SparseArray container) {
        dispatchThawSelfOnly(container);
    }

    public final void onClick(View view) {
        // A disabled row ignores clicks entirely, including the external click listener.
        if (isEnabled()) {
            setErrorState(false);
            if (toggleOnClick) {
                // Toggling through the checkbox triggers its OnCheckedChangeListener, unlike
                // setCheckedWithOutCheckedChangeCallback.
                checkBox.setChecked(!checkBox.isChecked());
            }

            View.OnClickListener listener = this.checkBoxClickListener;
            if (listener != null) {
                listener.onClick(view);
            }
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        SparseArray viewStateArray = new SparseArray();

        for (int i = 0, l = getChildCount(); i < l; i++) {
            View child = getChildAt(i);
            child.saveHierarchyState(viewStateArray);
        }

        Parcelable superState = super.onSaveInstanceState();
        CharSequence errorText = this.errorText;
        // The current errorShown flag is saved, so a visible error is shown again after restore.
        boolean errorState = errorShown;
        SavedState ss = new SavedState(superState);
        ss.viewStates = viewStateArray;
        ss.errorText = errorText;
        ss.errorState = errorState;
        return ss;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        FormCheckBoxText.SavedState ss = (FormCheckBoxText.SavedState) state;
        // Each child reads its state back by view id from the array filled in onSaveInstanceState.
        for (int i = 0, l = getChildCount(); i < l; i++) {
            View child = getChildAt(i);
            child.restoreHierarchyState(ss.viewStates);
        }

        this.errorText = ss.errorText;
        // errorText is restored first, so setErrorState can put it into the error line; a hidden
        // error is left hidden.
        if (ss.errorState) {
            setErrorState(true);
        }
        super.onRestoreInstanceState(ss.getSuperState());
    }

    /**
     * Parcel order is super state, the children's sparse array, the error text, then one flag
     * byte, and writing and reading must match.
     */
    public static class SavedState extends BaseSavedState {
        public SparseArray viewStates;
        public CharSequence errorText;
        public boolean errorState;

        public static final ClassLoaderCreator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return this.createFromParcel(in, FormCheckBoxText.class.getClassLoader());
            }

            public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                SavedState ss = new SavedState(in);
                ss.viewStates = in.readSparseArray(loader);
                ss.errorText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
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
}
