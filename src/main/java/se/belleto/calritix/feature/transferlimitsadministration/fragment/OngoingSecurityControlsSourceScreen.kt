package se.belleto.calritix.feature.transferlimitsadministration.fragment

/** The screen a cancellation of a pending security control was asked from. */
enum class OngoingSecurityControlsSourceScreen { MainSigneeDialog }
