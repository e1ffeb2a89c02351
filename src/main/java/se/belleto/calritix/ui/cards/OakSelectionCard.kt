/*
 * Shows a selectable answer card whose text is a bold title followed by a body. Its background,
 * stroke and icon follow the selection flag, the enabled state and a three-way validation result.
 * updateAppearance is the one place that maps these values to visuals, and setCardSelected,
 * setEnabled and the end of the validation animation all call it. applyValidation stores the new
 * result at once but repaints only after a shrink-and-fade animation ends, then grows the card
 * back and fires a one-shot finish listener. The state of the card and its children is packed into
 * its own SavedState, and an optional accessibility delegate on the inner background gives
 * radio-button or check-box meaning and announces the result once.
 */
package se.belleto.calritix.ui.cards

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.children

import com.google.android.material.card.MaterialCardView

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText

/**
 * Passes 0 as the default style attribute to MaterialCardView, so the constructor applies no card
 * style from a theme attribute.
 */
class OakSelectionCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MaterialCardView(context, attrs, 0) {

    companion object {
        const val NO_VALUE = 0
    }

    private val cardRoot: MaterialCardView
    private val cardBackground: ConstraintLayout
    private val contentText: AppCompatTextView
    private val icon: ImageView
    /**
     * Current validation result; it changes only through applyValidation, and updateAppearance
     * gives it priority over the selection flag.
     */
    var validation: Validation = Validation.NOT_VALIDATED
        private set
    private val correctIcon: Drawable?
    private val wrongIcon: Drawable?
    private val selectedOutlineDrawable: Drawable?
    private val outlineDrawable: Drawable?
    private var pendingContentDescription: CharSequence? = null

    /**
     * Set after the first validation announcement; nothing in this class clears it, so each card
     * speaks its result at most once.
     */
    private var announced = false

    /**
     * Called when the shrink phase of the next validation animation ends, then dropped.
     */
    private var animFinishedListener: AnimFinishedListener? = null
    /**
     * Selection flag; updateAppearance reads it, SavedState stores it, and accessibility reports
     * it as selected or checked.
     */
    private var selected = false

    init {
        // Attaches the layout to this card, so the lookups below find views inside it.
        LayoutInflater.from(context).inflate(R.layout.oak_selection_card, this, true)
        cardRoot = findViewById(R.id.card_root)
        cardBackground = findViewById(R.id.card_background)
        contentText = findViewById(R.id.content_text)
        icon = findViewById(R.id.icon)
        // mutate gives this icon its own drawable state, so the tint does not spread to other uses
        // of the same resource.
        correctIcon = ContextCompat.getDrawable(context, R.drawable.oak_ic_circle_checkmark)
            ?.mutate()?.apply { setTint(ContextCompat.getColor(context, R.color.selectioncard_icon_correct_tint)) }
        wrongIcon = ContextCompat.getDrawable(context, R.drawable.oak_ic_circle_xmark)
            ?.mutate()?.apply { setTint(ContextCompat.getColor(context, R.color.selectioncard_icon_wrong_tint)) }
        selectedOutlineDrawable = ContextCompat.getDrawable(context, R.drawable.selectioncard_circle_outlined_checked_selector)
        outlineDrawable = ContextCompat.getDrawable(context, R.drawable.selectioncard_circle_outlined_selector)

        // The card itself takes no focus; the accessibility delegate is installed on the inner
        // background instead.
        isFocusable = false
        elevation = 0f

        // Styled attributes are read only for cards built from XML; a card built in code skips the
        // title, body, hint and first stroke here.
        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.OakSelectionCard).apply {
                val title = getText(R.styleable.OakSelectionCard_oakSelectionCardC_title)
                val body = getText(R.styleable.OakSelectionCard_oakSelectionCardA_body)
                setTitleAndBody(title, body)

                val hint = getText(R.styleable.OakSelectionCard_oakSelectionCardB_hint)
                setHint(hint)

                // Sets the normal stroke; updateAppearance at the end of init then sets width and
                // color for the current state.
                setStroke(R.dimen.oak_card_stroke_width, R.color.selectioncard_stroke)

                recycle()
            }
        }

        // Applies a description that setContentDescription stored while the views were not yet
        // assigned.
        pendingContentDescription?.let {
            contentDescription = it
            pendingContentDescription = null
        }

        // The same radius goes on the outer card and the inflated inner card, so their corners
        // line up.
        val radius = context.resources.getDimensionPixelSize(R.dimen.oak_card_corner_radius).toFloat()
        this.radius = radius
        cardRoot.radius = radius

        // Paints the default look: not validated and unselected.
        updateAppearance()
    }

    private fun setContentText(text: CharSequence) {
        contentText.text = text
    }

    /**
     * String resource hints pass through OakText and end in the CharSequence overload, which sets
     * the TextView hint; the hint shows only while the text is empty, for example after
     * setTitleAndBody(null, null).
     */
    fun setHint(@StringRes stringRes: Int) {
        val oakText: OakText = OakText(stringRes)
        setHint(oakText)
    }

    fun setContentText(spanned: Spanned) {
        contentText.text = spanned
    }

    /**
     * A null OakText clears the hint.
     */
    fun setHint(text: OakText?) {
        val charSeq: CharSequence? = text?.resolve(context)
        setHint(charSeq)
    }

    fun setContentText(text: OakText) {
        contentText.setOakText(text)
    }

    fun setHint(text: CharSequence?) {
        contentText.hint = text
    }

    private fun setBackground(@ColorRes color: Int) {
        cardBackground.setBackgroundColor(ContextCompat.getColor(context, color))
    }

    /**
     * Pairs with dispatchSaveInstanceState: children are restored from SavedState in
     * onRestoreInstanceState, not from the shared container.
     */
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        dispatchThawSelfOnly(container)
    }

    /**
     * Puts only this card's own entry in the shared container; child states travel inside
     * SavedState, so several cards that inflate the same child ids do not overwrite each other.
     */
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        dispatchFreezeSelfOnly(container)
    }

    /**
     * Sets one visual state. A null strokeColor switches to the no-stroke width and leaves the old
     * stroke color in place.
     */
    fun setIconState(@ColorRes backgroundColor: Int, @ColorRes strokeColor: Int?, iconDrawable: Drawable?) {
        setBackground(backgroundColor)
        if (strokeColor == null) {
            setStroke(R.dimen.oak_card_no_stroke_width, null)
        } else {
            setStroke(R.dimen.oak_card_stroke_width, strokeColor)
        }
        icon.setImageDrawable(iconDrawable)
    }

    /**
     * Builds one text with the title in bold and the body right after it, with no separator; for
     * example, title "Oak" and body " tree" give "Oak tree", bold from 0 to 3. A null part counts
     * as empty.
     */
    fun setTitleAndBody(title: CharSequence?, body: CharSequence?) {
        val text = SpannableStringBuilder()

        val spaStyleSpan = StyleSpan(Typeface.BOLD)

        val titleStart = text.length
        text.append(title?.toString() ?: "")
        // The exclusive end keeps the body appended next from taking the bold style.
        text.setSpan(spaStyleSpan, titleStart, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        text.append(body?.toString() ?: "")

        contentText.text = text
    }

    /** Whether the card is the chosen one. */
    val isCardSelected: Boolean
        get() = selected

    /**
     * A null color keeps the current stroke color and changes only the width; the pixel size is
     * truncated to an int.
     */
    fun setStroke(@DimenRes width: Int, @ColorRes color: Int?) {
        if (color != null) {
            setStrokeColor(ContextCompat.getColor(context, color))
        }
        strokeWidth = resources.getDimension(width).toInt()
    }

    /**
     * Runs when the shrink-and-fade phase of applyValidation ends; only onAnimationEnd does any
     * work.
     */
    private class AnimateValidationChangeListener(
        private val card: OakSelectionCard,
        private val duration: Long
    ) : AnimatorListener {

        override fun onAnimationRepeat(animation: Animator) {}

        /**
         * Repaints while the card is shrunk and invisible, then animates back to full size over
         * the same duration.
         */
        override fun onAnimationEnd(animation: Animator) {
            card.updateAppearance()
            // The grow phase has no listener; otherwise its end would call this method again and
            // loop forever.
            card.animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setDuration(duration)
                .setListener(null)
                .start()
            card.invalidate()
            // The finish callback fires here, as the grow phase starts and not after it ends, and
            // is then cleared so it runs once.
            card.animFinishedListener?.onAnimFinished()
            card.animFinishedListener = null
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationStart(animation: Animator) {}
    }


    interface AnimFinishedListener {
        fun onAnimFinished()
    }

    /**
     * Stores the result at once, so accessibility sees it before the repaint. With
     * disableAnimation the duration is 0, but the change still goes through the animator and its
     * end listener.
     */
    fun applyValidation(validation: Validation, disableAnimation: Boolean) {
        this.validation = validation
        val duration: Long = if (disableAnimation) {
            0L
        } else {
            200L
        }
        // A ViewPropertyAnimator starts by itself on the next frame, so no start call is needed
        // here.
        animate().apply {
            scaleY(0.8f)
            scaleX(0.8f)
            alpha(0f)
            setDuration(duration)
            setListener(AnimateValidationChangeListener(this@OakSelectionCard, duration))

        }
    }

    /**
     * Maps state to visuals in priority order. VALID and INVALID use their own surface, no stroke,
     * and the check or cross icon, whatever the selection. Otherwise a selected card uses the
     * selected surface, with no stroke when enabled and a stroke when disabled. An unselected card
     * uses the plain surface, a stroke and the outline icon.
     */
    fun updateAppearance() {
        val strokeColor = R.color.selectioncard_stroke
        when(validation) {
            Validation.VALID -> setIconState(
                R.color.selectioncard_surface_correct,
                null,
                correctIcon
            )
            Validation.INVALID -> setIconState(
                R.color.selectioncard_surface_wrong,
                null,
                wrongIcon
            )
            Validation.NOT_VALIDATED -> if (selected) {
                // Reads enabled from cardRoot, which setEnabled updates before it calls this
                // method.
                if (cardRoot.isEnabled) {
                    setIconState(
                        R.color.selectioncard_surface_selected,
                        null,
                        selectedOutlineDrawable
                    )
                } else {
                    setIconState(
                        R.color.selectioncard_surface_selected_disabled,
                        strokeColor,
                        selectedOutlineDrawable
                    )
                }
            } else {
                setIconState(
                    R.color.selectioncard_surface,
                    strokeColor,
                    outlineDrawable
                )
            }
        }
    }

    /**
     * A state that is not a SavedState goes straight to the superclass.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        val ss = state as?SavedState
        if (ss != null) {
            super.onRestoreInstanceState(ss.superState)
            // Child states come from the array built in onSaveInstanceState, not from the shared
            // container.
            children.forEach {
                it.restoreHierarchyState(ss.childStates)
            }
            // A selected card restores its selection first. Validation is reapplied for every
            // card, and that path runs the 200 ms animation.
            if (ss.cardSelected) {
                setCardSelected(ss.cardSelected)
                applyValidation(Validation.values()[ss.validationOrdinal], false)
            } else {
                applyValidation(Validation.values()[ss.validationOrdinal], false)
            }
            // Enabled and clickable go through the overrides below, so the inner views follow and
            // setEnabled repaints once more.
            isEnabled = ss.enabled
            isClickable = ss.clickable
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * Holds the card's own flags together with all child states, so restoring does not depend on
     * the shared container.
     */
    class SavedState : BaseSavedState {
        var childStates: SparseArray<Parcelable>? = null
        var cardSelected: Boolean = false
        var enabled: Boolean = false
        var clickable: Boolean = false
        var validationOrdinal: Int = Validation.NOT_VALIDATED.ordinal

        constructor(superState: Parcelable) : super(superState) {}
        constructor(parcel: Parcel) : super(parcel) {}
        /**
         * Parcel order: superclass state, child state array, three flag bytes, then the validation
         * ordinal as an int.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeSparseArray(childStates)
            out.writeByte(if (cardSelected) 1 else 0)
            out.writeByte(if (enabled) 1 else 0)
            out.writeByte(if (clickable) 1 else 0)
            out.writeInt(validationOrdinal)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.ClassLoaderCreator<SavedState> = object : Parcelable.ClassLoaderCreator<SavedState> {
                override fun createFromParcel(source: Parcel, loader: ClassLoader): SavedState {
                    val state = SavedState(source)
                    // Reads the child states and the three flags in the order writeToParcel wrote
                    // them, using the given loader for the child parcelables.
                    state.childStates = source.readSparseArray(loader)
                    state.cardSelected = source.readByte() != 0.toByte()
                    state.enabled = source.readByte() != 0.toByte()
                    state.clickable = source.readByte() != 0.toByte()
                    state.validationOrdinal = source.readByte().toInt()
                    return state
                }

                // Without a class loader, only the superclass part is read; childStates stays
                // null, the flags stay false, and validation is set to NOT_VALIDATED.
                override fun createFromParcel(source: Parcel): SavedState {
                    val state = SavedState(source)

                    state.validationOrdinal = Validation.NOT_VALIDATED.ordinal
                    return state
                }

                override fun newArray(i: Int): Array<SavedState?> {
                    return arrayOfNulls(i)
                }
            }
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val ss = SavedState(super.onSaveInstanceState() as Parcelable)
        ss.validationOrdinal =
            Validation.NOT_VALIDATED.ordinal
        // Children save into a private array that is stored in SavedState.
        val childStates = SparseArray<Parcelable>()
        children.forEach {
            it.saveHierarchyState(childStates)
        }
        ss.childStates = childStates
        ss.cardSelected = selected
        // Clickable comes from cardBackground, which setClickable mirrors, and enabled comes from
        // contentText.
        ss.clickable = cardBackground.isClickable
        ss.enabled = contentText.isEnabled
        ss.validationOrdinal = validation.ordinal
        return ss
    }

    /**
     * Installs a new delegate on cardBackground at each call. It reads validation and selection
     * live whenever node info is built, so changes show on the next query. A null className sets
     * no class name and applies neither the radio nor the check box rules.
     */
    fun setAccessibilityClassName(className: AccessibilityClassName?) {
        ViewCompat.setAccessibilityDelegate(
            cardBackground,
            object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfoCompat
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.setClassName(className?.className)

                    // read the "correct" or "incorrect" once to the users
                    if (!announced && validation != Validation.NOT_VALIDATED) {
                        // On the first node info request after a result is set, announces the
                        // state string, a comma and the card text.
                        val localContentText = contentText
                        val localCard = cardBackground
                        if (!announced) {
                            val validation = validation
                            if (validation == Validation.VALID) {
                                val correctSuffix: String = resources.getString(R.string.oak_selection_card_state_correct)
                                localCard.announceForAccessibility(correctSuffix + ", " + localContentText.text)
                            } else if (validation == Validation.INVALID) {
                                val wrongSuffix: String = resources.getString(R.string.oak_selection_card_state_incorrect)
                                localCard.announceForAccessibility(wrongSuffix + ", " + localContentText.text)
                            }
                            announced = true
                        }
                    }

                    // As a radio button, a validated card reports the result as its state and
                    // drops selection; before validation it reports selection and adds the
                    // not-selected state when unselected.
                    if (className == AccessibilityClassName.RADIO_BUTTON) {
                        when (validation) {
                            Validation.VALID -> {
                                val correctSuffix: String = resources.getString(R.string.oak_selection_card_state_correct)
                                info.setStateDescription(correctSuffix)
                                // selection are not checked/sticky anymore
                                info.setSelected(false)
                                return
                            }
                            Validation.INVALID -> {
                                val wrongSuffix: String = resources.getString(R.string.oak_selection_card_state_incorrect)
                                info.setStateDescription(wrongSuffix)
                                // selections are not checked/sticky anymore
                                info.setSelected(false)
                                return
                            }
                            Validation.NOT_VALIDATED -> {

                                info.setSelected(selected)
                                if (!info.isSelected) {
                                    val notSelectedSuffix: String = resources.getString(R.string.oak_radio_button_not_selected)
                                    info.setStateDescription(notSelectedSuffix)
                                }
                            }
                        }
                    } else if (className == AccessibilityClassName.CHECK_BOX) {
                        // As a check box, a validated card stops being checkable; before
                        // validation the checked state follows selection.
                        when (validation) {
                            Validation.VALID -> {
                                val correctSuffix: String = resources.getString(R.string.oak_selection_card_state_correct)
                                info.setStateDescription(correctSuffix)
                                info.setCheckable(false)
                            }
                            Validation.INVALID -> {
                                val wrongSuffix: String = resources.getString(R.string.oak_selection_card_state_incorrect)
                                info.setStateDescription(wrongSuffix)
                                info.setCheckable(false)
                            }
                            Validation.NOT_VALIDATED -> {
                                info.setCheckable(true)
                                info.setChecked(selected)
                            }
                        }
                    }
                }

            }
        )
    }

    /**
     * Changes selection and repaints; validation stays as it is.
     */
    fun setCardSelected(selected: Boolean) {
        this.selected = selected
        updateAppearance()
    }

    /**
     * The click listener is set on cardBackground, so clickability is copied there.
     */
    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        cardBackground.isClickable = clickable
    }

    override fun setContentDescription(contentDescription: CharSequence?) {
        // May be called by the super constructor before the views exist
        if (contentText == null) {
            // The init block copies this onto contentText once the views are found.
            pendingContentDescription = contentDescription
            return
        }
        contentText.contentDescription = contentDescription
    }

    /**
     * Passes the state to the inner views and repaints, since a selected card looks different when
     * disabled.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        cardBackground.children.forEach {
            it.isEnabled = enabled
        }
        icon.isEnabled = enabled
        cardBackground.isEnabled = enabled
        cardRoot.isEnabled = enabled
        updateAppearance()
    }

    /**
     * Only the next validation animation uses it; it is cleared after it fires.
     */
    fun setOnAnimFinishedListener(listener: AnimFinishedListener?) {
        animFinishedListener = listener
    }

    /**
     * Sets the listener on cardBackground and passes this card to it. With null, a listener is
     * still set, which makes cardBackground clickable but does nothing.
     */
    fun setOnClick(onClick: ((OakSelectionCard) -> Unit)?) {
        cardBackground.setOnClickListener {
            if (onClick != null) {
                onClick(this)
            }
        }
    }
}
