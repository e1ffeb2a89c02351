/*
 * A Material card with an optional image above or below, a title, content text, an icon and an
 * action button, all driven by XML attributes or by the setters. Construction inflates the layout
 * into the card, binds it, then feeds each styled attribute through the public setter for that
 * element. The button's accessibility description is rebuilt by updateButtonDescription whenever
 * the button text, override description or icon type changes. It joins the override (or else the
 * visible text) with a suffix picked by icon type. setCardColor decides whether a stroke is drawn,
 * and setImageContentDescription depends on which image is already visible, so images must be set
 * before their description.
 */
package se.belleto.calritix.ui.cards

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.google.android.material.card.MaterialCardView
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.databinding.OakActionCardImageTopBottomBinding
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.joinOakTexts
import se.belleto.calritix.ui.utils.setContentDescriptionText
import se.belleto.calritix.ui.utils.setOakTextOnView
import se.belleto.calritix.ui.utils.setTextOrHide
import se.belleto.calritix.ui.utils.accessibility.setAccessibilityClassName
import se.belleto.calritix.ui.utils.accessibility.setLabeledBy

class OakActionCardImageTopBottom @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : MaterialCardView(context, attrs, DEFAULT_FLAG) {
    /**
     * Resolved override for the button's spoken text; while null, updateButtonDescription falls
     * back to the button's visible text.
     */
    private var buttonContentDescription: CharSequence? = null
    /**
     * Selects the link-type suffix appended to the button description; null appends nothing.
     */
    private var buttonIconType: OakActionCardButtonIconType? = null
    private val binding: OakActionCardImageTopBottomBinding
    private val cardStrokeColor: Int
    /**
     * Read once at construction; setCardColor compares against it to decide whether a stroke is
     * drawn.
     */
    private val defaultCardColor: Int
    private val helpLinkText: OakText
    private val externalLinkText: OakText

    init {
        val inflater = LayoutInflater.from(context)
        // The layout is attached to this card before binding, so bind(this) finds the inflated
        // child views.
        inflater.inflate(R.layout.oak_action_card_image_top_bottom, this, true)
        binding = OakActionCardImageTopBottomBinding.bind(this)

        cardStrokeColor = ContextCompat.getColor(context, R.color.card_stroke)
        defaultCardColor = ContextCompat.getColor(context, R.color.card_surface_default)

        helpLinkText = OakText(R.string.oak_link_link_type_help)
        externalLinkText = OakText(R.string.oak_link_link_type_external)

        attrs?.let {
            val attributes =
                context.obtainStyledAttributes(
                    attrs,
                    R.styleable.OakActionCardImageTopBottom
                )
            // Without the attribute the default color is used, so the stroke shows in day mode and
            // is hidden in night mode.
            setCardColor(attributes.getColor(R.styleable.OakActionCardImageTopBottom_oakActionCardImageTopBottomA_cardColor, defaultCardColor))
            setTitleText(attributes.getText(R.styleable.OakActionCardImageTopBottom_oakActionCardImageTopBottomC_titleText))
            setTitleContentDescription(OakText(attributes.getText(R.styleable.OakActionCardImageTopBottom_oakActionCardImageTopBottomN_titleContentDescription)))

            setContentText(attributes.getText(R.styleable.OakActionCardImageTopBottom_oakActionCardImageTopBottomB_contentText))

            setContentTextContentDescription(OakText(attributes.getText(R.styleable.OakActionCardImageTopBottom_oakActionCardImageTopBottomM_contentTextContentDescription)))

            setIcon(attributes.getResourceId(R.styleable.OakActionCardImageTopBottom_oakActionCardImageTopBottomH_icon, 0))
            setIconContentDescription(OakText(attributes.getText(R.styleable.OakActionCardImageTopBottom_oakActionCardImageTopBottomI_iconContentDescription)))

            setImageBelow(attributes.getResourceId(R.styleable.OakActionCardImageTopBottom_oakActionCardImageTopBottomK_imageBelow, 0))

            // Both images are set before the image description below, because that description
            // goes to whichever image ends up visible.
            setImageAbove(attributes.getResourceId(R.styleable.OakActionCardImageTopBottom_oakActionCardImageTopBottomJ_imageAbove, 0))

            setImageContentDescription(OakText(attributes.getText(R.styleable.OakActionCardImageTopBottom_oakActionCardImageTopBottomL_imageContentDescription)))

            // getText returns CharSequence?, so the private CharSequence overload runs and hands
            // the text to setTextOrHide.
            setButtonText(attributes.getText(R.styleable.OakActionCardImageTopBottom_oakActionCardImageTopBottomG_buttonText))
            setButtonIcon(attributes.getDrawable(R.styleable.OakActionCardImageTopBottom_oakActionCardImageTopBottomF_buttonIcon))
            // Runs after the button text is set, so the rebuilt description already sees the text;
            // a missing attribute wraps null in OakText.
            setButtonContentDescription(OakText(attributes.getText(R.styleable.OakActionCardImageTopBottom_oakActionCardImageTopBottomE_buttonContentDescription)))
            // Defaults to true, so the button is labelled by the title unless the attribute turns
            // this off.
            setActionLabeledByTitle(attributes.getBoolean(R.styleable.OakActionCardImageTopBottom_oakActionCardImageTopBottomD_actionLabeledByTitle, true))
            attributes.recycle()
        }

        elevation = 0F
        val cornerRadius =
            context.resources.getDimensionPixelSize(R.dimen.oak_card_corner_radius).toFloat()
        radius = cornerRadius
        // The same radius is applied to the outer card and the inner card view so their corners
        // match.
        binding.card.radius = cornerRadius

        // The clickable background is announced to accessibility services as a button.
        binding.cardBackground.setAccessibilityClassName(Button::class.java.name)
    }

    fun setCardClickListener(listener: OnClickListener?) {
        binding.cardBackground.setOnClickListener(listener)
    }

    /**
     * The button always gets the listener, but the background gets it only when it has no listener
     * yet. A later setCardClickListener call replaces it, and a second call to this method leaves
     * the background's earlier listener in place.
     */
    fun setCardButtonClickListener(value: OnClickListener?) {
        binding.button.setOnClickListener(value)
        // If the entire card is not clickable, we catch the click events with the card background
        if (!binding.cardBackground.hasOnClickListeners()) {
            binding.cardBackground.setOnClickListener(value)
        }
    }

    /**
     * Example: the default color in day mode gives a stroke of oak_card_stroke_width; any other
     * color, or night mode, gives width 0.
     */
    fun setCardColor(@ColorInt color: Int) {
        binding.cardBackground.setBackgroundColor(color)
        // The stroke is only drawn for the default card color outside of night mode
        val drawStroke = color == defaultCardColor &&
            (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES
        setStroke(drawStroke)
    }

    /**
     * The description is still applied; an error is logged on every call so callers use the
     * per-element setters instead.
     */
    override fun setContentDescription(contentDescription: CharSequence?) {
        super.setContentDescription(contentDescription)
        Log.e(
            javaClass.name,
            "Instead of setContentDescription function use the specific contentDescription functions or attributes for the class"
        )
    }

    fun setTitleText(string: CharSequence?) {
        binding.title.text = string
    }

    fun setTitleText(text: OakText) {
        binding.title.setOakTextOnView(text)
    }

    fun setTitleContentDescription(contentDescription: OakText?) {
        binding.title.setContentDescriptionText(contentDescription)
    }

    fun setContentText(string: CharSequence?) {
        binding.contentText.text = string
    }

    fun setContentText(text: OakText) {
        binding.contentText.setOakTextOnView(text)
    }

    fun setContentTextContentDescription(contentDescription: OakText?) {
        binding.contentText.setContentDescriptionText(contentDescription)
    }

    /**
     * A resource of 0 only hides the icon and keeps any earlier image in the view; a nonzero id
     * loads it and makes the icon visible.
     */
    fun setIcon(@DrawableRes drawableRes: Int) {
        binding.icon.apply {
            if (drawableRes != 0) {
                setImageResource(drawableRes)
            }
            visibility = if (drawableRes != 0) View.VISIBLE else View.GONE
        }
    }

    fun setIconContentDescription(contentDescription: OakText?) {
        binding.icon.setContentDescriptionText(contentDescription)
    }

    fun setImageBelow(@DrawableRes drawableRes: Int) {
        binding.imageBelow.apply {
            if (drawableRes != 0) {
                setImageResource(drawableRes)
            }
            visibility = if (drawableRes != 0) View.VISIBLE else View.GONE
        }
    }

    fun setImageAbove(@DrawableRes drawableRes: Int) {
        binding.imageAbove.apply {
            if (drawableRes != 0) {
                setImageResource(drawableRes)
            }
            visibility = if (drawableRes != 0) View.VISIBLE else View.GONE
        }
    }

    /**
     * Targets the image above when it is visible, otherwise the image below, even if that one is
     * hidden too.
     */
    fun setImageContentDescription(contentDescription: OakText?) {
        if (binding.imageAbove.isVisible) {
            binding.imageAbove.setContentDescriptionText(contentDescription)
        } else {
            binding.imageBelow.setContentDescriptionText(contentDescription)
        }
    }

    fun setButtonVisibilty(isVisible: Boolean) {
        binding.button.apply {
            visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Visibility follows hasContent, and the description is rebuilt only when there is content, so
     * an empty text leaves the previous description on the hidden button.
     */
    fun setButtonText(text: OakText) {
        binding.button.text = text.resolveString(context)
        setButtonVisibilty(text.hasContent())
        if (text.hasContent()) {
            updateButtonDescription()
        }
    }

    /**
     * The description is rebuilt only for non-null text.
     */
    private fun setButtonText(string: CharSequence?) {
        binding.button.setTextOrHide(string)
        if (string != null) {
            updateButtonDescription()
        }
    }

    fun setButtonIcon(drawable: Drawable?) {
        binding.button.icon = drawable
    }

    /**
     * Resolved to a string right away; passing null clears the override so the button text is used
     * again.
     */
    fun setButtonContentDescription(contentDescription: OakText?) {
        buttonContentDescription = contentDescription?.resolveString(binding.button.context)
        updateButtonDescription()
    }

    /**
     * A null type sets icon resource 0 and removes the suffix from the description.
     */
    fun setButtonIcon(iconDrawable: OakActionCardButtonIconType?) {
        buttonIconType = iconDrawable
        binding.button.setIconResource(iconDrawable?.getIconRes() ?: 0)
        updateButtonDescription()
    }

    /**
     * Sets the button's content description from its own description or text,
     * followed by the suffix of the button's icon type.
     * */
    fun updateButtonDescription() {
        // Example: no override, text "Read more" and type External give the text joined with
        // externalLinkText through joinOakTexts; with type Help the help text is appended instead.
        val joined = listOfNotNull(getButtonContentDescriptionOrText(), getButtonTypeSuffix()).joinOakTexts(context)
        binding.button.setContentDescriptionText(joined)
    }

    /**
     * Always returns an OakText, even when both the override and the button text are null.
     */
    private fun getButtonContentDescriptionOrText(): OakText {
        return OakText(
            buttonContentDescription ?: binding.button.text
        )
    }

    private fun getButtonTypeSuffix(): OakText? =
        when (buttonIconType) {
            OakActionCardButtonIconType.Help -> helpLinkText
            OakActionCardButtonIconType.External -> externalLinkText
            else -> null
        }

    fun setActionLabeledByTitle(isActionLabeledByTitle: Boolean) {
        if (isActionLabeledByTitle) {
            binding.button.setLabeledBy(binding.title)
        } else {
            binding.button.setLabeledBy(null)
        }
    }

    /**
     * The stroke color is always assigned, and only the width decides whether the stroke shows.
     */
    private fun setStroke(draw: Boolean) {
        strokeColor = cardStrokeColor
        strokeWidth = if (draw) {
            resources.getDimension(R.dimen.oak_card_stroke_width).toInt()
        } else {
            0
        }
    }

    companion object {
        /**
         * Passed as the defStyleAttr argument, so no theme default style attribute is used.
         */
        const val DEFAULT_FLAG = 0
    }
}
