/*
 * Holds string resource ids for the dialog that asks to cancel a change under time delay, with its
 * standard texts as defaults.
 */
package se.belleto.calritix.feature.transferlimitsadministration.common

import se.sparbankerna.calritix.R

data class CancelDialogContent(
    val titleResId: Int = R.string.security_control_cancel_time_delay_dialog_title,
    val messageResId: Int = R.string.security_control_cancel_time_delay_dialog_copy,
    val positiveTextResId: Int = R.string.security_control_cancel_time_delay_dialog_cancel,
)
