/*
 * Shows the companies available for automatic payment as a list under a toolbar, driven by the
 * auto-payment view model shared across its navigation graph. Each list the view model's companies
 * LiveData emits is handed to a Groupie adapter, and bindViewModel also wires that adapter and the
 * view model to this fragment's lifecycle and fragment manager. Through ManagedFragment, refresh
 * asks the view model to reload the list, and setProgressVisible shows or hides the loading
 * indicator. The binding exists only between onViewCreated and onDestroyView.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.autopayment

import android.os.Bundle
import android.view.View

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.bindViewModel
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupWithCloseButton
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.autopayment.viewmodel.AutoPaymentRegisterViewModel
import se.belleto.calritix.lib.accessibility.extensions.setAccessibilityHidden
import se.belleto.calritix.ui.utils.OakText

class AutoPaymentRegisterSelectCompanyFragment :
    Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment {

    /**
     * Same graph scope as the account screen, so a company chosen here is still in the view model
     * when that screen opens.
     */
    private val viewModel: AutoPaymentRegisterViewModel by navGraphViewModels(
        R.id.nav_graph_einvoice_issuer_auto_payment
    )

    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentRecyclerViewWithToolbarBinding.bind(view).also {

            it.toolbar.setupWithCloseButton(OakText(R.string.ptr_einvoice_issuer_start_auto_payment)) {
                findNavController().navigateUp()
            }

            val adapter = GroupAdapter<GroupieViewHolder>()

            bindViewModel(
                viewLifecycleOwner,
                adapter,
                viewModel,
                parentFragmentManager
            )

            // Observed with the view lifecycle, so updates stop when the view is destroyed; update
            // replaces the adapter's groups with the new list.
            viewModel.companies.observe(viewLifecycleOwner) { items ->
                adapter.update(items)
            }

            it.recyclerView.adapter = adapter
        }

        // Applied after the binding is set up, to the toolbar of the new view.
        binding?.toolbar?.run {
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            setAccessibilityHidden()
        }
    }

    override fun refresh() {
        viewModel.refreshList()
    }

    /**
     * Does nothing when no view exists, because the binding is null then.
     */
    override fun setProgressVisible(progressBarVisible: Boolean) {
        binding?.run {
            loadingIndicator.isVisible = progressBarVisible
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }
}
