/*
 * A bottom sheet that tells the user a service continues in the internet bank, with a link that
 * opens it in a web browser. Only the config's URL is kept, in the fragment's arguments bundle, so
 * the framework restores it when the sheet is recreated.
 */
package se.belleto.calritix.lib.channelswitching.ui

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.channelswitching.ChannelSwitchParams
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.utils.OakText

/** What a [ChannelSwitchingBottomSheet] offers: the internet bank page that the service continues on. */
data class ChannelSwitchingBottomSheetConfig(val channelSwitchDeepLinkActivation: ChannelSwitchParams)

/** Tells that the service is done in the internet bank, and opens its page there. */
class ChannelSwitchingBottomSheet : OakBottomSheet() {

    override fun getItems(): List<Group> {
        // With no arguments or no URL, the sheet lists no items at all.
        val url = arguments?.getString(ARG_URL) ?: return emptyList()
        return listOf(
            OakBodyHeaderItem(OakText(R.string.channel_switching_header)),
            OakCopyTextItem(OakText(R.string.channel_switching_description)),
            OakLinkItem(OakLink.LinkType.EXTERNAL, OakText(R.string.channel_switching_open_internet_bank), {
                // The sheet closes itself right after handing the URL to the browser, so returning
                // to the app shows the screen beneath.
                WebBrowserUtil.openWebBrowser(url, activity, "", null, false)
                dismiss()
            })
        )
    }

    companion object {
        /**
         * This key is shared by newInstance and getItems. Changing it in only one place leaves the
         * sheet empty.
         */
        private const val ARG_URL = "channelSwitchUrl"

        /**
         * Create the sheet through here. A sheet built with its no-argument constructor has no URL
         * and shows nothing.
         */
        fun newInstance(config: ChannelSwitchingBottomSheetConfig) = ChannelSwitchingBottomSheet().apply {
            arguments = bundleOf(ARG_URL to config.channelSwitchDeepLinkActivation.url)
        }
    }
}

/**
 * Shows a new sheet on each call, tagged with the class name, so a caller can find it in the
 * fragment manager by that tag.
 */
fun launchChannelSwitchingBottomSheet(fragmentManager: FragmentManager, config: ChannelSwitchingBottomSheetConfig) =
    ChannelSwitchingBottomSheet.newInstance(config).show(fragmentManager, ChannelSwitchingBottomSheet::class.java.name)
