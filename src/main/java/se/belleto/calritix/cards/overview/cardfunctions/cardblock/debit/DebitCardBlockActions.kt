package se.belleto.calritix.cards.overview.cardfunctions.cardblock.debit

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import kotlinx.coroutines.flow.filterIsInstance
import se.belleto.calritix.cards.common.model.api.DetailedDebitCard
import se.belleto.calritix.cards.model.CardType
import se.belleto.calritix.cards.overview.cardfunctions.cardblock.showConfirmDialog
import se.belleto.calritix.cards.overview.details.debit.CardResultLauncher
import se.belleto.calritix.core.navigation.cards.model.CardBlockType
import se.belleto.calritix.core.navigation.createCardBlockIntent
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.core.ui.util.getDialogResult
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

private const val DIALOG_CONFIRM_BLOCK_AND_REPLACE = "DIALOG_CONFIRM_BLOCK_AND_REPLACE"

/** Sets every occurrence of [text] in bold. */
fun SpannableString.boldText(text: String) {
    var start = indexOf(text)
    while (start >= 0 && text.isNotEmpty()) {
        setSpan(StyleSpan(Typeface.BOLD), start, start + text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        start = indexOf(text, start + text.length)
    }
}

/** Fills the screen from the overview's selected card. */
internal suspend fun DebitCardBlockFragment.observeState() {
    viewModel.currentCard.filterIsInstance<DetailedDebitCard>().collect { handleDetailedDebitCard(it) }
}

/** Shows the loading indicator while a block request of the overview is on its way. */
internal suspend fun DebitCardBlockFragment.observeCardTempBlock() {
    viewModel.uiState.collect { state -> binding?.loadingIndicator?.isVisible = state.loading }
}

/** Asks before blocking the card for a while (the answer is heard by setConfirmDialogListener). */
internal fun DebitCardBlockFragment.requestTempBlock() {
    showConfirmDialog(CardType.DEBIT_CARD)
}

/** Asks before blocking the card for good and ordering a new one. */
internal fun DebitCardBlockFragment.showBlockConfirmDialog(card: DetailedDebitCard) {
    AlertDialogFragment.newInstance(
        title = OakText(R.string.card_blocking_page_block_replace_title),
        message = OakText(R.string.card_blocking_page_block_replace_confirm),
        positiveButtonText = OakText(R.string.generic_yes),
        negativeButtonText = OakText(R.string.generic_cancel),
        requestKey = DIALOG_CONFIRM_BLOCK_AND_REPLACE,
        requestData = bundleOf("cardId" to card.id, "imageUrl" to card.productImageUrl, "productName" to card.product.name)
    ).show(parentFragmentManager, DIALOG_CONFIRM_BLOCK_AND_REPLACE)
}

/** A yes to the block-and-replace question starts that flow through [blockResultLauncher]. */
internal fun DebitCardBlockFragment.launchBlockResult(blockResultLauncher: CardResultLauncher) {
    setFragmentResultListener(DIALOG_CONFIRM_BLOCK_AND_REPLACE) { _, result ->
        val answer = result.getDialogResult()
        val data = answer.bundle
        if (answer.clickType == AlertDialogFragment.ClickType.POSITIVE && data != null) {
            blockResultLauncher.launch(
                createCardBlockIntent(
                    requireContext(),
                    data.getString("cardId").orEmpty(),
                    data.getString("imageUrl").orEmpty(),
                    CardBlockType.BLOCK_AND_REPLACE,
                    data.getString("productName").orEmpty()
                )
            )
        }
    }
}

/** The fragment result the debit card block screen gives when it has blocked the card. */
internal const val DEBIT_CARD_BLOCKED = "DEBIT_CARD_BLOCKED"

/** A card blocked from the debit card block screen comes back to the details as a result of [launcher]. */
internal fun androidx.fragment.app.Fragment.bindBlockLauncher(launcher: CardResultLauncher) {
    setFragmentResultListener(DEBIT_CARD_BLOCKED) { _, _ ->
        launcher.deliver(se.belleto.calritix.cards.overview.details.ActivityResult.ItemUpdated)
    }
}
