package se.belleto.calritix.lending.mortgage.documents.prepared

/**
 * The documents of a mortgage application while the bank prepares them: they come to be signed on paper
 * ([isPhysical]) or digitally; [showNotifications] where the app may not send notices, so the page asks for them.
 */
data class PMFPreparedDocumentsState(val isPhysical: Boolean, val showNotifications: Boolean)

sealed interface PMFPreparedDocumentsAction {
    /** The page is shown. */
    data object TrackPage : PMFPreparedDocumentsAction
}
