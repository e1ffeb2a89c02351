package se.belleto.calritix.ui.cards

import android.content.Context
import android.content.res.Configuration
import android.text.Layout
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.getIntOrThrow
import com.google.android.material.card.MaterialCardView
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.progress.OakLinearProgress
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setContentDescriptionText
import se.belleto.calritix.ui.utils.setImageResourceOrHide
import se.belleto.calritix.ui.utils.setTextOrHide
import se.belleto.calritix.ui.utils.accessibility.setAccessibilityClassName

/**
 * This class can be used to both display progress towards a target, by calling the setProgressCurrent and setProgressMax functions.
 *
 * GraphicsSize is the way to change the size of the card's icon.
 * */
class OakNavigationCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : MaterialCardView(context, attrs, DEFAULT_FLAG) {

    private val cardRoot: ConstraintLayout
    private val cardIcon: ImageView
    private val largeTitleView: AppCompatTextView
    private val smallTitleView: AppCompatTextView
    internal val cardProgress: OakLinearProgress

    private val defaultCardColor: Int
    private val cardStrokeColor: Int

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.oak_navigation_card, this, true)
        cardRoot = findViewById(R.id.card_root)
        cardIcon = findViewById(R.id.card_icon)
        largeTitleView = findViewById(R.id.card_large_title)
        smallTitleView = findViewById(R.id.card_small_title)
        cardProgress = findViewById(R.id.card_progress)

        defaultCardColor = ContextCompat.getColor(context, R.color.card_surface_default)
        cardStrokeColor = ContextCompat.getColor(context, R.color.card_stroke)

        // Progress starts hidden without a percentage, and it only becomes visible when both
        // progress attributes are read without an exception.
        cardProgress.visibility = View.GONE
        cardProgress.showPercentage = false
        cardProgress.updateDisplay()

        attrs?.let {
            val attributes =
                context.obtainStyledAttributes(
                    attrs,
                    R.styleable.OakNavigationCard
                )
            setCardColor(attributes.getColor(R.styleable.OakNavigationCard_oakNavigationCardA_cardColor, defaultCardColor))
            setIcon(attributes.getResourceId(R.styleable.OakNavigationCard_oakNavigationCardB_icon, 0))

            // The default index 0 gives SIZE_56. An index outside the enum's entries throws from
            // fromIndex.
            val iconGraphicSizeIndex = attributes.getInt(R.styleable.OakNavigationCard_oakNavigationCardG_graphicsSize, 0)
            setGraphicsSize(GraphicsSize.fromIndex(iconGraphicSizeIndex))

            setIconContentDescription(attributes.getText(R.styleable.OakNavigationCard_oakNavigationCardC_iconContentDescription))

            // Full hyphenation is used when the attribute is absent.
            setLargeTitleHyphenationFrequency(
                attributes.getInt(R.styleable.OakNavigationCard_oakNavigationCardE_largeTitleHyphenationFrequency, Layout.HYPHENATION_FREQUENCY_FULL)
            )

            setLargeTitleText(attributes.getText(R.styleable.OakNavigationCard_oakNavigationCardF_largeTitleText))

            setLargeTitleContentDescription(OakText(attributes.getText(R.styleable.OakNavigationCard_oakNavigationCardD_largeTitleContentDescription)))

            setSmallTitleText(attributes.getText(R.styleable.OakNavigationCard_oakNavigationCardK_smallTitleText))

            setSmallTitleContentDescription(OakText(attributes.getText(R.styleable.OakNavigationCard_oakNavigationCardJ_smallTitleContentDescription)))

            // If reading either value throws IllegalArgumentException, the bar stays hidden. If
            // only the max read fails, the current value has already been applied.
            try {
                setProgressCurrent(attributes.getIntOrThrow(7))
                setProgressMax(attributes.getIntOrThrow(8))
                cardProgress.visibility = View.VISIBLE
            } catch (e: IllegalArgumentException) {
                // No progress value has been set. Ignore and move on.
            }
            attributes.recycle()
        }

        elevation = 0F
        radius = context.resources.getDimensionPixelSize(R.dimen.oak_card_corner_radius).toFloat()

        // The root reports itself as a Button to accessibility services because it holds the click
        // listener.
        cardRoot.setAccessibilityClassName(Button::class.java.name)
    }

    enum class GraphicsSize(@DimenRes val sizeRes: Int) {
        SIZE_56(R.dimen.oak_navigation_card_icon_size_56),

        SIZE_96(R.dimen.oak_navigation_card_icon_size_96);

        companion object {
            /** Returns the size at the given index of the enum attribute. */
            inline fun fromIndex(index: Int): GraphicsSize = entries[index]
        }
    }

    fun setClickListener(value: OnClickListener?) {
        cardRoot.setOnClickListener(value)
    }

    /**
     * The stroke is shown only for the default color outside night mode, evaluated at the time of
     * the call.
     */
    fun setCardColor(@ColorInt color: Int) {
        cardRoot.setBackgroundColor(color)
        // We only show card stroke if the card color is the default one and the night mode theme is not used.
        val drawStroke = color == defaultCardColor &&
            (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES
        setStroke(drawStroke)
    }

    override fun setContentDescription(contentDescription: CharSequence?) {
        super.setContentDescription(contentDescription)
        Log.e(
            javaClass.name,
            "Don't use setContentDescription. Instead use the specific contentDescription functions or attributes for the class"
        )
    }

    fun setIcon(@DrawableRes drawableRes: Int) {
        cardIcon.setImageResourceOrHide(drawableRes)
    }

    /**
     * Width and height use the same pixel size, so the icon stays square. requestLayout is needed
     * because the layout params are changed in place.
     */
    fun setGraphicsSize(graphicsSize: GraphicsSize) {
        cardIcon.layoutParams.apply {
            resources.getDimensionPixelSize(graphicsSize.sizeRes).run {
                width = this
                height = this
            }
            cardIcon.requestLayout()
        }
    }

    fun setIconContentDescription(string: CharSequence?) {
        cardIcon.contentDescription = string
    }

    fun setIconContentDescription(contentDescription: OakText?) {
        // A null description clears it. Otherwise the OakText is resolved once, against the card's
        // context.
        cardIcon.contentDescription = contentDescription?.resolveString(context)
    }

    fun setLargeTitleText(string: CharSequence?) {
        largeTitleView.setTextOrHide(string)
    }

    /**
     * Provide a content description to override what the card's title view provides.
     * */
    fun setLargeTitleContentDescription(contentDescription: OakText?) {
        largeTitleView.setContentDescriptionText(contentDescription)
    }

    /**
     * Hyphenation frequency changes the way that the large title text appears when it is wrapped into multiple lines.
     * Available options are the Layout hyphenation constants
     *
     * [Layout.HYPHENATION_FREQUENCY_NONE] no hyphens at all
     *
     * [Layout.HYPHENATION_FREQUENCY_NORMAL] normal hyphenation frequency
     *
     * [Layout.HYPHENATION_FREQUENCY_FULL] full hyphenation frequency
     *
     * [Layout.HYPHENATION_FREQUENCY_NORMAL_FAST]
     *
     * [Layout.HYPHENATION_FREQUENCY_FULL_FAST]
     *
     */
    fun setLargeTitleHyphenationFrequency(frequency: Int) {
        largeTitleView.setHyphenationFrequency(frequency)
    }

    fun setSmallTitleText(string: CharSequence?) {
        smallTitleView.setTextOrHide(string)
    }

    /**
     * Provide a content description to override what the card's subtitle view provides.
     * */
    fun setSmallTitleContentDescription(contentDescription: OakText?) {
        smallTitleView.setContentDescriptionText(contentDescription)
    }

    @Deprecated("Use setSmallTitleText instead")
    fun setTitleText(string: CharSequence?) {
        setSmallTitleText(string)
    }

    @Deprecated("Use setSmallTitleText instead")
    fun setTitleText(text: OakText?) {
        // Resolves to the OakText overload of setSmallTitleText, which passes on a string or null,
        // so a null text hides the small title.
        setSmallTitleText(text)
    }

    fun setLargeTitleText(text: OakText?) {
        setLargeTitleText(text?.resolveString(context))
    }

    fun setSmallTitleText(text: OakText?) {
        setSmallTitleText(text?.resolveString(context))
    }

    /**
     * Current is the numerator of the progress, "30" will show the progress bar as 30% along the way if Max is "100"
     * */
    fun setProgressCurrent(progressCurrent: Int) {
        cardProgress.setProgress(progressCurrent)
    }

    /**
     * Max is the denominator of the progress.
     * */
    fun setProgressMax(progressMax: Int) {
        // Together with setProgressCurrent, this gives the fraction shown; for example, current 30
        // with max 120 fills a quarter of the bar.
        cardProgress.setMax(progressMax)
    }

    /**
     * Change how the progress bar's content description will be displayed.
     * */
    fun setProgressContentDescriptionFormatter(formatter: OakLinearProgress.ContentDescriptionFormatter?) {
        cardProgress.contentDescriptionFormatter = formatter
    }

    /**
     * Uses the navigation card's own stroke width dimension; a width of 0 hides the stroke while
     * the color stays assigned.
     */
    private fun setStroke(draw: Boolean) {
        strokeColor = cardStrokeColor
        strokeWidth = if (draw) {
            resources.getDimension(R.dimen.oak_navigation_card_stroke_width).toInt()
        } else {
            0
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
