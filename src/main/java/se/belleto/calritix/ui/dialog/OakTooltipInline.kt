/*
 * A LinearLayout that inflates the inline tooltip layout into itself and exposes setters for the
 * title, the supporting text, the action button and their accessibility descriptions, overloaded
 * for string resources, OakText and CharSequence. The resource overloads wrap the id in OakText.
 * The title overloads then resolve it and end in the CharSequence versions. The close area's
 * description is built from the title unless one was set explicitly, so every title change
 * rebuilds it. The arrow is shown at the top or the bottom and is moved sideways to a fraction of
 * the width once the view has been measured.
 */
package se.belleto.calritix.ui.dialog

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.core.view.OneShotPreDrawListener
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.databinding.OakTooltipInlineLayoutBinding
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setContentDescriptionText
import se.belleto.calritix.ui.utils.setOakTextVisibility
import se.belleto.calritix.ui.utils.setTextOrHide
import se.belleto.calritix.ui.utils.setOakText
import se.belleto.calritix.ui.utils.accessibility.setAccessibilityClassName
import se.belleto.calritix.ui.utils.accessibility.setLabeledBy

/**
 * An inline Tooltip with a title, a supporting text, an action button and a close area,
 * with an arrow pointing up or down.
 */
public class OakTooltipInline @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs, 0) {
    /**
     * Bound right after inflation; every setter reaches the child views through it.
     */
    private val binding: OakTooltipInlineLayoutBinding
    /**
     * Holds the last direction and fraction applied; the pending pre-draw callback reads this
     * field when it fires.
     */
    private var arrowPositionConfig: ArrowPositionConfig

    /**
     * True only while an explicit close description is in place; while it is false, title changes
     * rewrite the close description.
     */
    private var hasCloseContentDescription = false
    /**
     * Both lambdas are read at tap time by the handlers registered in init, so they can be
     * replaced at any time without registering again; null means a tap does nothing.
     */
    private var actionClickListener: (() -> Unit)? = null
    private var closeClickListener: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.oak_tooltip_inline_layout, this, true)

        binding = OakTooltipInlineLayoutBinding.bind(this)

        // Default: arrow on top, centred at half the width; it is applied before the XML
        // attributes are read.
        arrowPositionConfig = ArrowPositionConfig(ArrowDirection.UP, 0.5F)
        setArrowPositionConfig(arrowPositionConfig)

        // Views created in code without attributes skip this block and keep whatever the layout
        // inflated.
        if (attrs != null) {
            val attributes = context.obtainStyledAttributes(attrs,
                R.styleable.OakTooltipInline
            )
            // The close description is set after both title setters, so any refresh it triggers
            // reads the final title and title description.
            setTitle(OakText(attributes.getText(R.styleable.OakTooltipInline_oakTooltipInlineA_title)))
            setSupportingText(OakText(attributes.getText(R.styleable.OakTooltipInline_oakTooltipInlineF_supportingText)))
            setActionText(OakText(attributes.getText(R.styleable.OakTooltipInline_oakTooltipInlineC_actionText)))
            setTitleContentDescription(OakText(attributes.getText(R.styleable.OakTooltipInline_oakTooltipInlineH_titleContentDescription)))
            setSupportingTextContentDescription(OakText(attributes.getText(R.styleable.OakTooltipInline_oakTooltipInlineG_supportingTextContentDescription)))
            setActionContentDescription(OakText(attributes.getText(R.styleable.OakTooltipInline_oakTooltipInlineB_actionContentDescription)))
            setCloseContentDescription(OakText(attributes.getText(R.styleable.OakTooltipInline_oakTooltipInlineE_closeContentDescription)))
            // Defaults to true: the action button is labelled by the title unless the attribute is
            // false.
            setActionLabeledByTitle(attributes.getBoolean(R.styleable.OakTooltipInline_oakTooltipInlineD_actionLabeledByTitle, true))
            // The TypedArray must be recycled once all values have been read.
            attributes.recycle()
        }

        // Both handlers are registered through InstrumentationCallbacks.q and only forward to the
        // current lambda fields.
        InstrumentationCallbacks.q(binding.tooltipInlineActionButton) {
            actionClickListener?.invoke()
        }

        binding.tooltipInlineCloseArea.apply {
            InstrumentationCallbacks.q(this) {
                closeClickListener?.invoke()
            }
            // Accessibility services announce the close area as a button.
            setAccessibilityClassName(Button::class.java.name)
        }
    }

    /**
     * Clicks on the whole tooltip are refused: the listener passed in is dropped, any existing one
     * is cleared, and an error log points to the two specific setters.
     */
    public override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener(null)
        Log.e("OakTooltipInline", "Use setActionButtonOnClickListener or setCloseOnClickListener")
    }

    public fun setActionButtonOnClickListener(listener: (() -> Unit)?) {
        actionClickListener = listener
    }

    public fun setCloseOnClickListener(listener: (() -> Unit)?) {
        closeClickListener = listener
    }

    /**
     * Resource-id overloads wrap the id in OakText and forward to the OakText versions.
     */
    public fun setTitle(@StringRes titleResId: Int) {
        setTitle(OakText(titleResId))
    }

    public fun setTitleContentDescription(@StringRes titleContentDescriptionResId: Int) {
        setTitleContentDescription(OakText(titleContentDescriptionResId))
    }

    public fun setSupportingText(@StringRes supportingTextResId: Int) {
        setSupportingText(OakText(supportingTextResId))
    }

    public fun setSupportingTextContentDescription(@StringRes supportingTextContentDescriptionResId: Int) {
        setSupportingTextContentDescription(OakText(supportingTextContentDescriptionResId))
    }

    public fun setActionText(@StringRes actionTextResId: Int) {
        setActionText(OakText(actionTextResId))
    }

    public fun setActionContentDescription(@StringRes contentDescriptionResId: Int) {
        setActionContentDescription(OakText(contentDescriptionResId))
    }

    /**
     * Resolves against this view's context and delegates to the CharSequence overload, which also
     * refreshes the close description.
     */
    public fun setTitle(titleText: OakText) {
        setTitle(titleText.resolve(context))
    }

    public fun setTitleContentDescription(titleContentDescriptionText: OakText?) {
        setTitleContentDescription(titleContentDescriptionText?.resolve(context))
    }

    public fun setSupportingText(supportingTextText: OakText) {
        binding.tooltipInlineText.setOakText(supportingTextText)
    }

    public fun setSupportingTextContentDescription(contentDescriptionText: OakText?) {
        binding.tooltipInlineText.setContentDescriptionText(contentDescriptionText)
    }

    public fun setActionText(actionText: OakText?) {
        binding.tooltipInlineActionButton.setOakTextVisibility(actionText)
    }

    public fun setActionContentDescription(contentDescriptionText: OakText?) {
        binding.tooltipInlineActionButton.setContentDescriptionText(contentDescriptionText)
    }

    /**
     * Labels the action button by the title for accessibility, or removes that label.
     */
    public fun setActionLabeledByTitle(isActionLabeledByTitle: Boolean) {
        if (isActionLabeledByTitle) {
            binding.tooltipInlineActionButton.setLabeledBy(binding.tooltipInlineTitle)
        } else {
            binding.tooltipInlineActionButton.setLabeledBy(null)
        }
    }

    public fun setActionText(value: CharSequence?) {
        binding.tooltipInlineActionButton.setTextOrHide(value)
    }

    public fun setActionContentDescription(value: CharSequence?) {
        binding.tooltipInlineActionButton.contentDescription = value
    }

    public fun setSupportingText(value: CharSequence?) {
        binding.tooltipInlineText.text = value
    }

    public fun setSupportingTextContentDescription(value: CharSequence?) {
        binding.tooltipInlineText.contentDescription = value
    }

    /**
     * The title setters must refresh, because the close description is derived from the title
     * unless it was set explicitly.
     */
    public fun setTitle(value: CharSequence?) {
        binding.tooltipInlineTitle.text = value
        refreshCloseContentDescription()
    }

    public fun setTitleContentDescription(value: CharSequence?) {
        binding.tooltipInlineTitle.contentDescription = value
        refreshCloseContentDescription()
    }

    /**
     * A non-null resolved value pins the close description and stops title-driven refreshes. A
     * null value or a null resolution unpins it and rebuilds it from the title at once.
     */
    public fun setCloseContentDescription(value: OakText?) {
        value?.resolve(context)?.let {
            binding.tooltipInlineCloseArea.contentDescription = it
            hasCloseContentDescription = true
        } ?: run {
            hasCloseContentDescription = false
            refreshCloseContentDescription()
        }
    }

    /**
     * Public so that callers can force a rebuild; it does nothing while an explicit close
     * description is set.
     */
    public fun refreshCloseContentDescription() {
        if (!hasCloseContentDescription) {
            // Prefers the title's content description over its text; the !! throws if both are
            // null. Example: with no title description and the title "Rates", joinToString gives
            // the close string, then ", ", then "Rates".
            val titleContentDescription = (binding.tooltipInlineTitle.contentDescription ?: binding.tooltipInlineTitle.text)!!
            binding.tooltipInlineCloseArea.contentDescription = listOf(
                resources.getString(R.string.oak_close_button_content_description),
                titleContentDescription
            ).joinToString()
        }
    }

    /**
     * Shows exactly one arrow view and hides the other with GONE, then defers the horizontal
     * placement to the next pre-draw, when the width is known.
     */
    private fun setArrowPositionConfig(config: ArrowPositionConfig) {
        arrowPositionConfig = config
        when (config.direction) {
            ArrowDirection.UP -> {
                binding.tooltipInlineTopArrow.visibility = View.VISIBLE
                binding.tooltipInlineBottomArrow.visibility = View.GONE
            }
            ArrowDirection.DOWN -> {
                binding.tooltipInlineBottomArrow.visibility = View.VISIBLE
                binding.tooltipInlineTopArrow.visibility = View.GONE
            }
        }
        // The lambda reads the field, not config, when it fires. If several calls come before a
        // draw, every pending callback uses the latest position. Each listener removes itself
        // after one run.
        OneShotPreDrawListener.add(this) { setArrowHorizontalPosition(arrowPositionConfig.position) }
    }

    /**
     * position is a fraction of the tooltip width, where 0.5 centres the arrow; it is clamped
     * later so the arrow stays clear of the corners.
     */
    public fun setArrowPosition(direction: ArrowDirection, position: Float) {
        setArrowPositionConfig(
            ArrowPositionConfig(
                direction = direction,
                position = position
            )
        )
    }

    /**
     * Places the arrow's left edge so that its centre sits at the given fraction of the width,
     * then clamps it between the rounded corners.
     */
    private fun setArrowHorizontalPosition(arrowXPosition: Float) {
        val width = binding.root.width
        // A width of 0 means the view is not laid out yet; the arrows are then left where they
        // are.
        if (width != 0) {
            val arrowWidth = resources.getDimensionPixelSize(R.dimen.oak_tooltip_arrow_width)
            val cornerRadius = resources.getDimensionPixelSize(R.dimen.oak_tooltip_corner_radius)
            val horizontalMargin = resources.getDimensionPixelSize(R.dimen.oak_tooltip_margin_horizontal)
            val offset = horizontalMargin + cornerRadius
            val arrowCornerOffset = offset + arrowWidth

            // arrowWidth / 2 is integer division. Example: width 300, position 0.5 and arrowWidth
            // 20 give 150 - 10 = 140.
            var translationX = arrowXPosition * width - arrowWidth / 2
            // The left limit is the margin plus the corner radius. With a margin of 16 and a
            // radius of 8, position 0 gives -10, which is raised to 24.
            if (translationX < offset)
                translationX = offset.toFloat()
            // The right limit also leaves room for the arrow itself. With width 300, offset 24 and
            // arrowWidth 20 the cap is 256, so position 1.0 (290) becomes 256.
            if (translationX > width - arrowCornerOffset)
                translationX = (width - arrowCornerOffset).toFloat()

            // Both arrows receive the same translation, whichever one is visible.
            binding.tooltipInlineBottomArrow.translationX = translationX
            binding.tooltipInlineTopArrow.translationX = translationX
        }
    }
}
