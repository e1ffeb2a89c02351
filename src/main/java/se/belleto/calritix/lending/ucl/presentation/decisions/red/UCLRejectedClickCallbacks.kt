package se.belleto.calritix.lending.ucl.presentation.decisions.red

import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.lending.util.extensions.closeLoanApplicationFlow
import se.sparbankerna.calritix.R

/** The rejection's buttons, by [kind]: 1 "Klar" leaves the flow. */
internal class FragmentCallback(private val fragment: UCLRejectedFragment, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            1 -> fragment.closeLoanApplicationFlow()
        }
    }
}

/**
 * The rejection's links, by [kind]: 0 the application as sent, as the bank keeps it, 1 a call to the bank, 2 the
 * customer's messages.
 */
internal class StateActionCallback(
    private val state: UCLRejectedState,
    private val fragment: UCLRejectedFragment,
    private val kind: Int,
) : () -> Unit {

    constructor(fragment: UCLRejectedFragment, state: UCLRejectedState) : this(state, fragment, 1)

    override fun invoke() {
        when (kind) {
            0 -> fragment.navigate(
                UCLRejectedFragmentDirections.ToUCLSubmittedDetailsFragment(
                    form = state.offer?.applicationDetail,
                    isUnion = state.offer?.isUnion == true,
                    isCoApp = state.isCoApplicant()
                )
            )
            1 -> fragment.viewModel.openDialer()
            2 -> fragment.startActivity(
                Navigator.createIntent(fragment.requireContext(), "se.belleto.calritix.messaging.MessageBoxActivity")
            )
        }
    }
}

/** The rating of the errand: the customer feedback screen, with the rating given, under [adobeId]. */
internal class FeedbackCallback(
    private val fragment: UCLRejectedFragment,
    private val adobeId: String,
) : (Int) -> Unit {
    override fun invoke(rating: Int) {
        fragment.resultLauncher.launch(
            CustomerFeedbackNavigation.createIntent(
                context = fragment.requireActivity(),
                categoryId = "LOANS_PRIVATE_LOAN",
                flowTag = adobeId,
                rating = rating,
                headerLabelText = fragment.getString(R.string.loan_ucl_feedback_question),
                startedFromWidget = false
            )
        )
    }
}
