/*
 * Shows one loan e-document as a read-only list. The loan response comes from the navigation
 * arguments, or from saved state after recreation. It is turned into one flat list of Groupie
 * groups in a fixed order: loan details, due and notified dates, expenses with a total, interest
 * specifications, then a free-text message. Each section or row is added only when its source
 * fields are present, so a sparse response gives a short list. The response is kept in a field so
 * that onSaveInstanceState can write it under the same key that onViewCreated reads back.
 */
package se.belleto.calritix.feature.edocument

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.applyBottomWindowInsets
import se.belleto.calritix.core.ui.extensions.applyToolbarEdgeToEdge
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.edocument.service.EDocumentInterestSpecification
import se.belleto.calritix.feature.edocument.service.GetEDocumentViewLoanResponse
import se.belleto.calritix.feature.edocument.view.detailItem
import se.belleto.calritix.feature.edocument.view.sectionHeader
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.ui.listitems.ValueTextConfig

/**
 * Uses the shared toolbar-plus-recycler layout and builds all content once in onViewCreated from
 * the response held in loanResponse.
 */
class EDocumentLoanDetailsFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {
    private val args : EDocumentLoanDetailsFragmentArgs by navArgs()

    /**
     * Holds the response being shown so it can be written to the saved-state bundle. It is null
     * when a restored bundle had no entry under the key, and in that case every section is skipped
     * and the list stays empty.
     */
    private var loanResponse: GetEDocumentViewLoanResponse? = null

    /**
     * One adapter per fragment instance. It is attached to the recycler view and filled by the
     * single update call at the end of onViewCreated.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? EDocumentActivity)?.supportActionBar?.hide()
        // Saved state takes priority over the navigation argument, so after recreation the
        // response written by onSaveInstanceState is shown. The key string must match the one used
        // there.
        loanResponse = if (savedInstanceState != null) {
            // From API 33 (TIRAMISU) the class-typed getParcelable overload is used. The untyped
            // overload is deprecated there but is the only one available on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getParcelable("savedViewLoanResponse", GetEDocumentViewLoanResponse::class.java)
            } else {
                savedInstanceState.getParcelable<GetEDocumentViewLoanResponse>("savedViewLoanResponse")
            }
        } else {
            args.loanResponse
        }

        // Inside run the receiver is the Toolbar, so the qualified this makes it explicit that
        // navigateUp goes through the fragment's nav controller.
        view.findViewById<Toolbar>(R.id.toolbar).run {
            setupToolbar(OakText(R.string.edocument_inbox_view_loan_title)) {
                this@EDocumentLoanDetailsFragment.findNavController().navigateUp()
            }
            applyToolbarEdgeToEdge()
        }

        // The safe call means a layout without recycler_view skips list setup instead of throwing.
        // The items built below are then never displayed.
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)?.apply {
            layoutManager = LinearLayoutManager(view.context)
        }

        recyclerView?.apply {
            adapter = this@EDocumentLoanDetailsFragment.adapter
            applyBottomWindowInsets()
        }

        // Items are collected in display order. Each section below appends to this list, and
        // nothing reaches the screen until adapter.update at the end.
        val items = mutableListOf<Group>()

        loanResponse?.let { loan ->
            val account = loan.account
            val accountForPayment = loan.accountForPayment

            items.apply {
                add(sectionHeader(text = OakText(R.string.edocument_inbox_view_loan_loan_details)))
                add(
                    detailItem(
                        label = OakText(R.string.edocument_inbox_view_loan_creditor),
                        value = loan.creditor,
                    )
                )
                add(
                    detailItem(
                        label = OakText(R.string.edocument_inbox_view_loan_type),
                        value = loan.type,
                    )
                )
                // The loan number row needs both the clearing number and the account number. If
                // either is null, the row is left out rather than shown half-filled. Both parts
                // are joined through a format string resource.
                if (account?.clearingNumber != null && account.accountNumber != null) {
                    add(
                        detailItem(
                            label = OakText(R.string.edocument_inbox_view_loan_number),
                            value = getString(
                                R.string.edocument_inbox_view_loan_clearingnumber_and_bank_account,
                                account.clearingNumber,
                                account.accountNumber
                            ),
                        )
                    )
                }
                // The debt row needs both a debt object and a non-empty amount string. A debt with
                // a null or empty amount adds nothing.
                loan.debt?.also { debt ->
                    if (!debt.amount.isNullOrEmpty()) {
                        add(
                            detailItem(
                                label = OakText(R.string.edocument_inbox_view_loan_debt),
                                value = debt.amount,
                            )
                        )
                    }
                }

                val collaterals = loan.collaterals
                // A single collateral gets the singular label. Zero or several go through the
                // loop, where an empty list adds nothing and each label is formatted with the
                // position, counting from 1.
                if (collaterals?.size == 1) {
                    add(
                        detailItem(
                            label = OakText(R.string.edocument_inbox_view_loan_collateral),
                            value = collaterals[0],
                        )
                    )
                } else {
                    collaterals?.forEachIndexed { index, collateral ->
                        add(
                            detailItem(
                                label = OakText(getString(R.string.edocument_inbox_view_loan_collaterals, index + 1)),
                                value = collateral,
                            )
                        )
                    }
                }

                // The payment account follows the same both-numbers rule as the loan number.
                // Without an account name it becomes one labelled row. With a name it becomes a
                // small sub-section: spacing, a header, then separate name and number rows.
                if (accountForPayment?.clearingNumber != null && accountForPayment.accountNumber != null) {
                    val accountName = accountForPayment.accountName
                    // Formatted once so that either branch below can reuse the same
                    // clearing-and-account string.
                    val accountNumber = getString(
                        R.string.edocument_inbox_view_loan_clearingnumber_and_bank_account,
                        accountForPayment.clearingNumber,
                        accountForPayment.accountNumber
                    )

                    if (accountName.isNullOrEmpty()) {
                        add(
                            detailItem(
                                label = OakText(R.string.edocument_inbox_view_loan_account_withdrawn_from),
                                value = accountNumber,
                            )
                        )
                    } else {
                        // The spacer and header exist only in the named variant, to set the
                        // two-row block apart from the single rows above.
                        add(OakSpaceItem(OakSpacingSize.DEFAULT))
                        add(
                            OakDetailHeaderItem(
                                OakText(R.string.edocument_inbox_view_loan_account_withdrawn_from)
                            )
                        )
                        add(
                            detailItem(
                                label = OakText(R.string.edocument_inbox_view_loan_account_withdrawn_from_account_name),
                                value =  accountName,
                            )
                        )
                        add(
                            detailItem(
                                label = OakText(R.string.edocument_inbox_view_loan_account_withdrawn_from_account_number),
                                value = accountNumber,
                            )
                        )
                    }
                }
            }
        }

        // The date section appears when at least one of the two dates is non-empty, since the
        // condition negates "both empty". Once it is shown, both rows are added, even if one value
        // is null or empty. Only an explicit futurePayment of true picks the future title; false
        // or null picks the historic one.
        loanResponse?.also { loan ->
            val dueDate = loan.dueDate
            val notifiedDate = loan.notifiedDate
            if (!(dueDate.isNullOrEmpty() && notifiedDate.isNullOrEmpty())) {
                items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
                items.add(
                    sectionHeader(
                        text = if (loan.futurePayment == true) {
                            OakText(R.string.edocument_inbox_view_loan_future_title)
                        } else {
                            OakText(R.string.edocument_inbox_view_loan_historic_title)
                        }
                    )
                )
                items.add(
                    detailItem(
                        label = OakText(R.string.edocument_inbox_view_loan_due_date),
                        value = dueDate,
                    )
                )
                items.add(
                    detailItem(
                        label = OakText(R.string.edocument_inbox_view_loan_notified_date),
                        value = notifiedDate,
                    )
                )
            }
        }

        // The expenses section is added only for a non-null, non-empty list. It ends with a
        // summary row even if every line is skipped for lacking an amount.
        loanResponse?.also { loan ->
            val expenses = loan.expenses
            if (!expenses.isNullOrEmpty()) {
                items.apply {
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    add(
                        sectionHeader(
                            text = OakText(R.string.edocument_inbox_view_loan_expenses_title)
                        )
                    )
                    // A line without an amount object is dropped entirely. A missing description
                    // becomes an empty label instead, so the amount is still shown.
                    expenses.forEach { item ->
                        item.amount?.let { amount ->
                            add(
                                OakDenseListItem(
                                    OakTextConfig(OakText(item.description?:"")),
                                    ValueTextConfig(OakTextConfig(OakText(amount.amount)))
                                )
                            )
                        }
                    }
                }

                // The total is read from a separate field, not summed from the lines above. It
                // comes from invoiced when futurePayment is true, and from paid when it is false
                // or null. A missing object passes null into OakText.
                val amountTotal = if (loan.futurePayment == true) {
                    loan.invoiced?.amount
                } else {
                    loan.paid?.amount
                }

                items.apply {
                    add(
                        OakSectionSummaryItem(
                            OakText(R.string.edocument_inbox_view_loan_total_expense),
                            OakText(amountTotal)
                        )
                    )
                }
            }
        }

        // Each interest specification gets a subheader with its period interval and always a rate
        // row. Amount and interest rows are added only when those objects exist.
        loanResponse?.also { loan ->
            val interestSpecs = loan.interestSpecifications

            if	(!interestSpecs.isNullOrEmpty()) {
                items.apply {
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    add(
                        sectionHeader(
                            text = OakText(R.string.edocument_inbox_view_loan_interest_specification_title)
                        )
                    )
                    // The period dates are passed to the format string as they are, so a null from
                    // or to date is formatted into the header text.
                    interestSpecs.forEach { item: EDocumentInterestSpecification ->
                        add(
                            OakSubHeaderItem(
                                OakText(
                                    getString(
                                        R.string.edocument_inbox_view_loan_date_interval,
                                        item.periodDateFrom,
                                        item.periodDateTo
                                    )
                                ),
                            )
                        )
                        add(
                            detailItem(
                                label = OakText(R.string.edocument_inbox_view_loan_rate),
                                value = item.interestRate,
                            )
                        )
                        item.amount?.let { amount ->
                            add(
                                detailItem(
                                    label = OakText(R.string.generic_amount),
                                    value = amount.amount,
                                )
                            )
                        }
                        item.interest?.let { interest ->
                            add(
                                detailItem(
                                    label = OakText(R.string.edocument_inbox_view_loan_interest),
                                    value = interest.amount,
                                )
                            )
                        }
                    }
                    // Extra spacing after the last specification, before the message section.
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                }
            }

        }

        // The message section needs a non-null, non-empty message. It is shown in a copy-text item
        // rather than a detail row.
        loanResponse?.also { loan ->
            loan.message?.also { message ->
                if (message.isNotEmpty()) {
                    items.apply {
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))

                        add(
                            sectionHeader(
                                text = OakText(R.string.generic_message)
                            )
                        )

                        add(
                            OakCopyTextItem(
                                text = OakText(message)
                            )
                        )
                    }
                }
            }
        }

        // One update with the complete list. Groupie compares it against the adapter's current
        // content, which is empty on first creation.
        adapter.update(items)
    }

    /**
     * Writes the current response, possibly null, under the key that onViewCreated reads back on
     * recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("savedViewLoanResponse", loanResponse)
    }
}
