package se.belleto.calritix.cards.pin.viewpin

/** An answer to the dialog that tells the PIN was hidden: show it again, or close. */
typealias PinHiddenCallback = () -> Unit
