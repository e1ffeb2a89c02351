package se.belleto.calritix.ui.badge

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.TooltipCompat
import androidx.core.content.ContextCompat
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText

/**
 * Badge that shows a numeric value, shown as "99+" above 99 when capped.
 */
public class OakBadge @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val textView: AppCompatTextView
    private val backgroundDrawable: Drawable?

    private var contentDescription: CharSequence? = null
    private var badgeType = OakBadgeType.NORMAL
    private var capped: Boolean = true

    /**
     * This is the displayed text, so a capped value reads back as "99+" rather than the number.
     */
    public val text: CharSequence
        get() = textView.text

    init {
        inflate(context, R.layout.oak_badge_layout, this)
        textView = findViewById(R.id.badge_text)
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(
                attrs,
                R.styleable.OakBadge,
            )
            // An out-of-range enum attribute throws here. The backgroundDrawable is still unset at
            // this point, so the updateAppearance call in init repeats the colouring once the
            // drawable is loaded.
            setBadgeType(OakBadgeType.entries[ta.getInt(R.styleable.OakBadge_oakBadgeC_type, 0)])
            // Capped must be read before the text attribute so that the cap applies to the initial
            // value.
            capped = ta.getBoolean(R.styleable.OakBadge_oakBadgeB_capped, true)
            setCappedText(ta.getText(R.styleable.OakBadge_oakBadgeA_text))
            ta.recycle()
        }
        backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.oak_badge_background)
        updateAppearance()
        updateContentDescription()
    }

    public fun setValue(value: Int) {
        // For example, 150 shows "99+" when capped and "150" when not, while 99 always shows "99".
        textView.text = if (value > 99 && capped) {
            "99+"
        } else {
            "$value"
        }
        updateAppearance()
        updateContentDescription()
    }

    private fun setText(text: CharSequence?) {
        textView.text = text
    }

    public fun setContentDescription(contentDescription: OakText?) {
        setContentDescription(contentDescription?.resolveString(context))
    }

    public override fun setContentDescription(contentDescription: CharSequence?) {
        this.contentDescription = contentDescription
        super.setContentDescription(contentDescription)
        // The text view is not assigned yet while the superclass constructor runs
        textView?.apply {
            TooltipCompat.setTooltipText(
                this,
                if (!contentDescription.isNullOrEmpty()) contentDescription else this.text,
            )
        }
    }

    /**
     * Updates the Oak badge's type.
     */
    public fun setBadgeType(badgeType: OakBadgeType) {
        this.badgeType = badgeType
        updateAppearance()
    }

    /**
     * Updates the badge background and text color based on the badge type.
     *
     * This method sets the text color and the background drawable tint based on the
     * current [badgeType]. If the badge shows zero, the colors are defaulted to the "empty" state.
     *
     * ## Color Logic:
     * - For [OakBadgeType.INFO]:  The background is tinted with `badge_surface_info` and the text color is set to `badge_text_info`.
     * - For [OakBadgeType.NORMAL]:  The background is tinted with `badge_surface_attention` and the text color is set to `badge_text_normal`.
     * - For [OakBadgeType.URGENT]:  The background is tinted with `badge_surface_urgent` and the text color is set to `badge_text_urgent`.
     * - For a zero badge:  The background is tinted with `badge_surface_empty` and the text color is set to `badge_text_empty`.
     */
    private fun updateAppearance() {
        val badgeBackground = backgroundDrawable
        var textColor = ContextCompat.getColor(context, R.color.badge_text_empty)
        if (badgeBackground != null) {
            // Only text that parses to exactly 0 gets the empty colours. "99+", "5" and
            // non-numeric text all use the badge type colours.
            val text = textView.text.toString().toIntOrNull()
            val backgroundTint: Int
            textColor = when (text == 0) {
                true -> {
                    // When the value is zero we fall back to the empty state.
                    backgroundTint = R.color.badge_surface_empty
                    ContextCompat.getColor(context, R.color.badge_text_empty)
                }

                false -> when (badgeType) {
                    OakBadgeType.INFO -> {
                        // Info badge
                        backgroundTint = R.color.badge_surface_info
                        ContextCompat.getColor(context, R.color.badge_text_info)
                    }

                    OakBadgeType.NORMAL -> {
                        // Normal badge
                        backgroundTint = R.color.badge_surface_attention
                        ContextCompat.getColor(context, R.color.badge_text_normal)
                    }

                    OakBadgeType.URGENT -> {
                        // Urgent badge
                        backgroundTint = R.color.badge_surface_urgent
                        ContextCompat.getColor(context, R.color.badge_text_urgent)
                    }
                }
            }

            badgeBackground.setTint(
                ContextCompat.getColor(context, backgroundTint),
            )
        }

        background = badgeBackground
        textView.setTextColor(textColor)
    }

    /**
     * Children are not frozen by view id. Their state goes into this badge's own SavedState, so
     * several badges sharing the same child ids do not overwrite each other.
     */
    public override fun dispatchSaveInstanceState(container: android.util.SparseArray<Parcelable>) {
        dispatchFreezeSelfOnly(container)
    }

    public override fun dispatchRestoreInstanceState(container: android.util.SparseArray<Parcelable>) {
        dispatchThawSelfOnly(container)
    }

    /**
     * Null or non-numeric text is ignored and leaves the current text unchanged.
     */
    private fun setCappedText(text: CharSequence?) {
        text?.let {
            val intText = it.toString().toIntOrNull() ?: return
            setValue(intText)
        }
    }

    /**
     * The text must be restored before setBadgeType, because that call recomputes colours from the
     * text (the zero check).
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        if (state !is SavedState) {
            // Handle the case where the restored state is not of type SavedState
            super.onRestoreInstanceState(state)
            return
        }
        val superState = state.superState
        super.onRestoreInstanceState(superState)
        // Dispatch restore to children
        for (i in 0 until childCount) {
            getChildAt(i).restoreHierarchyState(state.childStates)
        }
        setText(state.text)
        setBadgeType(state.badgeType)
        contentDescription = state.contentDescription
        updateContentDescription()
    }

    override fun onSaveInstanceState(): Parcelable {
        val savedState = SavedState(super.onSaveInstanceState())
        savedState.badgeType = OakBadgeType.NORMAL
        // Dispatch save to children
        savedState.childStates = SparseArray()
        for (i in 0 until childCount) {
            getChildAt(i).saveHierarchyState(savedState.childStates)
        }
        savedState.text = text
        savedState.badgeType = badgeType
        savedState.contentDescription = contentDescription
        return savedState
    }

    /**
     * With no description set, screen readers and the tooltip fall back to the visible text, such
     * as "99+".
     */
    private fun updateContentDescription() {
        super.setContentDescription(
            if (!contentDescription.isNullOrEmpty()) contentDescription else textView.text,
        )
        TooltipCompat.setTooltipText(
            textView,
            if (!contentDescription.isNullOrEmpty()) contentDescription else textView.text,
        )
    }

    /**
     * The parcel order is child states, text, type ordinal, then content description. The reading
     * side must match it exactly.
     */
    class SavedState : BaseSavedState {

        var childStates: SparseArray<Parcelable>? = null
        var text: CharSequence? = null
        var badgeType: OakBadgeType = OakBadgeType.NORMAL
        var contentDescription: CharSequence? = null

        constructor(superState: Parcelable?) : super(superState)
        constructor(state: Parcel) : super(state)

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeSparseArray(childStates)
            TextUtils.writeToParcel(text, out, flags)
            // The type is stored as its ordinal, so reordering OakBadgeType entries changes what a
            // saved state restores to.
            out.writeInt(badgeType.ordinal)
            TextUtils.writeToParcel(contentDescription, out, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.ClassLoaderCreator<SavedState> =
                object : Parcelable.ClassLoaderCreator<SavedState> {
                    override fun createFromParcel(source: Parcel): SavedState {
                        return SavedState(source).apply {
                            badgeType = OakBadgeType.NORMAL
                        }
                    }

                    override fun createFromParcel(
                        source: Parcel,
                        loader: ClassLoader,
                    ): SavedState {
                        return SavedState(source).apply {
                            // API 33 adds a typed overload, and older versions only have the
                            // untyped one.
                            childStates = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                source.readSparseArray(loader, Parcelable::class.java)
                            } else {
                                @Suppress("DEPRECATION")
                                source.readSparseArray(loader)
                            }
                            text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source)
                            badgeType = OakBadgeType.entries[source.readInt()]
                            contentDescription = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source)
                        }
                    }

                    override fun newArray(
                        size: Int,
                    ): Array<SavedState?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    /**
     * Sets the badge configuration.
     * @param [config] The configuration object containing new badge properties.
     */
    public fun setBadgeConfig(config: OakBadgeConfig) {
        // Capped is assigned before formatting, so the config's own cap flag decides between "99+"
        // and the number. For example, value 120 with capped false shows "120".
        badgeType = config.type
        capped = config.capped

        val textValue = config.value
        val newText = if (textValue > 99 && capped) "99+" else "$textValue"

        textView.text = newText
        updateContentDescription()
        updateAppearance()
    }
}
