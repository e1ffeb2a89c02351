/*
 * Runs one of nine callbacks for the recipient list fragment, chosen by the branch number fixed
 * when the handler is built. The callbacks draw the account-filter chips, pass search text to the
 * view model and build the recipient section from grouped or searched results. Others handle
 * recipient taps, create the view model from navigation arguments, react to a removal response and
 * switch the screen between browse and search modes. Each branch casts the incoming value to the
 * type it expects, so pairing a handler with the wrong source throws ClassCastException. Most
 * branches read the fragment's nullable binding and its viewModel.
 */
package se.belleto.calritix.feature.paymenttransfer.account.recipient

import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.core.view.isVisible
import com.google.android.material.snackbar.Snackbar
import java.net.HttpURLConnection
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.paymenttransfer.account.recipient.viewmodel.AccountChip
import se.belleto.calritix.feature.paymenttransfer.account.recipient.viewmodel.RecipientSearchResult
import se.belleto.calritix.feature.paymenttransfer.account.recipient.viewmodel.SearchMode
import se.belleto.calritix.feature.paymenttransfer.account.recipient.viewmodel.TransactionRecipientListViewModel
import se.belleto.calritix.feature.paymenttransfer.extensions.selectChip
import se.belleto.calritix.feature.paymenttransfer.extensions.showUnauthorizedRecipientDialog
import se.belleto.calritix.lib.payment.cache.PaymentTransferBaseInfoCache
import se.belleto.calritix.lib.payment.model.Recipient
import se.belleto.calritix.lib.payment.utils.ResponseState
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.search.OakSearchFeedbackItem
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.search.OakSearchFeedback
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.styleSnackbar

// Callbacks of TransactionRecipientListFragment; the branch selects which one runs.
class TransactionRecipientListHandler(
    val fragment: TransactionRecipientListFragment,
    val branch: Int,
) : kotlin.jvm.functions.Function1<Any?, Any?> {
    /**
     * Every branch returns Unit except branch 4, which returns a new view model. The casts to Set,
     * Map and Pair check only the outer type, so a wrong element type surfaces later, at the point
     * of use.
     */
    override fun invoke(value: Any?): Any? =
        when (branch) {
            // The nullable cast accepts null, and a null set is treated like an empty one below.
            0 -> { val chipsVisibility = value as Set<AccountChip>?
                with(fragment) {


                    val binding = fragment.binding
                    // When the binding is null, nothing is changed and the branch still returns
                    // Unit.
                    if (binding != null) {
                        val bgPgView = binding.bgPgChip
                        val externalView = binding.externalChip
                        binding.chipGroup.apply {
                            val selectedChip = viewModel.selectedChip
                            // A chip is selected before any visibility is set. Any value other
                            // than BG_PG_ACCOUNT or EXTERNAL_ACCOUNT, including INTERNAL_ACCOUNT
                            // and null, selects defaultChip rather than internalChip.
                            when (selectedChip) {
                                AccountChip.BG_PG_ACCOUNT -> {
                                    selectChip(this, bgPgView.id, fragment)
                                }
                                AccountChip.EXTERNAL_ACCOUNT -> {
                                    selectChip(this, externalView.id, fragment)
                                }
                                else -> {
                                    selectChip(this, binding.defaultChip.id, fragment)

                                }
                            }

                            // A non-empty set shows the group only while search is inactive, and
                            // shows each chip only if its value is in the set. For example,
                            // {INTERNAL_ACCOUNT} with search inactive leaves the group and
                            // internalChip visible, with the other two chips gone. A null or empty
                            // set hides the whole group.
                            if (!chipsVisibility.isNullOrEmpty()) {
                                visibility = if (viewModel.isSearchActive()) {
                                    GONE
                                } else {
                                    VISIBLE
                                }
                                bgPgView.visibility = if (chipsVisibility.contains(AccountChip.BG_PG_ACCOUNT)) {
                                    VISIBLE
                                } else {
                                    GONE
                                }
                                binding.internalChip.visibility = if (chipsVisibility.contains(AccountChip.INTERNAL_ACCOUNT)) {
                                    VISIBLE
                                } else {
                                    GONE
                                }
                                externalView.visibility = if (chipsVisibility.contains(AccountChip.EXTERNAL_ACCOUNT)) {
                                    VISIBLE
                                } else {
                                    GONE
                                }
                            } else {
                                visibility = GONE
                            }
                        }

                        // The invalidate is posted to the chip group's queue, so it runs after
                        // this callback returns and the selection and visibility changes above are
                        // in place.
                        this.binding?.let { binding ->
                            binding.chipGroup.post {
                                binding.chipGroup.invalidate()
                            }
                        }
                    }
                    Unit
                }
            }

            1 -> {
                // A value that is not a String throws ClassCastException here.
                fragment.viewModel.search(value as String)
                Unit
            }

            2 -> {
                // Each map entry becomes one recipient group, built with a null query. Recipient
                // taps inside these groups always pass false for the recents flag.
                value as Map<*, *>
                val showRecent = fragment.viewModel.showRecents
                val section = fragment.recipientsSection.apply {
                    F()
                }
                with (fragment) {
                    val items = value.map {
                        createRecipientGroup(it, null, showRecent) { recipient: Recipient ->
                            activity?.let { handleRecipientClick(it, recipient, false) }
                        }
                    }
                    section.E(OakSection().apply {
                        // The empty state appears only when recents are shown and the map has no
                        // entries. In that case the chip group is hidden, and the feedback item is
                        // added only when search is inactive. With showRecents false, an empty map
                        // still goes to update with an empty list.
                        if (viewModel.showRecents && items.isEmpty()) {


                            binding?.let { binding ->
                                binding.chipGroup.visibility = GONE
                            }
                            if (!viewModel.isSearchActive()) {
                                E(OakSpaceItem(OakSpacingSize.DOUBLE))
                                E(
                                    OakSearchFeedbackItem(
                                        OakSearchFeedback.Type.NO_RESULT,
                                        OakText(R.string.empty_list_title),


                                        if (sessionStore.currentSession().customerType == CustomerType.YOUTH) {
                                            OakText(R.string.ptr_manage_recipients_youth_empty_message)
                                        } else {
                                            OakText(R.string.ptr_manage_recipients_general_empty_message)
                                        })
                                )
                            }
                        } else {
                            update(items, true)
                        }

                        // This QUAD spacer is always added. A second one follows when the bottom
                        // action view is visible, so the section then ends with two.
                        E(OakSpaceItem(OakSpacingSize.QUAD))


                        // A null binding gives null, which is not equal to true, so no extra
                        // spacer is added.
                        val isEmptyViewVisible = binding?.bottomActionView?.isVisible
                        if (isEmptyViewVisible == true) {
                            E(OakSpaceItem(OakSpacingSize.QUAD))
                        }
                    })
                }
                Unit
            }

            3 -> { val recipient = value as Recipient
                // If the fragment has no activity, the tap is ignored.
                fragment.activity?.let { fragment.handleRecipientClick(it, recipient, false) }
                Unit }

            4 -> { fragment.run {
                    // The view model is built from the three navigation arguments and returned as
                    // the branch's result.
                    TransactionRecipientListViewModel(
                        navArgsLazy.value.recipientAccount,
                        navArgsLazy.value.hideBottomAction,
                        navArgsLazy.value.showRecents
                    )
                } }

            5 -> { val recipient = value as Recipient
                // This branch behaves the same as branch 3: the tap is forwarded with false for
                // the recents flag, and it is ignored when there is no activity.
                fragment.activity?.let { fragment.handleRecipientClick(it, recipient, false) }
                Unit }

            6 -> { fragment.run {
                    val state = value as ResponseState
                    // The loading state is applied before the success or failure handling,
                    // whatever the outcome.
                    setLoading(state.isLoading)

                    if (state.isSuccess) {
                        // The success text is formatted with the name the view model kept for the
                        // removed recipient.
                        val message = String.format(getString(R.string.ptr_remove_success_message), viewModel.removedRecipientName)
                        view?.let { styleSnackbar(Snackbar.make(it, message, Snackbar.LENGTH_SHORT)) }
                        val model = viewModel
                        // Both cache fields are cleared before loadRecipients runs, so the reload
                        // starts from an empty cache.
                        PaymentTransferBaseInfoCache.baseInfo = null
                        PaymentTransferBaseInfoCache.lastFetched = null
                        model.loadRecipients()
                    } else {
                        // A 401 status in a corporate configuration shows the
                        // unauthorized-recipient dialog, and any other error shows its message.
                        // Nothing is shown when errorMessage is null.
                        state.errorMessage?.let { errorMessage ->
                            if (state.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED && AppConfigStore.getInstance().isCorporate()) {
                                showUnauthorizedRecipientDialog(parentFragmentManager)
                            } else {
                                showError(errorMessage)
                            }
                        }

                        // This check is separate from the error message, so the error dialog can
                        // appear together with a message or without one.
                        if (state.shouldShowErrorDialog) {
                            showErrorDialog(childFragmentManager, this)
                        }
                    }

                }
                Unit }

            7 -> { fragment.run {
                    // The pair holds the query as a String first and the RecipientSearchResult
                    // second.
                    value as Pair<*, *>
                    val showRecent = viewModel.showRecents
                    recipientsSection.apply {
                        F()

                        val query = value.first as String
                        with (value.second as RecipientSearchResult) {
                            // Feedback replaces the list only when both result lists are empty and
                            // search is active. With both lists empty and search inactive, the
                            // list stays visible and both feedback views are hidden.
                            val shouldShowFeedback = recipients.isEmpty() && recipientGroups.isEmpty() && viewModel.isSearchActive()
                            setListVisible(!shouldShowFeedback)

                            binding?.let { binding ->
                                binding.searchFeedback.visibility = if (shouldShowFeedback) VISIBLE else GONE
                            }

                            binding?.let { binding ->
                                binding.noResultView.visibility = if (shouldShowFeedback) VISIBLE else GONE
                            }



                            // Taps on the flat recipient items pass the current showRecents value,
                            // while taps on recipients inside groups pass false.
                            p(
                                recipients.map { recipient ->
                                    createRecipientItem(recipient, query, showRecent) {
                                        activity?.let { handleRecipientClick(it, recipient, showRecent) }
                                    }
                                }
                            )

                            p(
                                recipientGroups.map {
                                    createRecipientGroup(
                                        it,
                                        query,
                                        false
                                    ) { recipient: Recipient ->
                                        activity?.let { handleRecipientClick(it, recipient, false) }
                                    }
                                }
                            )
                        }
                    }
                }
                Unit }

            // onchange searchMode
            else -> {
                // This branch handles every branch number outside 0 to 7, including negative
                // numbers.
                fragment.run {
                    val searchMode = value as SearchMode
                    binding?.let {
                        with(it) {
                            searchFeedback.run {
                                val isSearchActive = searchMode.isActive
                                // While search is active, nested scrolling is turned off, the app
                                // bar collapses and the chips give way to the search container.
                                recyclerView.setNestedScrollingEnabled(!isSearchActive)
                                appBarLayout.setExpanded(!isSearchActive)
                                chipGroup.visibility = if (isSearchActive) GONE else VISIBLE
                                searchContainer.visibility = if (isSearchActive) VISIBLE else GONE
                                visibility = if (isSearchActive) VISIBLE else GONE
                                // This sets the no-result view from the query alone, without
                                // looking at results. Branch 7 sets it again once results arrive.
                                noResultView.visibility = if (searchMode.query.isNotEmpty()) {
                                    VISIBLE
                                } else {
                                    GONE
                                }
                                // An empty query hides the list and shows the search prompt. A
                                // non-empty query shows no-result text that includes the query.
                                if (searchMode.query.isEmpty()) {
                                    setListVisible(false)
                                    setFirstLineText(OakText(R.string.ptr_recipient_search_header))
                                    setSecondLineText(OakText(R.string.ptr_recipient_search_body))
                                    setType(OakSearchFeedback.Type.SEARCH_FOR)
                                } else {
                                    setFirstLineText(OakText(String.format(getString(R.string.ptr_recipient_no_recipient_found_search_header), searchMode.query)))

                                    setSecondLineText(
                                        OakText(
                                            if (searchMode.query.matches(Regex("\\d+"))) {
                                                R.string.ptr_recipient_no_recipient_account_number_found_search_body
                                            } else {
                                                R.string.ptr_recipient_no_recipient_name_found_search_body
                                            }
                                        )
                                    )
                                    setType(OakSearchFeedback.Type.NO_RESULT)
                                }


                                bottomActionView.run {
                                    // Outside a corporate configuration, the bottom action is
                                    // hidden while search is active, when the recipient account is
                                    // restricted, or when hideBottomAction is set. In a corporate
                                    // configuration, only showBottomAction decides, even while
                                    // searching.
                                    visibility = (if (!AppConfigStore.getInstance().isCorporate()) {
                                        !(isSearchActive || viewModel.recipientAccount.isRestricted || viewModel.hideBottomAction)
                                    } else {
                                        viewModel.showBottomAction.value
                                    }).let { isVisible ->
                                        if (isVisible) VISIBLE else GONE
                                    }
                                }
                            }
                        }
                    }
                }
                Unit
            }
        }
}
