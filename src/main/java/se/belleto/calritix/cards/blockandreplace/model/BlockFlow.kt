/*
 * Maps each card block type to a fixed set of string resources for the flow's info link,
 * confirmation dialog and feedback question, alongside its title. The two private instances share
 * the same info link title and differ in every other text. toBlockFlow returns one of these two
 * shared values on every call, so all screens of a flow read identical, unchangeable texts.
 */
package se.belleto.calritix.cards.blockandreplace.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.cards.model.CardBlockType

/** The texts of a block flow: [title] is the page title of its steps. */
data class BlockFlow(
    @StringRes val title: Int,
    @StringRes val infoLinkTitle: Int,
    @StringRes val confirmationDialogTitle: Int,
    @StringRes val confirmationDialogMessage: Int,
    @StringRes val feedbackQuestion: Int
)

private val block = BlockFlow(
    title = R.string.block_card_title,
    infoLinkTitle = R.string.card_block_info_link_title,
    confirmationDialogTitle = R.string.card_block_confirmation_title,
    confirmationDialogMessage = R.string.card_block_confirmation_message,
    feedbackQuestion = R.string.card_block_feedback_question
)

private val blockAndReplace = BlockFlow(
    title = R.string.block_and_replace_card_title,
    infoLinkTitle = R.string.card_block_info_link_title,
    confirmationDialogTitle = R.string.card_replace_confirmation_title,
    confirmationDialogMessage = R.string.card_replace_confirmation_message,
    feedbackQuestion = R.string.card_block_and_replace_feedback_question
)

/**
 * The when covers both CardBlockType values with no else branch, so a new block type will not
 * compile here until it gets its own BlockFlow.
 */
fun CardBlockType.toBlockFlow(): BlockFlow {
    return when (this) {
        CardBlockType.BLOCK_AND_REPLACE -> blockAndReplace
        CardBlockType.BLOCK -> block
    }
}
