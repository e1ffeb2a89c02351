/*
 * Reacts to a permission effect on the card picker. An ALLOWED permission makes the view model
 * fetch cards again. Any other permission puts an error banner telling the customer they may not
 * change the credit limit into the error section, and the content section is left as it is.
 */
package se.belleto.calritix.cards.creditcardlimit

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.creditcard.model.CreditCardServicePermission
import se.belleto.calritix.cards.creditcardlimit.viewmodel.CreditLimitChangeAction
import se.belleto.calritix.cards.creditcardlimit.viewmodel.CreditLimitEffect
import se.belleto.calritix.common.extensions.replaceWith
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

internal fun CreditLimitChangeCardPickerFragment.handleEffect(
    effect: CreditLimitEffect.CreditLimitPermission
) {
    // Only ALLOWED leads to a refetch. Every other value, including any value added to the enum
    // later, falls into the banner branch.
    when (effect.servicePermission) {
        CreditCardServicePermission.ALLOWED -> {
            // fetch cards again to allow selecting card for credit limit change
            viewModel.handleAction(CreditLimitChangeAction.FetchCards(null))
        }
        else -> {
            // show banner about customer not allowed to change credit limits
            errorSection.replaceWith(
                OakBannerItem(
                    bannerType = OakBanner.OakBannerType.ERROR,
                    messageTextConfig = OakTextConfig(OakText(R.string.card_change_credit_limit_kyc_message), null)
                )
            )
        }
    }
}
