package se.belleto.calritix.powerofattorney

import android.widget.CompoundButton
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.core.ui.util.getDialogResult
import se.belleto.calritix.lib.external.WebBrowserUtil.openWebBrowser
import se.belleto.calritix.powerofattorney.databinding.FragmentPowerOfAttorneyBottomSheetBinding
import se.sparbankerna.calritix.R

/** A tap on the overview's chips: the active or the inactive acts. */
fun interface PoaChipListener {
    fun onChipClicked(isActiveChip: Boolean)
}

/** The revoke sheet's checkbox: checking it clears the error shown when revoking without it. */
internal class PoaCheckChangeListener(
    private val fragment: PoaBottomSheetFragment,
    private val binding: FragmentPowerOfAttorneyBottomSheetBinding,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        fragment.isAcknowledged = isChecked
        if (isChecked) binding.powerOfAttorneyCheckBoxError.text = null
    }
}

/**
 * The revoke sheet's "Återkalla": refused until the checkbox is checked; then the sheet closes and tells the
 * details screen to revoke the act.
 */
internal class PoaRevokeClickListener(
    private val fragment: PoaBottomSheetFragment,
    private val binding: FragmentPowerOfAttorneyBottomSheetBinding,
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        if (!fragment.isAcknowledged) {
            binding.powerOfAttorneyCheckBoxError.setText(R.string.power_of_attorney_revoke_bottom_sheet_checkbox_error_text)
            return
        }
        fragment.parentFragmentManager.setFragmentResult(
            "poaRevokeBottomSheetListenerKey",
            bundleOf(PoaBottomSheetFragment.KEY_REFRESH_REQUIRED to true)
        )
        fragment.dismiss()
    }
}

/** The network error dialog of [NetworkErrorDialogHost], with [retryAction] run on "try again". */
internal fun NetworkErrorDialogHost.showNetworkErrorDialog(fragmentManager: FragmentManager, retryAction: () -> Unit) {
    showNetworkErrorDialog(fragmentManager)
    fragmentManager.setFragmentResultListener(NetworkErrorDialogHost.REQUEST_KEY, this as LifecycleOwner) { _, result ->
        if (result.getDialogResult().clickType == AlertDialogFragment.ClickType.POSITIVE) {
            retryAction()
        } else {
            onNetworkErrorDialogCancel()
        }
        onErrorDismissed()
    }
}

/** Opens the bank's web page [linkPage] ("howToCreatePoA", "contactUs", "findYourBranch") in the browser. */
internal fun Fragment.redirectTo(linkPage: String) {
    val link = when (linkPage) {
        "howToCreatePoA" -> R.string.power_of_attorney_link_how_to_create
        "contactUs" -> R.string.power_of_attorney_link_contact_us
        else -> R.string.power_of_attorney_link_find_your_branch
    }
    openWebBrowser(getString(link), activity, "", null, false)
}
