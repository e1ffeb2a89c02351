/*
 * Renders a recommendation card as a ConstraintLayout inflated from nba_card_layout. Its child
 * views are looked up once and then filled through the text properties, setImage, setCardColor and
 * the button setters. Taps on the card and on the positive, read-more and negative buttons all go
 * through notifyAction, which turns them into an NbaViewAction for nbaFeedbackListener. The title,
 * disclaimer and image setters read the panorama and regulatory flags at the moment they run, so
 * setPanormaTemplateEnabled and setRegulatoryNBA must be called before the values they affect are
 * assigned.
 */
package se.belleto.calritix.recommendations.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.featureflags.featureFlagStore
import se.belleto.calritix.core.runtime.AppLocale
import se.belleto.calritix.recommendations.extensions.htmlToSpannable
import se.belleto.calritix.recommendations.model.Image
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.button.OakButton

/**
 * The placement argument only seeds the mutable placement property; XML inflation goes through the
 * two-argument constructor, which passes TOP.
 */
@LocalUiComponent
class BelletoNbaMessage(
    placement: String,
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {

    var titleText: String? = null
        set(value) {
            field = value

            // Only one title view is visible at a time: the image-header title when the panorama
            // template is on, the plain title otherwise. A null value is shown as empty text.
            titleImageHeaderTextView.isVisible = panoramaTemplateEnabled
            titleTextView.isVisible = !panoramaTemplateEnabled

            if (panoramaTemplateEnabled) {
                titleImageHeaderTextView.text = value.orEmpty()
            } else {
                titleTextView.text = value.orEmpty()
            }
        }

    var bodyText: String? = null
        set(value) {
            field = value

            bodyTextView.run {
                // The spannable is always assigned, but the view is hidden for null or blank
                // input, so "  " leaves the body hidden.
                text = htmlToSpannable(context, value)
                value?.takeIf { it.isNotBlank() }.also {
                    isVisible = it != null
                }
            }
        }

    var disclaimerText: String? = null
        set(value) {
            // The field is set first because shouldShortenDisclaimer and the disclaimerText reads
            // below go through the getter and must see the new value.
            field = value

            val isDisclaimerTextPresent = value?.isNotBlank() == true
            // The warning icon is reset on every assignment and turned back on below only for a
            // regulatory card with a non-blank disclaimer.
            warningImageView.isVisible = false

            with(disclaimerTextView) {
                if (isDisclaimerTextPresent) {
                    if (shouldShortenDisclaimer) {
                        var lastWordPosition = 0
                        // The limit is 530 or 450 for a regulatory card and 200 otherwise, reduced
                        // by the length of the ellipsis plus readMoreLabel to leave room for them.
                        // If those two came to 12 characters, the scan would start at index 188.
                        // This branch runs only when the text is longer than the limit, so the
                        // start index lies inside the string.
                        var textEnd = if (regulatoryNba == true) regulatoryDisclaimerLength else 200
                        val indent = ResourcesUtil.getString(R.string.generic_ellipsis) + readMoreLabel
                        textEnd -= indent.length

                        // Look for the last whole word before the cut off position and replace it with a "..."
                        for (index in textEnd downTo 1) {
                            // A cut point is whitespace directly after a letter, so the text ends
                            // on a whole word; whitespace after punctuation or digits is skipped.
                            if (disclaimerText.toString()[index].isWhitespace() && disclaimerText.toString()[index - 1].isLetter()) {
                                lastWordPosition = index
                                break
                            }
                        }
                        var trimmedDisclaimerText = ""
                        // If no cut point is found down to index 1, the trimmed text stays empty
                        // and the disclaimer view shows nothing while still being visible.
                        if (lastWordPosition > 0) {
                            trimmedDisclaimerText = disclaimerText.toString().substring(0, lastWordPosition) + ResourcesUtil.getString(R.string.generic_ellipsis)
                        }
                        val color = context.getColor(R.color.oak_alias_text_high)

                        // The whole shortened text is tinted with the high-emphasis text colour
                        // across its full length.
                        val colorSpan = SpannableString(htmlToSpannable(context, trimmedDisclaimerText) ?: "").apply {
                            setSpan(
                                ForegroundColorSpan(color),
                                0,
                                length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }

                        text = colorSpan
                    } else {
                        text = htmlToSpannable(context, disclaimerText)
                        // Only the unshortened path adds double spacing below the main content.
                        // The shortened path leaves the padding as it is and shows the read-more
                        // button instead.
                        mainContent.setPadding(
                            mainContent.paddingLeft,
                            mainContent.paddingTop,
                            mainContent.paddingRight,
                            resources.getDimensionPixelSize(R.dimen.oak_spacing_double)
                        )
                    }

                    if (regulatoryNba == true) {
                        warningImageView.isVisible = true
                    }
                }
                isVisible = isDisclaimerTextPresent
            }

            disclaimerDivider.isVisible = isDisclaimerTextPresent
            // The read-more button follows the shortening rule alone, even when the disclaimer is
            // blank.
            readMoreButton.isVisible = shouldShortenDisclaimer
        }

    var placement: String = placement

    /**
     * Starts as null, where neither shortening rule applies. It is set to false at the end of
     * init, so a card counts as non-regulatory until setRegulatoryNBA says otherwise. Passing null
     * again turns shortening off.
     */
    private var regulatoryNba: Boolean? = null

    private var panoramaTemplateEnabled: Boolean = false

    /**
     * Receives one action per tap; while it is null, taps are ignored.
     */
    var nbaFeedbackListener: ((NbaViewAction) -> Unit)? = null

    init {
        // The layout has to be inflated before the child views below are looked up
        inflate(context, R.layout.nba_card_layout, this)
    }

    private val regulatoryDisclaimerLength: Int
        get() {
            return if (AppLocale.isEnglish()) 530 else 450
        }

    private val shouldShortenDisclaimer: Boolean
        get() {
            // For example, a 300-character disclaimer is shortened on a non-regulatory card but
            // not on a regulatory one, whose limit is 450 or 530.
            return ((disclaimerText.orEmpty().length > regulatoryDisclaimerLength) && (regulatoryNba == true)) ||
                    ((disclaimerText.orEmpty().length > 200) && (regulatoryNba == false))
        }

    /**
     * Property initializers and init blocks run in declaration order, so these lookups come after
     * the inflate call above. Placed before it, the lookups would find no views and fail.
     */
    private val cardBackground: ConstraintLayout = findViewById(R.id.card_background)
    private val imageAbove: ImageView = findViewById(R.id.image_above)
    private val progressBarAbove: ProgressBar = findViewById(R.id.progressbar_circular_above)
    private val titleTextView: AppCompatTextView = findViewById(R.id.title_text)
    private val titleImageHeaderTextView: AppCompatTextView = findViewById(R.id.title_image_header_text)
    private val bodyTextView: AppCompatTextView = findViewById(R.id.content_text)
    private val disclaimerTextView: AppCompatTextView = findViewById(R.id.content_disclaimer)
    private val warningImageView: ImageView = findViewById(R.id.warning_image)
    private val disclaimerDivider: View = findViewById(R.id.divider_disclaimer)
    private val negativeButton: OakButton = findViewById(R.id.button_negative)
    private val readMoreButton: OakButton = findViewById(R.id.button_read_more)
    private val positiveButton: OakButton = findViewById(R.id.button_positive)
    /**
     * The leading space belongs to the label and is counted when the disclaimer cut-off is
     * reserved.
     */
    private val readMoreLabel = " ${ResourcesUtil.getString(R.string.generic_read_more)}"
    /**
     * Read once at construction; setCardColor compares incoming colours against this value.
     */
    private val defaultCardColor = ContextCompat.getColor(context, R.color.nba_message_background_white)
    private val buttonsRegion: FlexboxLayout = findViewById(R.id.nba_buttons_region)
    private val mainContent: LinearLayout = findViewById(R.id.nba_main_content)

    // Hides the loading indicator once the image request has finished
    private val imageRequestListener = object : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            progressBarAbove.isVisible = false
            // Returning false leaves the target update to Glide; the listener only hides the
            // progress bar.
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            progressBarAbove.isVisible = false
            return false
        }
    }

    init {
        attrs?.run {
            context.obtainStyledAttributes(this, R.styleable.BelletoNbaMessage).run {
                // Attributes are read by position. These indices must match the order of entries
                // in the BelletoNbaMessage styleable.
                titleText = getString(2)
                // titleText is assigned while panoramaTemplateEnabled still has its false default,
                // so an XML title always goes to the plain title view.
                setActionButtonText(getString(3))
                recycle()
            }
        }

        // Passing the default colour selects the rounded frame drawable rather than a flat fill.
        setCardColor(defaultCardColor)
        positiveButton.setOnClickListener { notifyAction(isPositive = true, useDialog = false) }
        cardBackground.setOnClickListener { notifyAction(isPositive = true, useDialog = false) }
        readMoreButton.setOnClickListener { notifyAction(isPositive = true, useDialog = true) }
        negativeButton.setOnClickListener { notifyAction(isPositive = false, useDialog = false) }

        regulatoryNba = false
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?) : this("TOP", context, attrs)

    private fun notifyAction(isPositive: Boolean, useDialog: Boolean) {
        // While the disclaimer is shortened, a positive tap opens the disclaimer instead of
        // reporting Positive. With NBA_UpdateDisclaimer on, the read-more button gives
        // ViewDisclaimerDialog and the card or positive button gives ViewDisclaimerBottomSheet.
        // With the flag off, every positive tap gives ViewFullDisclaimer. Negative taps always
        // report Negative.
        val action = when {
            isPositive && shouldShortenDisclaimer -> {
                if (featureFlagStore.isEnabled("NBA_UpdateDisclaimer") && useDialog) {
                    NbaViewAction.ViewDisclaimerDialog
                } else if (featureFlagStore.isEnabled("NBA_UpdateDisclaimer") && !useDialog) {
                    NbaViewAction.ViewDisclaimerBottomSheet
                } else {
                    NbaViewAction.ViewFullDisclaimer
                }
            }
            isPositive -> NbaViewAction.Positive
            else -> NbaViewAction.Negative
        }

        nbaFeedbackListener?.invoke(action)
    }

    /**
     * Only stores the flag and redraws nothing, so call it before setting titleText or calling
     * setImage.
     */
    fun setPanormaTemplateEnabled(value: Boolean) {
        panoramaTemplateEnabled = value
    }

    /**
     * Only stores the flag, so it must come before disclaimerText is assigned for the cut-off,
     * warning icon and read-more button to reflect it.
     */
    fun setRegulatoryNBA(value: Boolean?) {
        regulatoryNba = value
    }

    fun setupButton(positiveButtonLabel: String?) {
        // Null or blank labels are ignored, keeping any label from XML attributes, whereas
        // setActionButtonText hides the button on blank text.
        positiveButtonLabel?.takeIf { it.isNotBlank() }?.also {
            setActionButtonText(it)
        }
    }

    private fun setActionButtonText(text: String?) {
        positiveButton.run {
            this.text = text
            isVisible = text?.isNotBlank() == true
        }
    }

    /**
     * Horizontal lays the buttons in a reversed row with half spacing between them; vertical
     * stacks them in child order with no side margins.
     */
    fun setActionButtons(shouldAlignButtonsHorizontally: Boolean) {
        setActionButtonsOrientation(shouldAlignButtonsHorizontally)
        setActionButtonsMargin(shouldAlignButtonsHorizontally)
    }

    private fun setActionButtonsMargin(alignHorizontally: Boolean) {
        val actionButtonMargin = if (alignHorizontally) {
            resources.getDimensionPixelSize(R.dimen.oak_spacing_half)
        } else {
            0
        }

        (negativeButton.layoutParams as ViewGroup.MarginLayoutParams).apply {
            rightMargin = actionButtonMargin
        }

        (positiveButton.layoutParams as ViewGroup.MarginLayoutParams).apply {
            leftMargin = actionButtonMargin
        }
    }

    private fun setActionButtonsOrientation(alignHorizontally: Boolean) {
        buttonsRegion.flexDirection = if (alignHorizontally) {
            FlexDirection.ROW_REVERSE
        } else {
            FlexDirection.COLUMN
        }
    }

    fun setCardColor(@ColorInt colorInt: Int) {
        with(cardBackground) {
            // An exact integer match decides the branch, so any colour numerically equal to the
            // default also gets the bordered frame.
            when (colorInt) {
                defaultCardColor -> {
                    background = (ContextCompat.getDrawable(
                        context,
                        R.drawable.swidget_nba_frame_border_rounded
                    ))
                }
                else -> {
                    setBackgroundColor(colorInt)
                }
            }
        }
    }

    fun setNegativeButtonText(negativeButtonText: String) {
        negativeButton.text = negativeButtonText
    }

    fun setImage(image: Image?) {
        with(imageAbove) {

            // A null image or a blank URL hides both the image and its spinner.
            if (image?.url.isNullOrBlank()) {
                isVisible = false
                progressBarAbove.isVisible = false
            } else {
                isVisible = true
                // The spinner stays visible until imageRequestListener sees the request succeed or
                // fail.
                progressBarAbove.isVisible = true

                // For a URL ending in .png, matched case-insensitively, the image view's
                // background is cleared.
                image?.url?.toString()?.lowercase()?.run {
                    if (this.endsWith(".png")) {
                        background = null
                    }
                }
                Glide.with(this)
                    .load(image?.url)
                    .listener(imageRequestListener)
                    .into(this)
            }

            // The content description becomes null when there is no image.
            contentDescription = image?.altText
            val size = image?.size

            val cs = ConstraintSet()
            cs.clone(cardBackground)
            size?.also { sizeNotNull ->
                val sizeList = sizeNotNull.split("x")
                val width = sizeList[0].toIntOrNull()
                val height = sizeList.getOrNull(1)?.toIntOrNull()

                val cssValue = if (width != null && height != null && height != 0) {
                    (width.toDouble() / height.toDouble()).toString()
                } else {
                    "16:9"
                }

                // Inside with(imageAbove), id is the image view's id, so the ratio constrains the
                // image only.
                cs.getConstraint(id).layout.dimensionRatio = cssValue
            }

            // In panorama mode the rounded border replaces any background cleared above, the image
            // is clipped to its outline, and 16dp is converted to pixels for the start, end and
            // bottom margins.
            if (panoramaTemplateEnabled) {
                setBackgroundResource(R.drawable.nba_image_border_rounded)
                clipToOutline = true
                val padding = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 16F, resources.displayMetrics
                ).toInt()
                cs.setMargin(this.id, ConstraintSet.START, padding)
                cs.setMargin(this.id, ConstraintSet.END, padding)
                cs.setMargin(this.id, ConstraintSet.BOTTOM, padding)
            }

            // Constraints of the other children were cloned from cardBackground, so they are
            // reapplied unchanged alongside the image changes.
            cs.applyTo(cardBackground)
        }
    }
}
