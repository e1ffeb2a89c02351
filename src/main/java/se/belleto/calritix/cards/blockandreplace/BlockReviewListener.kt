package se.belleto.calritix.cards.blockandreplace

/** A button of the block review: sign or cancel. */
typealias BlockReviewListener = () -> Unit
