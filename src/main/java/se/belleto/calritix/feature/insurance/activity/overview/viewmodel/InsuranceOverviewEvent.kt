package se.belleto.calritix.feature.insurance.activity.overview.viewmodel

/** What a step of the insurance flows asks of the overview. */
sealed interface InsuranceOverviewEvent {
    /** Back to the overview, which loads the insurances anew and tells the customer [message]. */
    data class GoToInsurancesOverview(val message: ShowSnackBarMessage) : InsuranceOverviewEvent
}

/** The overview's messages after a flow has ended. */
enum class ShowSnackBarMessage {
    InsuranceCancelSuccess
}
