package se.belleto.calritix.lending.ucl.presentation.decisions.green.step1

import se.belleto.calritix.lending.ucl.domain.model.UCLOffer

/** What the offer's first screen shows: the bank's approved application and its offer ([offer]). */
internal data class UCLOfferAnswerState(val offer: UCLOffer = UCLOffer())
