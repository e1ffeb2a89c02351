package se.belleto.calritix.recommendations.model

/** How a recommendation's full disclaimer is shown: in a dialog, or in a bottom sheet. */
enum class DisclaimerType { DIALOG, BOTTOM_SHEET }
