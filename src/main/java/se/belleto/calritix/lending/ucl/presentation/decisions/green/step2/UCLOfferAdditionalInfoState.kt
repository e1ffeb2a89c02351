package se.belleto.calritix.lending.ucl.presentation.decisions.green.step2

import se.belleto.calritix.lending.ucl.domain.model.UCLAccount
import se.belleto.calritix.lending.ucl.domain.model.UCLCreditToRedeem
import se.belleto.calritix.lending.ucl.domain.model.UCLOffer

/**
 * What the offer's additional information shows: the offer, the customer's [accounts] to choose from, the account
 * the loan is paid out to ([disbursementAccount]) and paid from ([debitAccount]), each flagged when Continue found
 * it not chosen, and the credits the loan redeems, [redeemErrorIds] those whose details are missing.
 */
internal data class UCLOfferAdditionalInfoState(
    val offer: UCLOffer = UCLOffer(),
    val accounts: List<UCLAccount> = emptyList(),
    val disbursementAccount: UCLAccount? = null,
    val debitAccount: UCLAccount? = null,
    val disbursementError: Boolean = false,
    val debitError: Boolean = false,
    val redeemCredits: List<UCLCreditToRedeem> = emptyList(),
    val redeemErrorIds: Set<String?> = emptySet(),
)
