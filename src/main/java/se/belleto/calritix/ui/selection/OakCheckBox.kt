/*
 * A checkbox row: a vertical LinearLayout wraps an inner AppCompatCheckBox, and a click anywhere
 * on the row toggles it. The inner checkbox's changes are forwarded to an optional listener. Init
 * applies the XML text, enabled and checked attributes, then takes focus off the row, so focus and
 * content descriptions belong to the inner checkbox. Children do not save into the shared state
 * container; their hierarchy state and the enabled flag are packed into this view's own SavedState
 * instead. As a result, identical child ids across several instances cannot overwrite each other.
 */
package se.belleto.calritix.ui.selection

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatCheckBox
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.accessibility.setEnabledForAccessibility

class OakCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Assigned only after inflation in init; the View constructor may call setContentDescription
     * earlier, which is why that override checks isInitialized.
     */
    lateinit var checkBox: AppCompatCheckBox
    // Content description received before the check box has been inflated
    private var pendingContentDescription: CharSequence? = null
    /**
     * Receives every check change of the inner checkbox, except changes made through
     * setCheckedWithOutCheckedChangeCallback.
     */
    var checkedChangeListener: CompoundButton.OnCheckedChangeListener? = null
    /**
     * Kept beside the checkbox text so onRestoreInstanceState can apply it again; it is not
     * written to SavedState.
     */
    var checkBoxLabel: CharSequence? = null

    init {
        orientation = VERTICAL
        inflate(context, R.layout.oak_checkbox_layout, this)
        checkBox = findViewById(R.id.oak_checkbox_layout_checkbox)

        attrs?.let { set ->
            val typedArray = context.obtainStyledAttributes(set, R.styleable.OakCheckBox)
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            setLabel(typedArray.getText(R.styleable.OakCheckBox_android_text))
            // This assignment goes through the empty setFocusable override below, so it does not
            // change the row.
            isFocusable = typedArray.getBoolean(R.styleable.OakCheckBox_android_focusable, true)
            isEnabled = typedArray.getBoolean(R.styleable.OakCheckBox_android_enabled, true)
            // This runs before this view is attached as the checkbox's listener, so the initial
            // XML value triggers no callback.
            setChecked(typedArray.getBoolean(R.styleable.OakCheckBox_android_checked, false))

            typedArray.recycle()
        }

        // Calling super bypasses the empty override so the row itself stops taking focus.
        super.setFocusable(false)
        checkBox.setOnCheckedChangeListener(this)
        setOnClickListener(this)

        // Now that checkBox exists, a description captured during construction is forwarded to it
        // through the override.
        pendingContentDescription?.let {
            contentDescription = it
            pendingContentDescription = null
        }
    }

    /**
     * Children skip the shared container in both directions; their state travels inside SavedState
     * instead.
     */
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) =
        dispatchThawSelfOnly(container)

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) =
        dispatchFreezeSelfOnly(container)

    fun setLabel(@StringRes labelId: Int) {
        resources.getText(labelId).let {
            checkBoxLabel = it
            checkBox.text = it
        }
    }

    fun setLabel(label: CharSequence?) {
        checkBoxLabel = label
        checkBox.text = label
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        checkedChangeListener?.onCheckedChanged(buttonView, isChecked)
    }

    override fun onClick(button: View?) {
        handleClick()
    }

    /**
     * Each child is restored from the private hierarchyState, then the current label is reapplied.
     * Assigning isEnabled also updates the checkbox's accessibility state through setEnabled.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        state.let {
            if (it is SavedState) {
                val savedState = it

                super.onRestoreInstanceState(savedState.superState)

                for (i in 0 until childCount) {
                    getChildAt(i).restoreHierarchyState(savedState.hierarchyState)
                }

                setLabel(checkBoxLabel)
                isEnabled = savedState.enabledState
            } else {
                super.onRestoreInstanceState(state)
            }
        }
    }

    /**
     * Each child writes into a fresh SparseArray keyed by its own id, so the array belongs to this
     * instance only.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val savedState = SavedState(super.onSaveInstanceState())
        savedState.hierarchyState = SparseArray()

        for (i in 0 until childCount) {
            getChildAt(i).saveHierarchyState(savedState.hierarchyState)
        }

        savedState.enabledState = isEnabled
        return savedState
    }

    fun setChecked(isCheckboxChecked: Boolean) {
        checkBox.isChecked = isCheckboxChecked
    }

    /**
     * Detaching this view as listener around the change means neither onCheckedChanged nor
     * checkedChangeListener sees it.
     */
    fun setCheckedWithOutCheckedChangeCallback(isCheckboxChecked: Boolean) {
        checkBox.setOnCheckedChangeListener(null)
        setChecked(isCheckboxChecked)
        checkBox.setOnCheckedChangeListener(this)
    }

    /**
     * Descriptions go to the inner checkbox, not the row; before inflation they are held in
     * pendingContentDescription.
     */
    override fun setContentDescription(contentDescription: CharSequence?) {
        if (!::checkBox.isInitialized) {
            this.pendingContentDescription = contentDescription
        } else {
            checkBox.contentDescription = contentDescription
        }
    }

    /**
     * The checkbox mirrors the flag for accessibility, and handleClick reads the row's flag, so a
     * disabled row ignores clicks.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        checkBox.setEnabledForAccessibility(enabled)
    }

    /**
     * Empty, so only super.setFocusable in init changes the row's focusability.
     */
    override fun setFocusable(focusable: Boolean) {}

    fun setOnCheckedChangeListener(onCheckedChangeListener: CompoundButton.OnCheckedChangeListener) {
        checkedChangeListener = onCheckedChangeListener
    }

    /**
     * Toggling isChecked fires the checkbox's change listener, which is how row clicks reach
     * checkedChangeListener.
     */
    private fun handleClick() {
        if (isEnabled) {
            checkBox.isChecked = !checkBox.isChecked
        }
    }

    /**
     * Written as superclass state, then the sparse array, then one byte for the enabled flag;
     * readers must follow that order.
     */
    class SavedState : BaseSavedState {
        var hierarchyState: SparseArray<Parcelable>? = null
        var enabledState: Boolean = true

        constructor(savedState: Parcelable) : super(savedState)
        constructor(parcel: Parcel) : super(parcel)

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeSparseArray(hierarchyState as SparseArray<out Any>?)
            out.writeByte(if (enabledState) 1.toByte() else 0.toByte())
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.ClassLoaderCreator<SavedState> {
                // This variant reads only the superclass part, leaving hierarchyState null and
                // enabledState true.
                override fun createFromParcel(parcel: Parcel): SavedState? {
                    val savedState = SavedState(parcel)
                    savedState.enabledState = true
                    return savedState
                }

                override fun createFromParcel(
                    parcel: Parcel,
                    loader: ClassLoader
                ): SavedState? {
                    // The order matches writeToParcel: the sparse array is read with the given
                    // loader, then any non-zero byte means enabled.
                    val savedState = SavedState(parcel)
                    savedState.enabledState = true
                    savedState.hierarchyState = parcel.readSparseArray(loader)
                    savedState.enabledState = parcel.readByte().toInt() != 0
                    return savedState
                }

                override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
            }
        }
    }
}
