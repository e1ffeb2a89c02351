package se.belleto.calritix.feature.corporateaction.ui

import com.xwray.groupie.Section
import se.belleto.calritix.ui.listitems.OakInformationAreaItem

/** The banners of the page's errors, on top. */
internal class ErrorSection : Section()

/**
 * The corporate action's title, description and the account's holding, ended by the [informationAreaItem] on
 * what to read before answering; its links tell [onAction].
 */
internal class HeaderSection(val onAction: (Action) -> Unit) : Section() {
    var informationAreaItem: OakInformationAreaItem? = null
        set(value) {
            field = value
            if (value != null) setFooter(value) else removeFooter()
        }
}

/** The button that sends the answer ([onRespondClick]), or removes the answer the bank keeps ([onRemoveAnswerClick]). */
internal class FooterSection(
    val onRespondClick: () -> Unit,
    val onRemoveAnswerClick: () -> Unit
) : Section()
