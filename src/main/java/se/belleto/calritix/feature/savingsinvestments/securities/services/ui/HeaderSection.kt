/*
 * Creates the fixed header, explanation and information-area items that introduce the streaming
 * extra service, each from string resources. They are plain fields of this Groupie Section and are
 * built once, when the section is constructed.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.services.ui

import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem

class HeaderSection : Section() {

    val headerItem = OakHeaderItem(R.string.extra_services_streaming)
    val copyTextItem = OakCopyTextItem(R.string.extra_services_streaming_explanation.toOakTextOrEmpty())
    val informationAreaItem = OakInformationAreaItem(
        null,
        copyText = R.string.extra_services_streaming_web_browser.toOakTextOrEmpty()
    )
}
