package se.belleto.calritix.feature.paymenttransfer.futurepayment

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.CustomerTypeSpecificStringProvider
import se.belleto.calritix.core.datamodels.error.LocalErrorMessages
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.navigateUp
import se.belleto.calritix.core.ui.extensions.setNavigation
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.paymenttransfer.databinding.FragmentFuturePaymentListBinding
import se.belleto.calritix.feature.paymenttransfer.futurepayment.viewmodel.FuturePaymentListViewModel
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText

/**
 * The upcoming payments and transfers ([FuturePaymentListUpdater]): their total, then a group per account paid from
 * with its sum, a row each that opens the payment's details ([FuturePaymentDetailsFragment]), whence it is changed or
 * deleted; under them the feedback widget ([FuturePaymentListCallbacks]). Opened for one account (the intent's
 * "extraFilterAccountNumber" and "extraFilterClearingNumber") it lists that account's alone. The list is fetched
 * again each time the screen shows. At the rejected destination (argument linkName "PaymentRejected") it lists the
 * payments the bank rejected, each opened straight in the transaction overview, where it is changed (registered
 * again) or deleted.
 */
class FuturePaymentListFragment : Fragment(R.layout.fragment_future_payment_list), ManagedFragment {

    var binding: FragmentFuturePaymentListBinding? = null

    val viewModel: FuturePaymentListViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                FuturePaymentListCallbacks(this@FuturePaymentListFragment, 1).invoke(null) as T
        }
    }

    val feedbackSection = Section()

    val feedbackLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), FuturePaymentActionsHandler(this))

    private val totalSection = OakSection()
    private val section = OakSection()

    /** Whether this is the rejected payments' list. */
    internal val isRejectedList: Boolean get() = linkName == REJECTED

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentFuturePaymentListBinding.bind(view)
        this.binding = binding
        val title = if (isRejectedList) {
            OakText(resources.getQuantityString(R.plurals.ptr_rejected_payments_page_title, 2))
        } else {
            OakText(CustomerTypeSpecificStringProvider.getStringRes(R.string.payment_transfer_upcoming_label))
        }
        binding.toolbar.setNavigation(title) { navigateUp() }
        val adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(totalSection)
            add(section)
            add(feedbackSection)
        }
        binding.recyclerView.adapter = adapter
        setUpManagedFragment(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)
        viewModel.viewState.observe(viewLifecycleOwner) { FuturePaymentListCallbacks(this, 3).invoke(it) }

        viewModel.overview.observe(viewLifecycleOwner) { overview ->
            // None to list: said so, rather than an empty page.
            if (overview.isEmpty()) {
                totalSection.update(emptyList())
                section.update(listOf(OakCopyTextItem(OakText(
                    if (isRejectedList) R.string.ptr_rejected_payments_none else R.string.ptr_future_payments_none
                ))))
            } else {
                FuturePaymentListUpdater(section, this, 0).invoke(overview)
                viewModel.total.value?.let { FuturePaymentListUpdater(totalSection, this, 1).invoke(it) }
            }
        }
        viewModel.canFeedback.observe(viewLifecycleOwner) { FuturePaymentListCallbacks(this, 0).invoke(it) }
        viewModel.errors.observe(viewLifecycleOwner) { errors ->
            val message = when (errors) {
                is RemoteErrorMessages -> errors.generalErrors?.firstOrNull()?.message
                is LocalErrorMessages -> errors.generalErrors?.firstOrNull()?.let { getString(it.message) }
            }
            AlertDialogFragment.newInstance(null, OakText(message ?: getString(R.string.ptr_alert_error_title)), OakText(R.string.generic_ok))
                .show(parentFragmentManager, "futurePaymentsError")
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.load(linkName)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /** Called before each payment's row is built; the rows need nothing prepared in this build. */
    fun prepareListItem() = Unit

    /** The total is shown above the groups: the list starts from it. */
    fun onTotalShown() {
        binding?.recyclerView?.scrollToPosition(0)
    }

    override fun refresh() {
        viewModel.load(linkName)
    }

    override fun setLoadingVisible(visible: Boolean) {
        binding?.loadingIndicator?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The bank's link of the payments listed. */
    private val linkName: String get() = arguments?.getString("linkName") ?: "PaymentRegistered"

    private companion object {
        const val REJECTED = "PaymentRejected"
    }
}
