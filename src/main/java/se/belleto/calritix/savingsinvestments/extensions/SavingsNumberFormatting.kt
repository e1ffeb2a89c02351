package se.belleto.calritix.savingsinvestments.extensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.ui.utils.OakText

/** The number with its decimals, "—" when there is none. */
internal fun Double?.formatDecimal(): String = this?.let { Convert.decimalFormat.format(it) } ?: "—"

/** The amount grouped in thousands, "—" when there is none. */
internal fun Double?.formatNumber(): String = this?.let { Convert.decimalFormat.format(it) } ?: "—"

/** A number (an account number) as a text, or none. */
internal fun String?.toOakTextNumber(): OakText? = this?.let { OakText(it) }

/** A screen's error: without an answer from the bank the retry dialog, else nothing (the screen shows the bank's reason). */
internal fun <F> F.defaultGroupieErrorHandling(viewState: ManagedViewState.Error, fragmentManager: FragmentManager?)
    where F : Fragment, F : ManagedFragment {
    setLoading(false)
    if (viewState.showDialog) fragmentManager?.let { showNetworkErrorDialog(it) }
}

/** The same handling as [defaultGroupieErrorHandling], for screens that name the fragment. */
internal fun <F> showManagedError(managedFragment: F, viewState: ManagedViewState.Error, fragmentManager: FragmentManager?)
    where F : Fragment, F : ManagedFragment = managedFragment.defaultGroupieErrorHandling(viewState, fragmentManager)
