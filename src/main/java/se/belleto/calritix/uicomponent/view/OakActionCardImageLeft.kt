/*
 * Custom Material card that inflates a layout with a title, content text, a button and a left-side
 * image, and fills them from XML attributes in init or from setter calls. Both the outer card and
 * the inner card root get the corner radius, and the inner card shows a stroke only for the
 * default color in night mode. The button's content description is rebuilt by refreshButtonText
 * from the explicit description, or else the button text, plus a spoken suffix for Help or
 * External icon types. Click listeners can go on the button, the inner card, or both.
 */
package se.belleto.calritix.uicomponent.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import kotlin.math.roundToInt
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.isNightMode
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.cards.OakActionCardButtonIconType
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.joinOakTexts
import se.belleto.calritix.ui.utils.setContentDescriptionText
import se.belleto.calritix.ui.utils.setTextOrHide

@LocalUiComponent
class OakActionCardImageLeft @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : MaterialCardView(context, attrs, 0) {

    /**
     * Inner card from the inflated layout; background color, stroke, radius, minimum height and
     * the card click listener are all applied to it, not to this outer view.
     */
    private val cardRoot: MaterialCardView
    private val titleView: MaterialTextView
    private val contentTextView: MaterialTextView
    private val button: OakButton
    private val image: ImageView
    /**
     * Resolved once in init; setCardColor compares against it to decide the stroke, and init uses
     * it when the XML gives no card color.
     */
    private val cardColorDefault: Int
    private val strokeColor: Int
    /**
     * Pixel size of oak_spacing_double, truncated to Int, used as the image's end margin by
     * setDrawableMarginEnd(true).
     */
    private val drawableMarginEnd: Int

    /**
     * Last type passed to the OakActionCardButtonIconType overload of setButtonIcon;
     * getButtonTypeSuffix reads it to pick the spoken suffix.
     */
    var buttonIconType: OakActionCardButtonIconType? = null
        private set
    /**
     * Resolved explicit description for the button; every assignment rebuilds the button's content
     * description through refreshButtonText.
     */
    private var buttonContentDescription: CharSequence? = null
        set(value) {
            field = value
            refreshButtonText()
        }

    /**
     * Suffixes added to the button's content description when the icon type is Help or External.
     */
    private val helpSuffix = OakText(R.string.oak_link_link_type_help)
    private val externalSuffix = OakText(R.string.oak_link_link_type_external)

    init {
        // Inflated with attachToRoot true, so the layout becomes a child of this card and the
        // findViewById calls below find its views.
        LayoutInflater.from(context).inflate(R.layout.oak_action_card_image_left, this, true)

        cardRoot = findViewById(R.id.card_root)
        titleView = findViewById(R.id.title)
        contentTextView = findViewById(R.id.content_text)
        button = findViewById(R.id.button)
        image = findViewById(R.id.image)

        cardColorDefault = ContextCompat.getColor(context, R.color.card_surface_default)
        strokeColor = ContextCompat.getColor(context, R.color.card_stroke)

        drawableMarginEnd = resources.getDimension(R.dimen.oak_spacing_double).toInt()

        // Without attrs none of these setters run, so the views keep their layout defaults and
        // setCardColor, and thus the stroke, is never applied.
        if (attrs != null) {
            val styledAttributes = context.obtainStyledAttributes(
                /* set = */ attrs,
                /* attrs = */ se.belleto.calritix.lib.olduilib.R.styleable.OakActionCardImageLeft,
            )

            // Falls back to cardColorDefault, which in night mode also turns the stroke on.
            setCardColor(styledAttributes.getColor(se.belleto.calritix.lib.olduilib.R.styleable.OakActionCardImageLeft_oakActionCardImageLeftG_cardColor, cardColorDefault))

            setTitleText(styledAttributes.getText(se.belleto.calritix.lib.olduilib.R.styleable.OakActionCardImageLeft_oakActionCardImageLeftC_titleText))
            // The XML int indexes TitleStyle.entries in declaration order: 0 is BROWN, 1 ORANGE, 2
            // ORANGE_LARGE; any other value throws an index exception.
            setTitleStyle(TitleStyle.entries[styledAttributes.getInt(se.belleto.calritix.lib.olduilib.R.styleable.OakActionCardImageLeft_oakActionCardImageLeftK_titleStyle, 0)])
            setTitleContentDescription(
                OakText(styledAttributes.getText(se.belleto.calritix.lib.olduilib.R.styleable.OakActionCardImageLeft_oakActionCardImageLeftM_titleContentDescription)),
            )

            setContentText(styledAttributes.getText(se.belleto.calritix.lib.olduilib.R.styleable.OakActionCardImageLeft_oakActionCardImageLeftA_contentText))
            setContentTextContentDescription(
                OakText(styledAttributes.getText(se.belleto.calritix.lib.olduilib.R.styleable.OakActionCardImageLeft_oakActionCardImageLeftL_contentTextContentDescription)),
            )

            // Button text is set before the description, so the refresh here uses the text, and
            // the one triggered below replaces it once the description is known.
            setButtonText(styledAttributes.getText(se.belleto.calritix.lib.olduilib.R.styleable.OakActionCardImageLeft_oakActionCardImageLeftF_buttonText))
            // The Drawable overload of setButtonIcon leaves buttonIconType untouched, so an icon
            // set this way adds no suffix.
            setButtonIcon(styledAttributes.getDrawable(se.belleto.calritix.lib.olduilib.R.styleable.OakActionCardImageLeft_oakActionCardImageLeftE_buttonIcon))
            setButtonContentDescription(
                OakText(styledAttributes.getText(se.belleto.calritix.lib.olduilib.R.styleable.OakActionCardImageLeft_oakActionCardImageLeftD_buttonContentDescription)),
            )

            // An absent drawable attribute gives null, which hides the image view.
            setDrawable(styledAttributes.getDrawable(se.belleto.calritix.lib.olduilib.R.styleable.OakActionCardImageLeft_oakActionCardImageLeftB_drawable))
            setDrawableMarginEnd(styledAttributes.getBoolean(se.belleto.calritix.lib.olduilib.R.styleable.OakActionCardImageLeft_oakActionCardImageLeftI_drawableMarginEnd, false))
            setDrawableContentDescription(
                OakText(styledAttributes.getText(se.belleto.calritix.lib.olduilib.R.styleable.OakActionCardImageLeft_oakActionCardImageLeftH_drawableContentDescription)),
            )

            // Defaults to 0; the value is in dp and converted to pixels in setMinHeightDp.
            setMinHeightDp(styledAttributes.getInt(se.belleto.calritix.lib.olduilib.R.styleable.OakActionCardImageLeft_oakActionCardImageLeftJ_minHeightDp, 0))

            // Releases the TypedArray; no attribute may be read from it after this.
            styledAttributes.recycle()
        }

        // Assigned after the MaterialCardView constructor has run, so these values override any
        // elevation or radius given as standard card attributes.
        elevation = 0f
        val cardRadius = context.resources.getDimensionPixelSize(R.dimen.oak_card_corner_radius).toFloat()
        radius = cardRadius
        cardRoot.radius = cardRadius
    }

    fun setButtonIcon(drawable: Drawable?) {
        button.setIcon(drawable)
    }

    fun setButtonText(text: OakText?) {
        // A null OakText reaches the CharSequence overload as null.
        setButtonText(text?.resolve(context))
    }

    fun setButtonText(string: CharSequence?) {
        button.setTextOrHide(string)

        // With null text no refresh happens, so the previous content description stays on the
        // button.
        if (string != null) {
            refreshButtonText()
        }
    }

    fun setContentText(text: OakText) {
        setContentText(text.resolve(context))
    }

    fun setContentText(string: CharSequence?) {
        contentTextView.text = string
    }

    /**
     * A null resource id gives a null drawable, which hides the image.
     */
    fun setDrawable(@DrawableRes drawableRes: Int?) {
        val drawable = drawableRes?.let { ResourcesCompat.getDrawable(resources, it, context.theme) }
        setDrawable(drawable)
    }

    fun setDrawable(drawable: Drawable?) {
        image.setImageDrawable(drawable)
        image.visibility = if (drawable != null) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun setTitleText(text: OakText) {
        setTitleText(text.resolve(context))
    }

    fun setTitleText(string: CharSequence?) {
        titleView.text = string
    }

    fun setTitleStyle(titleStyle: TitleStyle) {
        // Appearance first, then the enum's color, so that color wins over any color in the style.
        titleView.setTextAppearance(titleStyle.textAppearance)
        titleView.setTextColor(ContextCompat.getColor(context, titleStyle.textColor))
    }

    /**
     * Records the type for the suffix and refreshes; a null type passes 0 to setIconResource and
     * removes the suffix.
     */
    fun setButtonIcon(iconDrawable: OakActionCardButtonIconType?) {
        this.buttonIconType = iconDrawable

        @DrawableRes
        val iconRes = iconDrawable?.getIconRes() ?: 0

        button.setIconResource(iconRes)

        refreshButtonText()
    }

    /**
     * The explicit description wins; only when none was set is the button's current text used.
     */
    private fun getButtonContentDescriptionOrText(): OakText =
        OakText(buttonContentDescription ?: button.text)

    /**
     * Null and any other icon type give no suffix.
     */
    private fun getButtonTypeSuffix(): OakText? {
        return when (buttonIconType) {
            OakActionCardButtonIconType.Help -> helpSuffix
            OakActionCardButtonIconType.External -> externalSuffix
            else -> null
        }
    }

    private fun setStroke(enabled: Boolean) {
        with(cardRoot) {
            // Width comes from oak_card_stroke_width when enabled and is 0 otherwise; the color is
            // assigned in both cases.
            strokeWidth = if (enabled) {
                this@OakActionCardImageLeft.resources.getDimension(R.dimen.oak_card_stroke_width).toInt()
            } else {
                0
            }
            // Inside with(cardRoot) the bare name is the inner card's stroke color, so the field
            // is reached through the qualified this.
            strokeColor = this@OakActionCardImageLeft.strokeColor
        }
    }

    /**
     * listOfNotNull drops a missing suffix; e.g. type External gives the description or text
     * joined with the external suffix, while no type gives the description or text alone.
     */
    fun refreshButtonText() {
        button.setContentDescriptionText(
            listOfNotNull(
                getButtonContentDescriptionOrText(),
                getButtonTypeSuffix(),
            ).joinOakTexts(context),
        )
    }

    fun setButtonContentDescription(contentDescription: OakText?) {
        // Resolved with the button's context; null stays null, and the refresh then falls back to
        // the button text.
        buttonContentDescription = contentDescription?.resolve(button.context)
    }

    /**
     * The button listener is copied to the inner card only while the card has none, so a listener
     * set earlier through setCardClickListener is kept, while one set later replaces the copy.
     */
    fun setCardButtonClickListener(listener: OnClickListener?) {
        button.setOnClickListener(listener)
        if (!cardRoot.hasOnClickListeners()) {
            cardRoot.setOnClickListener(listener)
        }
    }

    fun setCardClickListener(listener: OnClickListener?) {
        cardRoot.setOnClickListener(listener)
    }

    /**
     * Stroke only when the color equals the default and night mode is on; e.g. a custom color in
     * night mode gets no stroke.
     */
    fun setCardColor(@ColorInt color: Int) {
        setStroke(color == cardColorDefault && resources.isNightMode())

        cardRoot.setCardBackgroundColor(color)
    }

    /**
     * Still stores the description on the outer card, then logs an error pointing to the per-view
     * description setters.
     */
    override fun setContentDescription(contentDescription: CharSequence?) {
        super.setContentDescription(contentDescription)

        Log.e(
            this::class.java.name,
            "Instead of setContentDescription function use the specific contentDescription functions or attributes for the class",
        )
    }

    fun setContentTextContentDescription(contentDescription: OakText?) {
        contentTextView.setContentDescriptionText(contentDescription)
    }

    fun setDrawableContentDescription(contentDescription: OakText?) {
        image.setContentDescriptionText(contentDescription)
    }

    fun setDrawableMarginEnd(margin: Boolean) {
        // Assigning the params back makes the image request a new layout with the changed margin.
        val layoutParams = image.layoutParams as ViewGroup.MarginLayoutParams?
        layoutParams?.marginEnd = if (margin) {
            drawableMarginEnd
        } else {
            0
        }
        image.layoutParams = layoutParams
    }

    /**
     * E.g. 72 dp at density 2.75 gives 198 px, rounded to the nearest pixel; 0 gives no minimum.
     */
    fun setMinHeightDp(minHeightDp: Int) {
        val scaleFactor =
            context.resources.displayMetrics.density // Get density of screen to convert from density pixels to pixels
        val minHeight = (minHeightDp * scaleFactor).roundToInt()
        cardRoot.setMinimumHeight(minHeight)
    }

    fun setTitleContentDescription(contentDescription: OakText?) {
        titleView.setContentDescriptionText(contentDescription)
    }

    /**
     * Declaration order matters because the XML title style int indexes these entries; BROWN and
     * ORANGE share OakT3 and differ only in color, while ORANGE_LARGE uses OakT2.
     */
    enum class TitleStyle(
        @StyleRes val textAppearance: Int,
        @ColorRes val textColor: Int,
    ) {
        BROWN(R.style.OakT3, R.color.actioncardimageright_titletext_brown),
        ORANGE(R.style.OakT3, R.color.actioncardimageright_titletext_orange),
        ORANGE_LARGE(R.style.OakT2, R.color.actioncardimageright_titletext_orangelarge),
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
