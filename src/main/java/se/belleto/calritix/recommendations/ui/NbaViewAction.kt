package se.belleto.calritix.recommendations.ui

/** What a tap on a recommendation's card asks for. */
enum class NbaViewAction { Positive, Negative, ViewDisclaimerDialog, ViewDisclaimerBottomSheet, ViewFullDisclaimer }
