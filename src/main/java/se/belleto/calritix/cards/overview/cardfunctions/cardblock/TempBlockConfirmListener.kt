package se.belleto.calritix.cards.overview.cardfunctions.cardblock

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import se.belleto.calritix.cards.model.CardType
import se.belleto.calritix.cards.overview.viewmodel.CardOverviewAction
import se.belleto.calritix.cards.overview.viewmodel.OverviewViewModel
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.core.ui.util.getDialogResult

/**
 * The answer to the temporary block's confirm dialog: yes blocks the overview's selected card
 * ([cardType]) for a while; [onResult] hears whether it was asked to.
 */
internal class TempBlockConfirmListener(
    private val fragment: Fragment,
    private val cardType: CardType,
    private val onResult: (Boolean) -> Unit
) : (String, Bundle) -> Unit {

    override fun invoke(requestKey: String, result: Bundle) {
        val confirmed = result.getDialogResult().clickType == AlertDialogFragment.ClickType.POSITIVE
        if (confirmed) {
            val overviewViewModel by fragment.activityViewModels<OverviewViewModel>()
            overviewViewModel.currentCard.value?.let {
                overviewViewModel.onAction(CardOverviewAction.SetCardAccess(it.id, accessOn = false))
            }
        }
        onResult(confirmed)
    }
}
