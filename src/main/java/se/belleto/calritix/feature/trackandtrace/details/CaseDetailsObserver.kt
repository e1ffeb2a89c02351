package se.belleto.calritix.feature.trackandtrace.details

import android.app.Activity
import android.view.View
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.Observer
import androidx.lifecycle.viewmodel.CreationExtras
import se.belleto.calritix.core.ui.util.AlertDialogFragment

/**
 * Mode 0 observes the details' events (a network error offers to try again, the bank's refusal shows in the error
 * banner); mode 1 creates the view model for the case of the fragment's arguments.
 */
internal class CaseDetailsObserver(
    private val fragment: CustomerCaseDetailsFragment,
    private val mode: Int
) : Observer<CaseDetailsEvent>, (CreationExtras) -> CustomerCaseDetailsViewModel {

    override fun invoke(extras: CreationExtras): CustomerCaseDetailsViewModel =
        CustomerCaseDetailsViewModel(fragment.navArgs.caseId)

    override fun onChanged(value: CaseDetailsEvent) {
        when (value) {
            CaseDetailsEvent.NetworkError -> fragment.showNetworkErrorDialog(fragment.childFragmentManager)
            is CaseDetailsEvent.Error -> fragment.binding?.let {
                it.errorBannerArea.text = value.message.orEmpty()
                it.errorBannerArea.isVisible = true
            }
        }
    }
}

/** The toolbar's back arrow: leaves the details. */
internal class NavigateBackListener(private val fragment: CustomerCaseDetailsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
    }
}

/** The cancel meeting dialog's answer: its positive button has the bank cancel the meeting. */
internal class CancelMeetingResultListener(private val fragment: CustomerCaseDetailsFragment) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        if (AlertDialogFragment.getClickType(result) == AlertDialogFragment.ClickType.POSITIVE) {
            fragment.viewModel.cancelMeeting()
            // The cases list fetches again on RESULT_OK, so the case's new status shows there.
            fragment.activity?.setResult(Activity.RESULT_OK)
        }
    }
}
