/*
 * Shows a card with a styled title, body text, an action button and an optional image on the
 * right, set up from XML attributes in init or through setters later. Init resolves the default
 * colors, margin and type suffixes before reading attributes, because the setters it calls read
 * them. Whenever the button's explicit description, text or icon type changes, its content
 * description is rebuilt from the description or the text plus a suffix for the Help or External
 * type. The card color decides whether a stroke is drawn. The button's click listener also serves
 * the card unless the card already has a listener.
 */
package se.belleto.calritix.ui.cards

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.accessibility.setAccessibilityClassName
import se.belleto.calritix.ui.utils.accessibility.setLabeledBy
import se.belleto.calritix.ui.utils.joinOakTexts
import se.belleto.calritix.ui.utils.setContentDescriptionText
import se.belleto.calritix.ui.utils.setTextOrHide
import kotlin.math.roundToInt

@Suppress("MagicNumber")
class OakActionCardImageRight @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : MaterialCardView(context, attrs) {

    /**
     * Each style pairs a text appearance with a color resource, and setTitleStyle applies both;
     * the XML attribute selects a style by ordinal, so 0 means BROWN.
     */
    enum class TitleStyle {
        BROWN {
            override val textAppearance: Int
                get() = R.style.OakT3

            override val textColor: Int
                get() = R.color.actioncardimageright_titletext_brown
        },
        ORANGE {
            override val textAppearance: Int
                get() = R.style.OakT3

            override val textColor: Int
                get() = R.color.actioncardimageright_titletext_orange
        },
        ORANGE_LARGE {
            override val textAppearance: Int
                get() = R.style.OakT2

            override val textColor: Int
                get() = R.color.actioncardimageright_titletext_orangelarge
        };

        @get:StyleRes
        abstract val textAppearance: Int

        @get:ColorRes
        abstract val textColor: Int

        companion object
    }

    private val cardView: MaterialCardView
    private val titleView: MaterialTextView
    private val contentTextView: MaterialTextView
    private val button: OakButton
    private val imageArea: FrameLayout
    private val imageView: ImageView
    /**
     * setCardColor compares against this resolved color to decide whether to draw the stroke.
     */
    private val defaultCardColor: Int
    private val strokeColor: Int
    /**
     * Pixel value of the double spacing, truncated by toInt; setDrawableMarginEnd applies it to
     * the image area.
     */
    private val marginEnd: Int
    private val helpTypeSuffix: OakText
    private val externalTypeSuffix: OakText
    /**
     * Only the OakActionCardButtonIconType overload of setButtonIcon changes this; the Drawable
     * overload leaves it, and the suffix, as they were.
     */
    private var buttonIconType: OakActionCardButtonIconType? = null
    /**
     * Stored already resolved; when it is null, the button's visible text is used for its
     * description instead.
     */
    private var buttonContentDescription: CharSequence? = null

    init {
        inflate(context, R.layout.oak_action_card_image_right, this)
        cardView = findViewById(R.id.card_root)
        titleView = findViewById(R.id.title)
        contentTextView = findViewById(R.id.content_text)
        button = findViewById(R.id.button)
        imageArea = findViewById(R.id.image_area)
        imageView = findViewById(R.id.image)
        val contentArea = findViewById<ConstraintLayout>(R.id.content_area)

        // These must be set before the attribute block, since setCardColor and
        // updateButtonContentDescription run inside it.
        defaultCardColor = ContextCompat.getColor(context, R.color.card_surface_default)
        strokeColor = ContextCompat.getColor(context, R.color.card_stroke)
        marginEnd = resources.getDimension(R.dimen.oak_spacing_double).toInt()
        helpTypeSuffix = OakText(R.string.oak_link_link_type_help)
        externalTypeSuffix = OakText(R.string.oak_link_link_type_external)

        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.OakActionCardImageRight)
            this.setCardColor(a.getColor(R.styleable.OakActionCardImageRight_oakActionCardImageRightH_cardColor, defaultCardColor))
            this.setTitleText(a.getText(R.styleable.OakActionCardImageRight_oakActionCardImageRightC_titleText))
            // The integer is used directly as an index into TitleStyle.entries, so the attribute's
            // values must follow the order BROWN, ORANGE, ORANGE_LARGE; an out-of-range value
            // throws.
            a.getInt(R.styleable.OakActionCardImageRight_oakActionCardImageRightL_titleStyle, 0)
                .let { i -> this.setTitleStyle(TitleStyle.entries[i]) }
            this.setTitleContentDescription(OakText(a.getText(R.styleable.OakActionCardImageRight_oakActionCardImageRightN_titleContentDescription)))
            this.setContentText(a.getText(R.styleable.OakActionCardImageRight_oakActionCardImageRightA_contentText))
            this.setContentTextContentDescription(OakText(a.getText(R.styleable.OakActionCardImageRight_oakActionCardImageRightM_contentTextContentDescription)))
            this.setButtonText(a.getText(R.styleable.OakActionCardImageRight_oakActionCardImageRightG_buttonText))
            this.setButtonIcon(a.getDrawable(R.styleable.OakActionCardImageRight_oakActionCardImageRightF_buttonIcon))
            this.setButtonContentDescription(OakText(a.getText(R.styleable.OakActionCardImageRight_oakActionCardImageRightE_buttonContentDescription)))
            this.setDrawable(a.getDrawable(R.styleable.OakActionCardImageRight_oakActionCardImageRightB_drawable))
            this.setDrawableMarginEnd(a.getBoolean(R.styleable.OakActionCardImageRight_oakActionCardImageRightJ_drawableMarginEnd, false))
            this.setDrawableContentDescription(OakText(a.getText(R.styleable.OakActionCardImageRight_oakActionCardImageRightI_drawableContentDescription)))
            // The attribute is in dp; setMinHeightDp converts it to pixels.
            this.setMinHeightDp(a.getInt(R.styleable.OakActionCardImageRight_oakActionCardImageRightK_minHeightDp, 0))
            // Unless the attribute says otherwise, the button is labeled by the title view.
            this.setActionLabeledByTitle(
                a.getBoolean(
                    3,
                    true
                )
            )
            a.recycle()
        }

        elevation = 0f
        val radius = context.resources.getDimensionPixelSize(R.dimen.oak_card_corner_radius).toFloat()
        // The same radius goes on this view and on the inner card so that their corners line up.
        this.radius = radius
        cardView.radius = radius

        // The content area is announced as a button to accessibility services.
        contentArea.setAccessibilityClassName(android.widget.Button::class.java.name)
    }

    private val buttonContentDescriptionOrText: OakText
        get() = OakText(buttonContentDescription ?: button.text)

    /**
     * Only Help and External get a suffix; Custom and a null type add nothing.
     */
    private val buttonTypeSuffix: OakText?
        get() = when (buttonIconType) {
            OakActionCardButtonIconType.Help -> helpTypeSuffix
            OakActionCardButtonIconType.External -> externalTypeSuffix
            else -> null
        }

    /**
     * A width of 0 removes the stroke; the color is set either way.
     */
    private fun setStroke(shouldSetStroke: Boolean) {
        val strokeWidth =
            if (shouldSetStroke) resources.getDimension(R.dimen.oak_card_stroke_width)
                .toInt() else 0

        this.cardView.strokeWidth = strokeWidth
        this.cardView.strokeColor = strokeColor
    }

    /**
     * For button text "Apply" with the External type, the description joins "Apply" and the
     * external suffix; with a Custom icon it is just "Apply".
     */
    fun updateButtonContentDescription() {
        val buttonDescription = listOfNotNull(buttonContentDescriptionOrText, buttonTypeSuffix)
            .joinOakTexts(context)
        button.setContentDescriptionText(buttonDescription)
    }

    fun setActionLabeledByTitle(isActionLabeledByTitle: Boolean) {
        if (isActionLabeledByTitle) {
            button.setLabeledBy(titleView)
        } else {
            button.setLabeledBy(null)
        }
    }

    fun setButtonContentDescription(contentDescription: OakText?) {
        // Resolved now with the button's context; a null argument brings back the fallback to the
        // button text.
        buttonContentDescription = contentDescription?.resolve(button.context)
        updateButtonContentDescription()
    }

    fun setTitleContentDescription(contentDescription: OakText?) {
        titleView.setContentDescriptionText(contentDescription)
    }

    fun setContentTextContentDescription(contentDescription: OakText?) {
        contentTextView.setContentDescriptionText(contentDescription)
    }

    fun setDrawableContentDescription(contentDescription: OakText?) {
        imageView.setContentDescriptionText(contentDescription)
    }

    /**
     * Example: if setCardClickListener ran first, the card keeps its own listener; otherwise the
     * card also gets this one, and calling setCardClickListener later replaces it.
     */
    fun setCardButtonClickListener(listener: View.OnClickListener?) {
        button.setOnClickListener(listener)
        if (!cardView.hasOnClickListeners()) {
            cardView.setOnClickListener(listener)
        }
    }

    fun setCardClickListener(listener: View.OnClickListener?) {
        cardView.setOnClickListener(listener)
    }

    /**
     * A stroke is drawn only for the default color outside night mode; any other color, or night
     * mode, gives a stroke width of 0.
     */
    fun setCardColor(@ColorInt color: Int) {
        val shouldSetStroke =
            color == defaultCardColor &&
                    (resources.configuration.uiMode and
                            Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES

        this.setStroke(shouldSetStroke)
        cardView.setCardBackgroundColor(color)
    }

    /**
     * The description is still applied to the card, but every call also logs an error.
     */
    override fun setContentDescription(contentDescription: CharSequence?) {
        super.setContentDescription(contentDescription)
        Log.e(
            this::class.java.name,
            "Instead of setContentDescription function use the specific contentDescription functions or attributes for the class"
        )
    }

    fun setDrawableMarginEnd(setMargin: Boolean) {
        val layoutParams = imageArea.layoutParams as MarginLayoutParams?
        layoutParams?.marginEnd = if (setMargin) marginEnd else 0
        imageArea.layoutParams = layoutParams
    }

    fun setMinHeightDp(minHeightDp: Int) {
        // Example: 120 dp at density 2.75 gives 330 px.
        val minHeightPx =
            (minHeightDp * resources.displayMetrics.density).roundToInt()
        cardView.minimumHeight = minHeightPx
    }

    fun setTitleStyle(titleStyle: TitleStyle) {
        titleView.setTextAppearance(titleStyle.textAppearance)
        titleView.setTextColor(ContextCompat.getColor(context, titleStyle.textColor))
    }

    fun setTitleText(string: CharSequence?) {
        titleView.text = string
    }

    fun setContentText(string: CharSequence?) {
        contentTextView.text = string
    }

    fun setButtonText(string: CharSequence?) {
        // The description is rebuilt only for non-null text.
        button.setTextOrHide(string)
        string?.let {
            updateButtonContentDescription()
        }
    }

    fun setButtonText(text: OakText?) {
        setButtonText(text?.resolve(context))
    }

    fun setButtonIcon(iconDrawable: Drawable?) {
        button.setIcon(iconDrawable)
    }

    fun setDrawable(drawable: Drawable?) {
        imageView.setImageDrawable(drawable)
        // With no drawable the image area is hidden, so it takes no space.
        imageArea.isVisible = drawable != null
    }

    fun setButtonIcon(iconDrawable: OakActionCardButtonIconType?) {
        buttonIconType = iconDrawable
        // A null type is passed as resource id 0.
        button.setIconResource(iconDrawable?.getIconRes() ?: 0)
        updateButtonContentDescription()
    }

    fun setTitleText(text: OakText) {
        setTitleText(text.resolve(context))
    }

    fun setContentText(text: OakText) {
        setContentText(text.resolve(context))
    }

    fun setDrawable(@DrawableRes drawableRes: Int?) {
        // A null id leads to a null drawable, which hides the image area.
        val drawable = drawableRes?.let {
            ResourcesCompat.getDrawable(getResources(), it, getContext().getTheme())
        }
        setDrawable(drawable)
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
