/*
 * Drives the options list dialog by mode. Modes 0 and 4 return a picked account or option to the
 * parent as a fragment result and close the dialog. Modes 1 and 2 set up the toolbar, search and
 * list for an option or account selection, and mode 3 refreshes the multi-selection list. Any
 * other mode builds the OptionsListViewModel from the arguments. Mode 2 stores the adapter it
 * creates, which mode 3 later updates.
 */
package se.belleto.calritix.feature.salesandservices

import android.os.Build
import android.view.View
import androidx.camera.core.streamsharing.MenuItemClickDispatcher
import androidx.core.os.bundleOf
import kotlin.Unit
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setupWithTitle
import se.belleto.calritix.feature.salesandservices.adapter.ItemsSelectionGroupieAdapter
import se.belleto.calritix.feature.salesandservices.adapter.MultiSelectionGroupieAdapter
import se.belleto.calritix.feature.salesandservices.viewmodel.AccountSelection
import se.belleto.calritix.feature.salesandservices.viewmodel.OptionSelection
import se.belleto.calritix.feature.salesandservices.viewmodel.OptionsListViewModel
import se.belleto.calritix.ui.utils.OakText

class OptionsListHandler (
    val fragment: OptionsListFragment,
    val mode: Int
) : Function1<Any?, Any> {
    override fun invoke(data: Any?): Any {
        return when (mode) {
            0-> {
                // The result uses the same request key as mode 4, and only the bundle key,
                // argAccount here or argOption there, tells them apart. argItem is the current
                // account selection's question, or null if there is none.
                fragment.run {
                    // dismiss dialog
                    dismiss()
                    // return selected item
                    parentFragmentManager.setFragmentResult(
                        "optionsListDialogId",
                        bundleOf(
                            "argAccount" to data,
                            "argItem" to (viewModel.accountSelection.value as AccountSelection?)?.question
                        )
                    )
                }
                Unit
            }
            1-> {
                val option = data as OptionSelection?
                fragment.run {
                    // set toolbar title from the question label
                    binding?.toolbar?.setupWithTitle(
                        OakText(
                            option?.question?.label.toString(),
                        ),
                        OptionsListToolbarAction(this, 0)
                    )
                    // The title is copied from the view model onto the fragment before the header
                    // is redrawn with it.
                    headerTitle = viewModel.headerTitle
                    updateHeader(headerTitle)
                    // show & setup SearchView for big options count
                    if ((option?.options?.size ?: 0) > resources.getInteger(R.integer.options_max_limit)) {
                        // enable list filtration for big sets
                        binding?.searchView?.visibility = View.VISIBLE
                        // This is reached only when the option count is strictly above the
                        // options_max_limit resource. With a limit of 10, 11 options enable search
                        // and 10 do not, and a null option list counts as 0.
                        binding?.searchView?.setOnQueryTextListener(SearchQueryListener(this))
                    }
                }
                Unit
            }
            2-> {
                val account = data as AccountSelection?
                fragment.run {
                    binding?.toolbar?.setupWithTitle(
                        OakText(
                            account?.question?.placeholder
                        ),
                        OptionsListToolbarAction(this, 1)
                    )

                    // Disable search for account selection
                    binding?.searchView?.visibility = View.GONE

                    // A null or false isMultiSelection falls through to single selection.
                    when {
                        // Multiple Selection available mode
                        account?.isMultiSelection == true -> {
                            // Enable Done option menu item
                            binding?.toolbar?.inflateMenu(R.menu.en_menu_done)
                            binding?.toolbar?.setOnMenuItemClickListener(MenuItemClickDispatcher(15, this, account))

                            val adapter = MultiSelectionGroupieAdapter(
                                (viewModel.accountSelection.value as AccountSelection?)?.question,
                                viewModel.accounts,
                                viewModel.multiSelectionFlag,
                                DropdownItemClickListener(this, 0)
                            )
                            // The adapter is kept on the fragment so that mode 3 can push new
                            // account lists into it.
                            multiSelectionAdapter = adapter
                            binding?.recyclerView?.adapter = adapter
                        }
                        else -> {
                            val adapter = ItemsSelectionGroupieAdapter(
                                (viewModel.accountSelection.value as AccountSelection?)?.question,
                                ItemsSelectionGroupieAdapter.Items.AccountItems(viewModel.accounts),
                                OptionsListHandler(this, 0)
                            )
                            // The adapter is given a mode 0 handler, the branch that returns an
                            // account result.
                            itemsAdapter = adapter
                            binding?.recyclerView?.adapter = adapter
                        }
                    }
                }
                Unit
            }
            3-> {
                // This does nothing until mode 2 has built a multi-selection adapter. The cast is
                // unchecked, so a list of another element type is not caught here.
                @Suppress("UNCHECKED_CAST")
                val accounts = data as List<Nothing>?
                fragment.run {
                    // set new list in multi mode adapter
                    multiSelectionAdapter?.setItems(accounts, viewModel.multiSelectionFlag)
                }
                Unit
            }
            4-> {
                // This works like mode 0, but the value goes under argOption and argItem is the
                // current option selection's question.
                fragment.run {
                    // dismiss dialog
                    dismiss()
                    // return selected item
                    parentFragmentManager.setFragmentResult(
                        "optionsListDialogId",
                        bundleOf(
                            "argOption" to data,
                            "argItem" to (viewModel.optionSelection.value as OptionSelection?)?.question
                        )
                    )
                }
                Unit
            }
            else-> {
                // This throws if the fragment has no arguments. On API 33 and later the options
                // are read through OptionsArguments.readOptions, and older versions use the
                // deprecated getParcelable with argOptions.
                val bundle = fragment.requireArguments()
                OptionsListViewModel(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) OptionsArguments.readOptions(bundle)
                    else @Suppress("DEPRECATION") bundle.getParcelable("argOptions")
                )
            }
        }
    }
}
