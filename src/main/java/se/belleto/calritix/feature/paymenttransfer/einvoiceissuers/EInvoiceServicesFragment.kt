/*
 * Shows the second tab from the same parent-scoped view model as the company list. It lists only
 * payees with a linked account and ends with a button into the automatic payment graph. Each state
 * reports loading to the dataLoader and, once an overview exists, replaces the whole list.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import kotlinx.coroutines.launch
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.viewmodel.EInvoiceIssuerCompanyListViewModel
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.viewmodel.EInvoiceIssuerCompaniesState
import androidx.navigation.fragment.findNavController
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/**
 * The e-invoice issuers' home's second tab, shown when the bank offers automatic payment: the
 * companies whose e-invoices are paid automatically, from which account, and the start of a new automatic payment.
 */
class EInvoiceServicesFragment : Fragment(R.layout.fragment_e_invoice_company_list) {

    var dataLoader: EInvoiceIssuerDataLoader? = null

    private val viewModel: EInvoiceIssuerCompanyListViewModel by viewModels(ownerProducer = { requireParentFragment() })

    private val adapter = GroupAdapter<GroupieViewHolder>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { render(it) }
        }
    }

    private fun render(state: EInvoiceIssuerCompaniesState) {
        dataLoader?.setLoadingVisible(state.isLoading)
        // Without an overview the rows already shown stay as they are; loading has been reported
        // first. This tab shows no error text.
        val overview = state.overview ?: return
        val items = mutableListOf<Item<*>>()
        items += OakBodyHeaderItem(OakText(R.string.ptr_einvoice_issuer_auto_payment_details))
        // isNullOrEmpty drops both null and "": payees with linkedAccount "1234", null and "" give
        // a single row.
        val autoPaid = overview.payees.filter { !it.linkedAccount.isNullOrEmpty() }
        if (autoPaid.isEmpty()) items += OakCopyTextItem(OakText(R.string.ptr_einvoice_issuer_no_auto_payments))
        autoPaid.forEach { payee ->
            items += OakListItem(
                firstLineConfig = TextConfig(OakText(payee.name.orEmpty())),
                secondLineConfig = TextConfig(OakText(payee.linkedAccount.orEmpty())),
            )
        }
        // The button comes after the rows and is added also when no payee has an automatic
        // payment.
        items += OakButtonItem(
            button = Button.PRIMARY,
            text = OakText(R.string.ptr_einvoice_issuer_start_auto_payment),
            onClick = { findNavController().navigate(R.id.toNavGraphEInvoiceIssuerAutoPayment) },
        )
        adapter.update(items)
    }
}
