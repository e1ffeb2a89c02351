/*
 * Builds a form picker row: a vertical layout with an optional title, a clickable bordered area
 * holding label, secondary, third, value and sub-value lines plus an arrow, and an error message
 * below. The text setters end in setTextAndRefresh or setTitleText, which change the view and then
 * rebuild one combined content description on the clickable area, so a screen reader reads the row
 * as a single item. Error state is the errorActive flag; setErrorState recolours label and value,
 * informs the error message view and refreshes the description, while changing the text of any
 * line clears an active error. Clicks and instance state are routed by hand: clicks go from the
 * inner area to clickListener, and child view state is kept inside SavedState.
 */
package se.belleto.calritix.ui.picker

import android.content.Context
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.accessibility.AccessibilityEvent
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import se.sparbankerna.calritix.R
import se.belleto.calritix.oldstartpage.SparseArrayParcelReader
import se.belleto.calritix.ui.databinding.OakPickerBinding
import se.belleto.calritix.ui.databinding.OakPickerLayoutBinding
import se.belleto.calritix.ui.error.OakErrorView
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.accessibility.ErrorFocusable
import se.belleto.calritix.ui.utils.accessibility.setAccessibilityClassName
import se.belleto.calritix.ui.utils.accessibility.setEnabledState
import se.belleto.calritix.ui.utils.setTextOrHide

class OakPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs, 0), OakErrorView, ErrorFocusable {

    /**
     * Reports the errorActive flag, not whether the error message view is actually shown.
     */
    override val isErrorVisible: Boolean get() = errorActive

    /**
     * Holds the whole picker's state, including its children's states, because the picker keeps
     * the framework from saving the children by itself.
     */
    class SavedState : BaseSavedState {

        /**
         * Keyed by the children's view ids and filled by saveHierarchyState in
         * onSaveInstanceState; null until then.
         */
        var childStates: SparseArray<Parcelable?>? = null
        var enabledState = false
        var errorState = false
        var errorText: CharSequence? = null
        var contentDescription: CharSequence? = null

        constructor(superState: Parcelable?): super(superState)
        constructor(parcel: Parcel) : super(parcel)

        @Suppress("DEPRECATION")
        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeSparseArray(childStates)
            dest.writeByte(if (enabledState) 1 else 0)
            dest.writeByte(if (errorState) 1 else 0)
            TextUtils.writeToParcel(errorText, dest, flags)
            TextUtils.writeToParcel(contentDescription, dest, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.ClassLoaderCreator<SavedState> = object : Parcelable.ClassLoaderCreator<SavedState> {
                override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)

                override fun createFromParcel(parcel: Parcel): SavedState = SavedState(parcel)

                // Reads the remaining fields after the Parcel constructor has taken the super
                // state, in the order writeToParcel wrote them.
                override fun createFromParcel(parcel: Parcel, loader: ClassLoader) = SavedState(parcel).apply {
                    // On API 33 and up, where Parcel.readSparseArray(ClassLoader) is deprecated,
                    // reading goes through SparseArrayParcelReader.
                    childStates = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        SparseArrayParcelReader.readSparseArray(parcel, loader)
                    } else {
                        @Suppress("DEPRECATION")
                        parcel.readSparseArray(loader)
                    }
                    // Each Boolean travels as one byte; any non-zero byte reads as true.
                    enabledState = parcel.readByte().toInt() != 0
                    errorState = parcel.readByte().toInt() != 0
                    errorText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)
                    contentDescription = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)
                }
            }
        }
    }

    /**
     * Caller-set description; when null, updateContentDescription falls back to
     * defaultContentDescription.
     */
    private var contentDescription: CharSequence? = null

    /**
     * Outer layout: title, border, error message and the clickable area.
     */
    private val layoutBinding: OakPickerLayoutBinding

    /**
     * Inner clickable area with the text lines, value container and arrow; its root carries the
     * click listener, focus and the combined content description.
     */
    val binding: OakPickerBinding

    /**
     * Receives the clicks forwarded from the clickable area; setOnClickListener stores into this
     * field instead of attaching to the picker.
     */
    var clickListener: OnClickListener? = null

    /**
     * Joins visible, non-empty texts with ", " in the order title, label, value, sub-value,
     * secondary, third; e.g. a hidden title, label "From" and value "Savings" give "From,
     * Savings", and with nothing visible the result is an empty string.
     */
    private val defaultContentDescription: String
        get() = with(binding) {
            val texts = mutableListOf<CharSequence>()

            if (layoutBinding.title.isVisible && !layoutBinding.title.text.isNullOrEmpty()) {
                texts.add(layoutBinding.title.text)
            }

            if (firstLine.isVisible && !firstLine.text.isNullOrEmpty()) {
                texts.add(firstLine.text)
            }

            if (value.isVisible && !value.text.isNullOrEmpty()) texts.add(value.text)
            if (subValue.isVisible && !subValue.text.isNullOrEmpty()) texts.add(subValue.text)
            if (secondLine.isVisible && !secondLine.text.isNullOrEmpty()) texts.add(secondLine.text)
            if (thirdLine.isVisible && !thirdLine.text.isNullOrEmpty()) texts.add(thirdLine.text)

            return@with texts.joinToString()
        }

    /**
     * Only setErrorState and onRestoreInstanceState change it.
     */
    var errorActive = false
        private set

    private fun setTextAndRefresh(textView: AppCompatTextView, newValue: CharSequence?) {

        // A change of text while in error clears the error, so a new selection removes the error
        // colouring; setting text that is equal to the current one keeps it.
        if (newValue != textView.text && errorActive) {
            setErrorState(false)
        }

        textView.setTextOrHide(newValue)

        // Rebuilt after the text change because the default description depends on which lines are
        // visible and what they say.
        updateContentDescription(contentDescription)
    }

    /**
     * Puts the error first: with the error message visible reading "Required", no custom
     * description, label "From" and value "Savings", the result is "Required, From, Savings". The
     * error's own contentDescription is preferred over its visible text.
     */
    private fun updateContentDescription(description: CharSequence?) {

        binding.root.contentDescription = buildList<CharSequence> {

            if (layoutBinding.errorMessage.isVisible) {
                add(layoutBinding.errorMessage.contentDescription ?: layoutBinding.errorMessage.text)
            }

            add(description ?: defaultContentDescription)
        }.joinToString()
    }

    private fun updateValueVisibility() {
        with(binding) {
            // The container hides only when both value and sub-value are hidden, so the setters of
            // those two call this after changing text.
            valueContainer.isVisible = value.isVisible || subValue.isVisible
        }
    }

    // Child views are saved and restored through SavedState instead.
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable?>) {
        // Every picker inflates the same layout, so two pickers on one screen have children with
        // equal ids that would overwrite each other in the shared container.
        dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable?>) {
        dispatchThawSelfOnly(container)
    }

    override fun onSaveInstanceState(): Parcelable {
        return SavedState(super.onSaveInstanceState() as Parcelable).also {
            it.childStates = SparseArray<Parcelable?>().apply {
                // Each child writes its subtree into this picker's own array, so ids need to be
                // unique only within one picker.
                repeat(childCount) { getChildAt(it).saveHierarchyState(this) }
            }
            it.enabledState = isEnabled
            it.errorState = errorActive
            it.errorText = layoutBinding.errorMessage.text
            it.contentDescription = contentDescription
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }

        // The super state goes up before the picker's own fields are applied.
        super.onRestoreInstanceState(state.superState)

        repeat(childCount) { getChildAt(it).restoreHierarchyState(state.childStates) }

        // Assigned directly; the closing setErrorState call applies colours, the error message
        // flag and the description for it.
        errorActive = state.errorState
        // Goes through the setEnabled override, so the enabled state reaches the inner views too.
        isEnabled = state.enabledState
        layoutBinding.errorMessage.errorText = OakText(state.errorText)
        // Set on the field without the setter; the closing setErrorState call rebuilds the
        // description from it.
        contentDescription = state.contentDescription

        setErrorState(errorActive)
    }

    val labelText: String
        get() = binding.firstLine.text.toString()

    fun setLabelText(mainText: OakText) = setLabelText(mainText.resolveText(context))

    fun setLabelText(@StringRes mainTextRes: Int) = setLabelText(resources.getText(mainTextRes))

    /**
     * The label goes to firstLine, which setErrorState colours together with the value.
     */
    fun setLabelText(mainText: CharSequence?) = setTextAndRefresh(binding.firstLine, mainText)

    fun setLabelTextMaxLines(maxLines: Int) {
        binding.firstLine.maxLines = maxLines
    }

    val secondaryText: String
        get() = binding.secondLine.text.toString()

    fun setSecondaryText(secondaryText: OakText?) = setSecondaryText(secondaryText?.resolveText(context))

    fun setSecondaryText(@StringRes secondaryTextRes: Int) =
        setSecondaryText(resources.getText(secondaryTextRes))

    fun setSecondaryText(secondaryText: CharSequence?) =
        setTextAndRefresh(binding.secondLine, secondaryText)

    fun setSecondaryTextMaxLines(maxLines: Int) {
        binding.secondLine.maxLines = maxLines
    }

    val thirdText: String
        get() = binding.thirdLine.text.toString()

    fun setThirdText(thirdText: OakText?) = setThirdText(thirdText?.resolveText(context))

    fun setThirdText(@StringRes thirdTextRes: Int) = setThirdText(resources.getText(thirdTextRes))

    fun setThirdText(thirdText: CharSequence?) =
        setTextAndRefresh(binding.thirdLine, thirdText)

    fun setThirdTextMaxLines(maxLines: Int) {
        binding.thirdLine.maxLines = maxLines
    }

    val valueText: String
        get() = binding.value.text.toString()

    fun setValueText(valueText: OakText?) = setValueText(valueText?.resolveText(context))

    fun setValueText(@StringRes valueTextRes: Int) = setValueText(resources.getText(valueTextRes))

    fun setValueText(valueText: CharSequence?) {
        // The text is set first so updateValueVisibility sees the new visibility of value.
        setTextAndRefresh(binding.value, valueText)
        updateValueVisibility()
    }

    fun setValueTextMaxLines(maxLines: Int) {
        binding.value.maxLines = maxLines
    }

    fun setSubValueText(subValueText: OakText?) = setSubValueText(subValueText?.resolveText(context))

    fun setSubValueText(@StringRes subValueTextRes: Int) =
        setSubValueText(resources.getText(subValueTextRes))

    fun setSubValueText(subValueText: CharSequence?) {
        setTextAndRefresh(binding.subValue, subValueText)
        updateValueVisibility()
    }

    fun setSubValueTextMaxLines(maxLines: Int) {
        binding.subValue.maxLines = maxLines
    }

    fun setTitleText(titleText: OakText?) = setTitleText(titleText?.resolveText(context))

    fun setTitleText(@StringRes titleTextRes: Int) = setTitleText(resources.getText(titleTextRes))

    /**
     * Unlike the line setters, the title does not clear an active error.
     */
    fun setTitleText(titleText: CharSequence?) {
        layoutBinding.title.setTextOrHide(titleText)
        updateContentDescription(contentDescription)
    }


    override val errorText: String
        get() = layoutBinding.errorMessage.text.toString()

    fun setErrorText(errorText: OakText) {
        setErrorText(errorText.resolveString(context))
    }

    /**
     * Wraps the resource in OakText and uses the OakText overload, which resolves it to a String.
     */
    override fun setErrorText(@StringRes errorTextRes: Int) =
        setErrorText(OakText(errorTextRes))

    override fun setErrorText(errorText: CharSequence?) {
        // Only stores the text on the error message; the error flag is set by setErrorState.
        layoutBinding.errorMessage.errorText = OakText(errorText)
    }

    fun setErrorContentDescription(text: OakText?) {
        // A null OakText, or one that resolves to null, leaves the current error description
        // unchanged.
        text?.resolveString(context)?.let { contentDescriptionValue ->
            layoutBinding.errorMessage.contentDescription = contentDescriptionValue
            updateContentDescription(contentDescription)
        }
    }

    fun announceFocus() {
        binding.root.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    /** Moves focus, and the screen reader, to the picker that shows an error. */
    fun requestFocusForError() {
        binding.root.requestFocus()
        announceFocus()
    }

    /**
     * Clicks reach this listener only through the inner area, which passes that area, not the
     * picker, as the clicked view.
     */
    override fun setOnClickListener(onClickListener: OnClickListener?) {
        clickListener = onClickListener
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        listOf(
            layoutBinding.title,
            layoutBinding.border,
            binding.root,
            binding.firstLine,
            binding.secondLine,
            binding.thirdLine,
            binding.value,
            binding.subValue,
            binding.arrow
        ).forEach { it.setEnabledState(enabled) }
    }

    fun setContentDescription(value: OakText?) {
        contentDescription = value?.resolveString(context)
        updateContentDescription(contentDescription)
    }

    /**
     * Descriptions set by layout attributes or by code land in the private field and are pushed to
     * the clickable area.
     */
    override fun setContentDescription(contentDescription: CharSequence?) {
        this.contentDescription = contentDescription
        // The View constructor may call this before the bindings are created.
        @Suppress("SENSELESS_COMPARISON")
        if (binding != null) {
            updateContentDescription(contentDescription)
        }
    }

    override fun setErrorState(errorValue: Boolean) {

        // The error colour is a single colour, while the default is a state list, so it can follow
        // view states such as enabled.
        val errorColor = ContextCompat.getColor(context, R.color.picker_label_value_error)
        val colorDefault = ContextCompat.getColorStateList(context, R.color.picker_label_value_selector)

        with(binding) {

            when {
                errorValue -> {
                    firstLine.setTextColor(errorColor)
                    value.setTextColor(errorColor)
                }
                !errorValue -> {
                    firstLine.setTextColor(colorDefault)
                    value.setTextColor(colorDefault)
                }
            }
        }

        // The flag and error message are updated before the description so
        // updateContentDescription reads the new error state.
        errorActive = errorValue
        layoutBinding.errorMessage.isErrorState = errorValue
        updateContentDescription(contentDescription)
    }

    /**
     * Bindings must be assigned before any setter runs, since every setter reads binding or
     * layoutBinding.
     */
    init {
        // The title, the bordered picker and its error message lie one under the other.
        orientation = VERTICAL
        // Attached to this view, so bind(this) below finds the inflated children.
        LayoutInflater.from(context).inflate(
            R.layout.oak_picker_layout,
            this,
            true
        )

        layoutBinding = OakPickerLayoutBinding.bind(this)
        binding = layoutBinding.clickableArea

        // Without attributes no setters run here and the lines keep the layout's defaults.
        if (attrs != null) {
            context.obtainStyledAttributes(
                attrs,
                R.styleable.OakPicker
            ).apply {
                setLabelText(getText(R.styleable.OakPicker_oakPickerC_labelText))
                setSecondaryText(getText(R.styleable.OakPicker_oakPickerE_secondaryText))
                setThirdText(getText(R.styleable.OakPicker_oakPickerI_thirdText))
                setValueText(getText(R.styleable.OakPicker_oakPickerL_valueText))
                setSubValueText(getText(R.styleable.OakPicker_oakPickerG_subValueText))
                setTitleText(getText(R.styleable.OakPicker_oakPickerK_titleText))
                setErrorText(getText(R.styleable.OakPicker_oakPickerB_errorText))

                // The attribute is wrapped even when absent; setErrorContentDescription skips it
                // if it resolves to null.
                setErrorContentDescription(
                    OakText(
                        getText(R.styleable.OakPicker_oakPickerA_errorContentDescription)
                    )
                )

                // Each max-lines attribute defaults to 1 when not given.
                setLabelTextMaxLines(
                    getInteger(R.styleable.OakPicker_oakPickerD_labelTextMaxLines, 1)
                )
                setSecondaryTextMaxLines(
                    getInteger(R.styleable.OakPicker_oakPickerF_secondaryTextMaxLines, 1)
                )
                setThirdTextMaxLines(
                    getInteger(R.styleable.OakPicker_oakPickerJ_thirdTextMaxLines, 1)
                )
                setValueTextMaxLines(
                    getInteger(R.styleable.OakPicker_oakPickerM_valueTextMaxLines, 1)
                )
                setSubValueTextMaxLines(
                    getInteger(R.styleable.OakPicker_oakPickerH_subValueTextMaxLines, 1)
                )

                // The TypedArray must be recycled once all attributes are read.
                recycle()
            }
        }

        // errorActive is still false here, so this applies the default colours and builds the
        // first description.
        setErrorState(errorActive)

        // Reads clickListener at click time, so the listener can be set or replaced after
        // construction.
        binding.root.setOnClickListener { clickListener?.onClick(it) }
        binding.root.setAccessibilityClassName("android.widget.Button")
    }
}
