/*
 * Shows the account picker for the from account of a payment or transfer. The view model is built
 * from the navigation arguments. The screen is a single section whose header is an information row
 * chosen from the customer type and recipient, and whose items follow the view model's accounts.
 * The adapter lives as long as the fragment, so it is cleared whenever the view goes away, and the
 * shared base-info cache is cleared only when the fragment itself is destroyed.
 */
package se.belleto.calritix.feature.paymenttransfer.account.from

import android.os.Bundle
import android.view.View

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.navArgs

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.paymentTransfer.recipient.RecipientType
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.applySystemBarInsets
import se.belleto.calritix.core.ui.extensions.setupBackToolbar
import se.belleto.calritix.feature.paymenttransfer.account.from.viewmodel.FromAccountViewModel
import se.belleto.calritix.lib.payment.cache.PaymentTransferBaseInfoCache
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.utils.OakText

class FromAccountFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment {

    private val args by navArgs<FromAccountFragmentArgs>()
    /**
     * The factory passes the navigation args into the view model constructor, so the view model
     * gets them when it is first created.
     */
    val viewModel by viewModels<FromAccountViewModel> { viewModelFactory { initializer { FromAccountViewModel(args) } } }
    private val adapter = GroupAdapter<GroupieViewHolder>()

    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    override fun setLoadingVisible(visible: Boolean) {
        binding?.loadingIndicator?.isVisible = visible
    }

    /**
     * Clearing the shared cache here, not in onDestroyView, keeps the base info through view
     * recreation and drops it once the picker is gone.
     */
    override fun onDestroy() {
        PaymentTransferBaseInfoCache.baseInfo = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        adapter.clear()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FragmentRecyclerViewWithToolbarBinding.bind(view).also { binding ->
            binding.toolbar.setupBackToolbar(OakText(R.string.payment_transfer_new_from_account_picker_title)) {
                // Routing back through the dispatcher lets any registered back callbacks run
                // before the default handling.
                activity?.onBackPressedDispatcher?.onBackPressed()
            }

            binding.recyclerView.also {
                it.adapter = adapter
                this.binding = binding

                it.applySystemBarInsets()
            }
            bindViewModel(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)
        }

        // A new section is added on every view creation; because the adapter is kept, it is
        // cleared in onDestroyView so a recreated view does not add a second section.
        Section()
            .also {
                // Checks run in order. A youth customer always gets the transfers text, even in a
                // payment flow. Otherwise a payment flow or a PAYEE recipient gets the payments
                // text, no recipient gets the generic text, and any other recipient gets the
                // transfers text.
                val informationStringRes = when {
                    sessionStore.currentSession().customerType == CustomerType.YOUTH -> { R.string.ptr_account_picker_information_transfers }
                    viewModel.isPaymentFlow -> { R.string.ptr_account_picker_information_payments }
                    viewModel.recipientAccount?.type == RecipientType.PAYEE -> { R.string.ptr_account_picker_information_payments }
                    viewModel.recipientAccount == null -> { R.string.ptr_account_picker_information }
                    else -> { R.string.ptr_account_picker_information_transfers }
                }
                it.setHeader(OakInformationAreaItem(
                    null,
                    OakText(informationStringRes)
                ))

                // Only the section's accounts are updated, so the information row, its header, stays
                // in place above them.
                viewModel.accounts.observe(viewLifecycleOwner) { accountItems -> it.update(accountItems) }
            }.also { adapter.add(it) }
    }

    /**
     * Retrying reloads the accounts; new items reach the section through the accounts observer.
     */
    override fun onActionClick() {
        viewModel.loadAccounts()
    }
}
