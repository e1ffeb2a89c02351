/*
 * A FrameLayout badge that inflates a text view and colours itself by TimelineBadgeType: a
 * background drawable tinted per type and a text colour that differs only for FUTURE. Numbers
 * above 99 are shown as "99+". XML attributes, if any, are read once during init. State saving is
 * limited to this view, which then stores its children's states, its text and its type in its own
 * SavedState.
 */
package se.belleto.calritix.feature.trackandtrace.components.timeline

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.VisibleForTesting
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import se.sparbankerna.calritix.R

/**
 * A small badge to be used in timeline views.
 *
 * @see TimelineBadgeType
 * @see TimelineStepItem
 * @see TimelineBadgeConfig
 */
internal class TimelineBadge
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs, 0) {

    private val textView: AppCompatTextView
    // If this resource fails to resolve, neither the tint nor the text colour is ever applied.
    private val badgeBackground = ContextCompat.getDrawable(context, R.drawable.oak_badge_background)

    private var badgeType: TimelineBadgeType = TimelineBadgeType.ACTIVE
    // Both colours are resolved once, at construction.
    private val futureTextColor: Int = ContextCompat.getColor(context, R.color.sasi_progress_future_text_color)
    private val miscTextColor: Int = ContextCompat.getColor(context, R.color.sasi_progress_text_misc)

    private val text: CharSequence
        get() {
            return textView.text
        }

    init {
        View.inflate(context, R.layout.oak_badge_layout, this)

        // Assigned here because the child exists only after the inflate above.
        textView = findViewById(R.id.badge_text)

        attrs?.let {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.OakBadge,
            )

            typedArray?.let {
                // The int at index 2 of the OakBadge styleable is used as an enum ordinal; the
                // default 0 selects the first constant, and an out-of-range value throws.
                setBadgeType(TimelineBadgeType.values()[typedArray.getInt(2, 0)])
                // The string at index 0 shows only if it parses as an Int, for example "150" shows
                // "99+".
                setCappedText(typedArray.getString(0))

                typedArray.recycle()
            }
        }

        // Runs even without attributes, so a plain badge gets the ACTIVE tint and misc text
        // colour.
        applyTypeTint()
        applyTextColor()
    }

    private fun setBadgeType(badgeType: TimelineBadgeType) {
        this.badgeType = badgeType
        applyTypeTint()
        applyTextColor()
    }

    /**
     * Set the badge value from a numeric string.
     * If the text is null or not parsable to an Integer, it is ignored.
     */
    private fun setCappedText(text: String?) {
        text?.toIntOrNull()?.let {
            setValue(it)
        }
    }

    private fun setText(text: String?) {
        textView.text = text
    }

    // COMPLETED and ACTIVE each get their own tint, and every other type gets the track colour.
    private fun applyTypeTint() {
        badgeBackground?.let { badge ->
            when (badgeType) {
                TimelineBadgeType.COMPLETED -> {
                    badge.setTint(ContextCompat.getColor(context, R.color.oak_alias_datavisualisation_turquoise_high))
                }

                TimelineBadgeType.ACTIVE -> {
                    badge.setTint(ContextCompat.getColor(context, R.color.oak_alias_datavisualisation_orange_high))
                }

                else -> {
                    badge.setTint(ContextCompat.getColor(context, R.color.oak_alias_datavisualisation_track_onlight))
                }
            }

            // The same drawable instance is reassigned after each retint.
            background = badge
        }
    }

    private fun applyTextColor() {
        // Only apply the text color when the badge background is available
        badgeBackground?.let {
            when (badgeType) {
                TimelineBadgeType.FUTURE -> {
                    textView.setTextColor(futureTextColor)
                }
                else -> {
                    textView.setTextColor(miscTextColor)
                }
            }
        }
    }

    /**
     * Only restore the state of the view itself, the children
     * are restored in onRestoreInstanceState
     */
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        // Children share fixed ids, so with several badges on one screen, id-keyed saving would
        // let their states overwrite each other.
        dispatchThawSelfOnly(container)
    }

    /**
     * Only save the state of the view itself, the children
     * are saved in onSaveInstanceState
     */
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        dispatchFreezeSelfOnly(container)
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
        } else {
            super.onRestoreInstanceState(state.superState)
            // Children are restored from this badge's own array, not from the window-wide
            // container.
            for (i in 0 until childCount) {
                getChildAt(i).restoreHierarchyState(state.childStates)
            }
            setText(state.text)
            // Applied after the text; setBadgeType reapplies the tint and the text colour for the
            // restored type.
            setBadgeType(state.badgeType)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val savedState = SavedState(super.onSaveInstanceState())
        savedState.childStates = SparseArray()

        for (i in 0 until childCount) {
            getChildAt(i).saveHierarchyState(savedState.childStates)
        }
        savedState.text = text as String
        savedState.badgeType = badgeType
        return savedState
    }

    // CREATOR reads the fields back through the Parcel constructor, in the order writeToParcel
    // writes them.
    class SavedState : BaseSavedState {
        var childStates: SparseArray<Parcelable>? = null
        var text: String? = null
        var badgeType: TimelineBadgeType = TimelineBadgeType.ACTIVE

        @Suppress("DEPRECATION")
        constructor(out: Parcel) : super(out) {
            // The read order must match writeToParcel: child states, then text, then type ordinal.
            childStates = out.readSparseArray(SavedState::class.java.classLoader)
            text = out.readString()
            badgeType = TimelineBadgeType.values()[out.readInt()]
        }
        constructor(superState: Parcelable?) : super(superState)

        override fun writeToParcel(out: Parcel, flag: Int) {
            super.writeToParcel(out, flag)
            out.writeSparseArray(childStates as SparseArray<Any>?)
            out.writeString(text)
            // Stored as an ordinal, so reordering the enum changes what restored states mean.
            out.writeInt(badgeType.ordinal)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(source: Parcel): SavedState = SavedState(source)

                override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Apply the TimelineBadgeConfig and adjust all internal values accordingly.
     */
    fun setBadgeConfig(config: TimelineBadgeConfig) {
        // The type is set directly so that the tint and colour are applied once, below, instead of
        // twice.
        badgeType = config.type
        setValue(config.value)

        applyTypeTint()
        applyTextColor()
    }

    /**
     * Set a capped number as text on the badge. E.g. 99+
     */
    @VisibleForTesting
    fun setValue(value: Int) {
        // 99 shows "99" and 100 shows "99+"; negative values are shown unchanged.
        textView.text = if (value <= MAX_VALUE) value.toString() else MAX_CAP
    }

    companion object {
        @VisibleForTesting
        internal const val MAX_VALUE = 99

        /**
         * Built from MAX_VALUE, so the cap text follows any change to the limit.
         */
        const val MAX_CAP = "$MAX_VALUE+"
    }
}
