package se.belleto.calritix.ui.banner

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import kotlin.jvm.JvmOverloads
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.databinding.OakBannerLayoutBinding
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.accessibility.setScreenReaderFocusable
import se.belleto.calritix.ui.utils.setContentDescriptionText
import se.belleto.calritix.ui.utils.setOakTextVisibility
import se.belleto.calritix.ui.utils.setTextOrHide

class OakBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {

    /**
     * The property initializer runs before init, so the binding already exists when the XML
     * attributes are applied.
     */
    private val binding: OakBannerLayoutBinding =
        OakBannerLayoutBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Without XML attributes this default is only recorded. No icon or button visibility is
     * applied until setBannerType is called.
     */
    private var bannerType: OakBannerType = OakBannerType.OPERATIONAL // Default type

    init {
        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.OakBanner).run {
                // The type goes first because setIcon resets the icon description to the type
                // default. The custom icon description read below must come after it, or it would
                // be overwritten.
                setBannerType(OakBannerType.entries[getInt(R.styleable.OakBanner_oakBannerE_type, 0)])
                setTitle(getText(R.styleable.OakBanner_oakBannerB_title))
                setTitleContentDescription(OakText(getText(R.styleable.OakBanner_oakBannerG_titleContentDescription)))
                setMessageText(getText(R.styleable.OakBanner_oakBannerA_message))
                setMessageContentDescription(OakText(getText(R.styleable.OakBanner_oakBannerF_messageContentDescription)))
                // With no icon description attribute, the description falls back to the type's
                // default string.
                getText(R.styleable.OakBanner_oakBannerD_iconContentDescription)
                    ?.let { setIconContentDescription(OakText(it)) }
                    ?: setIconContentDescription(OakText(bannerType.iconContentDescriptionRes))
                setButtonContentDescription(OakText(getText(R.styleable.OakBanner_oakBannerC_buttonContentDescription)))
                recycle()
            }
        }

        // The banner itself is a screen-reader focus target, and its parts keep their own
        // descriptions.
        setScreenReaderFocusable()
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
    }

    /**
     * Updates the message text for the oak banner.
     *
     * @param messageText The new text to be displayed in the message.
     */
    public fun setMessageText(messageText: CharSequence?) {
        binding.messageText.text = messageText
    }

    /**
     * Updates the title text for the banner.
     *
     * @param titleText The new text to be displayed in the title.
     */
    public fun setTitle(titleText: CharSequence?) {
        binding.title.setTextOrHide(titleText)
    }

    /**
     * Updates the message text for the oak banner.
     *
     * @param text The new text to be displayed in the message.
     */
    public fun setMessageText(text: OakText) {
        binding.messageText.text = text.resolve(context)
    }

    /**
     * Updates the title text for the banner.
     *
     * @param titleText The new text to be displayed in the title.
     */
    public fun setTitle(titleText: OakText?) {
        binding.title.setOakTextVisibility(titleText)
    }

    /**
     * Sets the visibility of the button in the banner.
     *
     * @param showButton A boolean indicating whether the button should be visible (true) or hidden (false).
     */
    private fun setButtonVisibility(showButton: Boolean) {
        binding.button.isVisible = showButton
    }

    /**
     * Sets the icon for the banner based on the specified banner type.
     *
     * @param bannerType The type of the banner, which determines the icon to display.
     */
    private fun setIcon(bannerType: OakBannerType) {
        val drawable = ContextCompat.getDrawable(context, bannerType.iconRes)
        binding.icon.setImageDrawable(drawable)
        // Changing the type later replaces any custom icon description with the type's default.
        setIconContentDescription(OakText(bannerType.iconContentDescriptionRes))
    }

    /**
     * Sets the banner type and updates the icon and button visibility accordingly.
     *
     * @param bannerType The type of the banner to set.
     */
    public fun setBannerType(bannerType: OakBannerType) {
        this.bannerType = bannerType
        setIcon(bannerType)
        // OPERATIONAL shows the button and ERROR hides it.
        setButtonVisibility(bannerType.showButton())
    }

    /** Shows the banner with [title], [message] and the look of [style]. */
    public fun show(title: OakText?, message: OakText, style: OakBannerType) {
        setTitle(title)
        setMessageText(message)
        setBannerType(style)
        isVisible = true
    }

    /** Hides the banner. */
    public fun hide() {
        isVisible = false
    }

    /**
     * Sets the click listener for the button.
     *
     * @param listener The callback that will run when the button is clicked.
     */
    public fun setButtonOnClickListener(listener: View.OnClickListener?) {
        binding.button.setOnClickListener(listener)
    }

    /**
     * The value is still applied, and an error is logged on every call.
     */
    override fun setContentDescription(contentDescription: CharSequence?) {
        super.setContentDescription(contentDescription)
        Log.e(
            OakBanner::class.java.name,
            "Instead of setContentDescription function use the specific contentDescription functions or attributes for the class",
        )
    }

    public fun setIconContentDescription(oakText: OakText?) {
        binding.icon.setContentDescriptionText(oakText)
    }

    public fun setMessageContentDescription(oakText: OakText?) {
        binding.messageText.setContentDescriptionText(oakText)
    }

    public fun setTitleContentDescription(oakText: OakText?) {
        binding.title.setContentDescriptionText(oakText)
    }

    public fun setButtonContentDescription(oakText: OakText?) {
        binding.button.setContentDescriptionText(oakText)
    }

    /**
     * Enum representing the types of banners available.
     */
    public enum class OakBannerType {
        OPERATIONAL {
            override val iconRes: Int = R.drawable.oak_ic_triangle_exclamation

            @StringRes
            override val iconContentDescriptionRes: Int =
                R.string.oak_banner_icon_operational_content_description

            override fun showButton() = true
        },
        ERROR {
            override val iconRes: Int = R.drawable.oak_ic_msg_error

            @StringRes
            override val iconContentDescriptionRes: Int =
                R.string.oak_banner_icon_error_content_description

            override fun showButton() = false
        }, ;

        @get:DrawableRes
        public abstract val iconRes: Int

        @get:StringRes
        public abstract val iconContentDescriptionRes: Int

        /**
         * The type decides whether the banner's button is visible.
         */
        @Suppress("FunctionName")
        public abstract fun showButton(): Boolean
    }
}
