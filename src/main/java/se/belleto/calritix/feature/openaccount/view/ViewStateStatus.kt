package se.belleto.calritix.feature.openaccount.view

/** Where the review step stands: waiting for the bank, loaded, or failed. */
enum class ViewStateStatus { Loading, Loaded, Failed }

/** The approvals of the review step's footer. */
enum class CheckboxType { Terms, Extra, Extra2 }
