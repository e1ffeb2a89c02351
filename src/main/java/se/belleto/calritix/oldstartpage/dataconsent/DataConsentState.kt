package se.belleto.calritix.oldstartpage.dataconsent

import se.belleto.calritix.core.datastorage.DataConsentStorage

/** What the customer has consented to of the data categories beyond the necessary ones. */
enum class DataConsentState {
    ALL_CATEGORIES_ACCEPTED, CUSTOM_CATEGORIES_ACCEPTED, NECESSARY_ACCEPTED, UNKNOWN;

    companion object {
        /** The state kept in [storage]; UNKNOWN until the customer has answered. */
        fun of(storage: DataConsentStorage): DataConsentState = when {
            !storage.hasGivenConsent() -> UNKNOWN
            storage.hasPerformanceConsent() && storage.hasMarketingConsent() -> ALL_CATEGORIES_ACCEPTED
            storage.hasPerformanceConsent() || storage.hasMarketingConsent() -> CUSTOM_CATEGORIES_ACCEPTED
            else -> NECESSARY_ACCEPTED
        }
    }
}
