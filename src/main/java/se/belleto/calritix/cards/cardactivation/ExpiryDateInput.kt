package se.belleto.calritix.cards.cardactivation

/** What the customer does in the card activation's expiry date field. */
sealed class ExpiryDateInputEvent {
    /** The field now holds [value] (MM/ÅÅ as far as typed). */
    data class OnValueChanged(val value: String) : ExpiryDateInputEvent()
}

/** Where the expiry date field hands its events. */
typealias ExpiryDateUpdateInput = (ExpiryDateInputEvent) -> Unit
