package se.belleto.calritix.feature.transferlimitsadministration.fragment

/** The tabs of the transfer limits landing, in the order of its pages. */
enum class TransferLimitsLandingTab { OVERVIEW, CARDS, IDENTIFICATION }
