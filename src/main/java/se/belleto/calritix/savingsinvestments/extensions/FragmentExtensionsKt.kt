/*
 * Fragment helpers for reporting errors, setting a toolbar title with back navigation, and showing
 * a one-button alert dialog.
 */
package se.belleto.calritix.savingsinvestments.extensions

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.asStringResource
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.extensions.setUp
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.ui.utils.OakText

/**
 * The fragment is closed before any dialog is shown. Error content and the loading flag are
 * updated afterwards even when it was closed. The dialog shows the first error's message, with a
 * generic text as fallback, and is skipped when there are no errors.
 */
fun ManagedFragment.showErrorState(
    viewState: ManagedViewState.Error,
    fragmentManager: FragmentManager,
) {
    val errors = viewState.errors
    if (viewState.shouldClose) {
        close(fragmentManager, this)
    }

    if (errors.isNotEmpty()) {
        val title = ResourcesUtil.getString(R.string.sni_generic_error_title)
        val message = errors.firstOrNull()?.let { it.errorMessage().toString() }
            ?: ResourcesUtil.getString(R.string.sni_generic_error_message)
        showErrorDialog(
            message = message,
            title = title,
            fragmentManager = fragmentManager,
        )
    }
    setErrorContent(viewState.errorContent)
    setLoading(false)
}
/**
 * The navigation action forwards to the activity's back dispatcher, so it acts like the system
 * back button.
 */
fun Fragment.setToolbarTitle(toolbar: Toolbar, title: String) {
    toolbar.setUp(OakText(title)) { requireActivity().onBackPressedDispatcher.onBackPressed() }
}
/**
 * Shows a dialog with a single OK button. The title, even when null, goes through
 * asStringResource, and type is passed on unchanged.
 */
internal fun showErrorDialog(
    message: String,
    title: String? = null,
    fragmentManager: FragmentManager,
    type: String? = null,
) {
    AlertDialogFragment.newInstance(
        title.asStringResource(),
        message.asStringResource(),
        OakText(R.string.generic_ok),
        type = type,
    ).show(
        fragmentManager,
    )
}
