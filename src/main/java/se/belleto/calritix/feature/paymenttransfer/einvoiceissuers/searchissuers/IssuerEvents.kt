package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.searchissuers

import androidx.navigation.NavDirections

/** Where the issuer list stands while an issuer's details are fetched. */
sealed class IssuerState {
    object Loading : IssuerState()
    object Done : IssuerState()
    object Error : IssuerState()
}

/** What the issuer list does once: open the [destination]. */
sealed class IssuerEvent {
    data class NavigateEvent(val destination: NavDirections) : IssuerEvent()
}
