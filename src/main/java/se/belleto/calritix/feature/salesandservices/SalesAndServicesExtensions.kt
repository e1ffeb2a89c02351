/*
 * Builds an error snackbar on the fragment's view and hands it back for the caller to show. The
 * icon is placed at the start of the snackbar's text. When details are given, an action opens them
 * in an alert dialog.
 */
package se.belleto.calritix.feature.salesandservices

import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import se.sparbankerna.calritix.R

/**
 * A snackbar telling [message] with [errorIcon]; with [details] it offers to show them. It stays until
 * dismissed when [isIndefinite].
 */
internal fun Fragment.snackbarErrorActionIcon(
    isIndefinite: Boolean,
    message: String,
    details: String? = null,
    navController: NavController,
    @DrawableRes errorIcon: Int,
): Snackbar {
    val snackbar = Snackbar.make(
        requireView(),
        message,
        if (isIndefinite) Snackbar.LENGTH_INDEFINITE else Snackbar.LENGTH_LONG,
    )
    // The text view is looked up by Material's own id. If it is not found, the icon is left out
    // without an error.
    snackbar.view.findViewById<android.widget.TextView>(com.google.android.material.R.id.snackbar_text)
        ?.setCompoundDrawablesRelativeWithIntrinsicBounds(errorIcon, 0, 0, 0)
    if (details != null) {
        // The action exists only when there are details. Its dialog has a single OK button that
        // just closes it.
        snackbar.setAction(R.string.sales_and_services_error_details) {
            MaterialAlertDialogBuilder(requireContext())
                .setMessage(details)
                .setPositiveButton(R.string.generic_ok, null)
                .show()
        }
    }
    // Snackbar.make only creates the snackbar, so the caller must call show() on what is returned.
    return snackbar
}
