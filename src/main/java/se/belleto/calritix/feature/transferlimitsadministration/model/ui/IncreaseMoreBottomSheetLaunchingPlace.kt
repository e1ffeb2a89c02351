package se.belleto.calritix.feature.transferlimitsadministration.model.ui

/** Where the sheet on raising the limit further was opened from. */
enum class IncreaseMoreBottomSheetLaunchingPlace { LANDING_PAGE, AUTOMATIC_INCREASE }
