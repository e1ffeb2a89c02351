package se.belleto.calritix.feature.paymenttransfer.futurepayment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.CustomerTypeSpecificStringProvider
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.navigateUp
import se.belleto.calritix.core.ui.extensions.setNavigation
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.core.datamodels.error.LocalErrorMessages
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.feature.paymenttransfer.futurepayment.viewmodel.FuturePaymentListViewModel
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.feature.paymenttransfer.transaction.details.TransactionOverviewFragmentArgs
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The upcoming payments and transfers: a row each (recipient, due date, amount) that opens the payment's
 * details ([FuturePaymentDetailsFragment]), whence it is changed or deleted. The list is fetched again each time the
 * screen shows. At the rejected destination (argument linkName "PaymentRejected") it lists the payments the bank
 * rejected, each opened straight in the transaction overview, where it is changed (registered again) or deleted.
 */
class FuturePaymentListFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    val viewModel: FuturePaymentListViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        val title = if (linkName == REJECTED) {
            OakText(resources.getQuantityString(R.plurals.ptr_rejected_payments_page_title, 2))
        } else {
            OakText(CustomerTypeSpecificStringProvider.getStringRes(R.string.payment_transfer_upcoming_label))
        }
        binding.toolbar.setNavigation(title) { navigateUp() }
        val section = Section()
        binding.recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply { add(section) }

        viewModel.payments.observe(viewLifecycleOwner) { payments ->
            // None to list: said so, rather than an empty page.
            if (payments.isEmpty()) return@observe section.update(listOf(OakCopyTextItem(OakText(
                if (linkName == REJECTED) R.string.ptr_rejected_payments_none else R.string.ptr_future_payments_none
            ))))
            section.update(payments.map { payment ->
                OakListItem(
                    firstLineConfig = MaxTextConfig(OakText(payment.recipientName)),
                    secondLineConfig = MaxTextConfig(OakText(payment.dueDate)),
                    rightValueConfig = ValueConfig(text = OakText(payment.amount?.toDoubleOrNull()
                        ?.let { getString(R.string.generic_amount_format, Convert.formattedNumberWithTwoDecimals(it)) } ?: payment.amount)),
                    onItemClick = {
                        if (linkName == REJECTED) {
                            navigate(
                                R.id.action_futurePaymentListFragment_to_transactionOverviewFragment,
                                TransactionOverviewFragmentArgs(link = "payments/${payment.id}").toBundle()
                            )
                        } else {
                            navigate(
                                R.id.action_futurePaymentListFragment_to_futurePaymentDetailsFragment,
                                FuturePaymentDetailsFragmentArgs(idToSearch = payment.id).toBundle()
                            )
                        }
                    },
                )
            })
        }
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

    /** The bank's link of the payments listed. */
    private val linkName: String get() = arguments?.getString("linkName") ?: "PaymentRegistered"

    private companion object {
        const val REJECTED = "PaymentRejected"
    }
}
