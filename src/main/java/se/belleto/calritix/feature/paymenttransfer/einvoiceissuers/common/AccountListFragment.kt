/*
 * Shows the accounts from AccountListViewModel so the user can pick one, handing the view model
 * factory the last selected account from the navigation arguments. Each emission of the accounts
 * LiveData rebuilds the whole list: an info section on top, then either a no-accounts notice or
 * one row per account. Tapping a row flags the issuer home entry for a company-list refresh, posts
 * the account as a fragment result under "extraSelectedAccount", then pops back, in that order so
 * both are in place before the previous screen resumes.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.common

import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setToolbarTitleAndNavigation
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.common.viewmodel.AccountListViewModel
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText

/**
 * Lists the accounts to choose from; picking one goes back with it to the screen that opened the list and
 * marks the issuer home screen's company list for refresh.
 */
class AccountListFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    private val navArgs by navArgs<AccountListFragmentArgs>()
    /**
     * Nav args are read lazily on the first access of viewModel in onViewCreated, when arguments
     * exist; the last selected account goes into a new Bundle under
     * "arg_source_last_selected_account" for the factory.
     */
    private val viewModel by viewModels<AccountListViewModel> {
        AccountListViewModel.Factory(this, Bundle().also { it.putParcelable("arg_source_last_selected_account", navArgs.lastSelectedAccount) })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        binding.toolbar.setToolbarTitleAndNavigation(
            title = OakText(R.string.ptr_einvoice_issuer_choose_account),
            onNavigationClick = { findNavController().popBackStack() },
        )

        val adapter = GroupAdapter<GroupieViewHolder>()

        // Built once per view and re-added after every clear, so each rebuild keeps the info text
        // first.
        val autoPaymentAccountListInfoSection = OakSection(
            OakInformationAreaItem(
                OakText(
                    R.string.ptr_einvoice_issuer_auto_payment_account_list_info
                )
            )
        )

        val noAccountInfoItem = OakInformationAreaItem(
            OakText(R.string.ptr_einvoice_issuer_no_account_title),
            OakText(R.string.ptr_einvoice_issuer_no_account_text)
        )

        viewModel.getAccounts().observe(viewLifecycleOwner) { accounts ->
            adapter.apply {
                clear()
                add(autoPaymentAccountListInfoSection)
                // For an empty list the screen shows the info section plus the notice; with three
                // accounts it shows the section plus three rows.
                if (accounts.isEmpty()) {
                    add(noAccountInfoItem)
                } else {
                    accounts.forEach { item ->
                        add(
                            item.toAccountListItem {
                                // Needs eInvoiceIssuerHomeFragment on the back stack, since the
                                // back stack lookup in setRefreshResult throws otherwise.
                                setRefreshResult(
                                    "refreshCompanyList"
                                )
                                // The pick goes back to the screen that opened the list.
                                setFragmentResult("extraSelectedAccount", bundleOf("extraSelectedAccount" to item))
                                findNavController().popBackStack()
                            }
                        )
                    }
                }
            }
        }
        binding.recyclerView.adapter = adapter
    }
}
