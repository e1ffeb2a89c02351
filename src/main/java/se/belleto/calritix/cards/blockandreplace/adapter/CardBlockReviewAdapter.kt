/*
 * Builds the last review page of the card block flow as a fixed list of Groupie items, all added
 * once in the init block in display order. The page shows the error section, a step title marked
 * as step 3 of 3, the card image, and the chosen reason and comment. Only for a block-and-replace
 * does it add the delivery address and a help link. Two buttons at the end pass taps to the sign
 * and cancel listeners given to the constructor, and the adapter keeps no state of its own after
 * construction.
 */
package se.belleto.calritix.cards.blockandreplace.adapter

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.BlockReviewListener
import se.belleto.calritix.cards.blockandreplace.model.BlockAndReplacementReason
import se.belleto.calritix.cards.blockandreplace.model.response.BaseInfoResponse
import se.belleto.calritix.cards.view.oakcomponentsitems.CardImageItem
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.auth.MobileBankId
import se.belleto.calritix.core.navigation.cards.model.CardBlockType
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lib.cardscommon.section.ErrorSection
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class CardBlockReviewAdapter(
    errorSection: ErrorSection,
    blockType: CardBlockType,
    cardBaseInfo: BaseInfoResponse,
    blockReason: BlockAndReplacementReason,
    comment: String?,
    cardImageUrl: String,
    val signListener: BlockReviewListener,
    val cancelListener: BlockReviewListener,
    val helpLinkListener: () -> Unit
) : GroupAdapter<ViewHolder>() {

    init {

        // The error section is added first so it sits above the step title; its content is managed
        // by whoever passes it in.
        add(errorSection)

        add(
            OakPageTitleStepsItem(
                step = 3,
                maxStep = 3,
                titleText = OakText(R.string.card_block_review_information_title)
            )
        )

        add(
            CardImageItem(
            imageUrl = cardImageUrl,
            contentDescription = cardBaseInfo.card.productName
        ))
        add(OakSpaceItem(OakSpacingSize.DOUBLE))

        add(
            OakHeaderItem(
                title = OakText(R.string.card_block_reason_for_block_title)
            )
        )

        // The reason's string id is resolved to text here because createTextRow takes a plain
        // String, not a resource id.
        val reasonTitle = ResourcesUtil.getString(blockReason.titleId)
        val reasonTextItem = createTextRow(R.string.card_block_reason_sub_title, reasonTitle)
        add(reasonTextItem)

        // A null comment and an empty comment both fall back to the no-comment text, so the
        // comment row is never blank.
        val commentText = if (!comment.isNullOrEmpty()) {
            comment
        } else {
            ResourcesUtil.getString(R.string.card_block_no_comment)
        }

        add(OakSpaceItem(OakSpacingSize.DEFAULT))
        add(OakSubHeaderItem(value = OakText(R.string.card_block_comment_title)))
        add(OakCopyTextItem(text = OakText(commentText)))

        // For a plain BLOCK the whole address section is skipped, and the comment is followed
        // directly by the quad space before the buttons.
        if (blockType == CardBlockType.BLOCK_AND_REPLACE) {
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(
                OakHeaderItem(
                    title = OakText(R.string.card_block_delivery_address_title)
                )
            )
            // With a protected identity only the embossed name row is left out; street, postcode
            // and city are still shown.
            if (!cardBaseInfo.protectedIdentity) {
                val nameItem  = createTextRow(R.string.generic_name, cardBaseInfo.embossingName)
                add(nameItem)
            }

            val streetItem = createTextRow(R.string.card_block_address_title, cardBaseInfo.address.street)
            add(streetItem)

            val postCodeItem = createTextRow(R.string.card_block_postcode_title, cardBaseInfo.address.postalCode)
            add(postCodeItem)

            val cityItem = createTextRow(R.string.card_block_city_title, cardBaseInfo.address.city)
            add(cityItem)
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(
                    OakLinkItem(
                    linkType = OakLink.LinkType.HELP,
                    text = OakText(R.string.card_block_address_info_link_title),
                    onClick = helpLinkListener
                )
            )
        }

        add(OakSpaceItem(OakSpacingSize.QUAD))

        val signText = OakText(R.string.card_block_sign)
          // The BankID logo is set on the sign button only when the current session's
          // authentication method code equals MobileBankId's code; a null method or any other code
          // gives a button without an icon.
          add(
                OakButtonItem(
                text = signText,
                button = Button.SIGN,
                onClick = signListener,
                iconRes = if (sessionStore.currentSession().authenticationMethod?.code == MobileBankId.code)
                    R.drawable.oak_ic_bankid_logo else null
            )
        )

        add(
                OakButtonItem(
                text = OakText(R.string.generic_cancel),
                button = Button.TEXT,
                onClick = cancelListener
            )
        )
    }

    companion object {

        /**
         * Builds a two-line row with the label resource on the first line and the given value on
         * the second, and no extra config on either line.
         */
        internal fun createTextRow(textRes: Int, text: String): OakListItem {
            return OakListItem(
                firstLineConfig = TextConfig(OakText(textRes), null),
                secondLineConfig = TextConfig(OakText(text), null)
            )
        }
    }
}
