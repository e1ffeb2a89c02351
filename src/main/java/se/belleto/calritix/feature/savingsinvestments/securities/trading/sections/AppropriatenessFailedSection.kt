/*
 * Builds the list shown when an appropriateness check fails: a spacer, an illustration, a header,
 * one copy-text item per body string, an external link, spacers and one or two buttons. buildItems
 * uses isClosable to pick the title and body from Texts, and the same flag decides whether the
 * primary button is try-again, wired to onTryAgain, or close, wired to onClose. A secondary
 * trade-anyway button is added only when allowTradeAnyway is true. The finished list replaces the
 * section's contents through update, so each call rebuilds everything from the given arguments.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.sections

import com.xwray.groupie.Item
import com.xwray.groupie.Section

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.Texts
import se.belleto.calritix.feature.savingsinvestments.securities.trading.listitems.IllustrationItem
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class AppropriatenessFailedSection(
    val onAction: (Any?) -> Unit,
    val onTryAgain: () -> Unit,
    val onClose: () -> Unit,
    val onTradeAnyway: () -> Unit
) : Section() {

    fun buildItems(
        texts: Texts,
        isClosable: Boolean,
        allowTradeAnyway: Boolean
    ) {
        // For example, isClosable true gives closableTitle, closableBody and a Close button, while
        // false gives retryTitle, retryBody and Try again.
        val titleValue = if (isClosable) texts.closableTitle else texts.retryTitle
        val bodyContents = if (isClosable) {
            texts.closableBody
        } else {
            texts.retryBody
        }

        val list = mutableListOf<Item<*>>().apply {
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            // The id is hashed from fixed values, so it is the same on every call, and the diff in
            // update treats the illustration as one item across rebuilds.
            add(
                IllustrationItem(
                    iconResId = R.drawable.appropriateness_failed,
                    id = Objects.hash(
                        AppropriatenessFailedSection::class.X(),
                        R.layout.item_securities_illustration_item
                    ).toLong()
                )
            )
            add(
                OakHeaderItem(
                    text = OakText(titleValue)
                )
            )
            // An empty bodyContents adds no copy items, so the header is followed directly by the
            // small spacer.
            val textElements = bodyContents.map { text ->
                OakCopyTextItem(
                    text = OakText(text)
                )
            }
            addAll(textElements)
            add(OakSpaceItem())
            // The listener passes the whole Texts object to onAction, whose parameter is typed
            // Any?.
            add(
                OakLinkItem(
                    linkType = OakLink.LinkType.EXTERNAL,
                    text = OakText(texts.linkText),
                    listener = { onAction(texts) }
                )
            )
            add(OakSpaceItem(OakSpacingSize.QUAD))
            add(OakSpaceItem(OakSpacingSize.DEFAULT))

            if (isClosable.not()) {
                add(
                    OakButtonItem(
                        style = Button.PRIMARY,
                        text = OakText(R.string.generic_try_again),
                        onClick = onTryAgain
                    )
                )
            } else {
                add(
                    OakButtonItem(
                        style = Button.PRIMARY,
                        text = OakText(R.string.trading2_close),
                        onClick = onClose
                    )
                )
            }

            // This flag is separate from isClosable, so either primary button can appear with or
            // without trade-anyway.
            if (allowTradeAnyway) {
                add(
                    OakButtonItem(
                        style = Button.SECONDARY,
                        text = OakText(R.string.trading2_trade_anyway),
                        onClick = onTradeAnyway
                    )
                )
            }
        }.toList()


        // The true argument is Groupie's detectMoves flag, used when the old items are diffed
        // against the new list.
        update(
            list,
            true
        )
    }
}
