/*
 * Shows an OakBanner as a Groupie list row. The item holds the banner type, an optional title, the
 * message, accessibility descriptions and a click listener, and bind applies them to the recycled
 * banner view. A second constructor takes plain OakText values and wraps each one in an
 * OakTextConfig.
 */
package se.belleto.calritix.ui.listitems

import android.view.View
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * The default itemId combines the layout, banner type, title config and message config. The
 * descriptions and the click listener do not change it.
 */
data class OakBannerItem @JvmOverloads constructor(
    private val bannerType: OakBanner.OakBannerType,
    private val titleTextConfig: OakTextConfig? = null,
    private val messageTextConfig: OakTextConfig,
    private val iconContentDescription: OakText? = null,
    private val buttonContentDescription: OakText? = null,
    private val onClickListener: View.OnClickListener? = null,
    private val itemId: Long = Objects.hash(
        R.layout.oak_banner_item_layout,
        bannerType,
        titleTextConfig,
        messageTextConfig
    ).toLong()
) : Item<ViewHolder>(itemId) {

    // Constructor with OakText instead of OakTextConfig
    constructor(
        bannerType: OakBanner.OakBannerType,
        titleText: OakText? = null,
        messageText: OakText,
        onClickListener: View.OnClickListener? = null
    ) : this(
        bannerType = bannerType,
        titleTextConfig = titleText?.let { OakTextConfig(it) },
        messageTextConfig = OakTextConfig(messageText),
        onClickListener = onClickListener,
        itemId = Objects.hash(
            R.layout.oak_banner_item_layout,
            bannerType,
            titleText,
            messageText
        ).toLong()
    )

    override fun getLayout(): Int = R.layout.oak_banner_item_layout

    /**
     * this@OakBannerItem is needed inside apply so that bannerType refers to the item's field and
     * not to anything on the banner.
     */
    override fun bind(viewHolder: ViewHolder, position: Int) {
        (viewHolder.itemView as OakBanner).apply {
            // This must run before the icon description call, or the type's own description would
            // overwrite a supplied one.
            setBannerType(this@OakBannerItem.bannerType)
            // setBannerType gives the icon the type's description; a supplied one replaces it.
            iconContentDescription?.let { setIconContentDescription(it) }
            setTitle(titleTextConfig?.text)
            setTitleContentDescription(titleTextConfig?.contentDescription)
            setMessageText(messageTextConfig.text)
            setMessageContentDescription(messageTextConfig.contentDescription)
            // The button description comes from buttonContentDescription.
            setButtonContentDescription(buttonContentDescription)
            // The listener is forwarded even when it is null, so each bind sets the button's
            // listener to this item's value.
            setButtonOnClickListener(onClickListener)
        }
    }

    companion object
}
