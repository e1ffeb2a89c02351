/*
 * Builds a read-only detail screen for one scheduled payment or transfer, using details read from
 * the view model. A highlight area sits above a list adapter with three sections: e-invoice links,
 * the source account and the payment details, each filled once in onViewCreated. Labels and values
 * depend on the details' type string, "PAYMENT" or "TRANSFER"; any other type leaves them null.
 * Toolbar menu clicks, view model events and dialog results go to helper callbacks that receive
 * this fragment and call back into its dialogs and viewModel. The binding exists only from
 * onViewCreated to onDestroyView, so setLoadingVisible does nothing outside that window.
 */
package se.belleto.calritix.feature.paymenttransfer.futurepayment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.paymenttransfer.analytics.AnalyticsPageName
import se.belleto.calritix.feature.paymenttransfer.analytics.PaymentAnalytics
import se.belleto.calritix.feature.paymenttransfer.analytics.v2.AnalyticsV2FeatureFlag
import se.belleto.calritix.feature.paymenttransfer.analytics.v2.PaymentTransferAdobeTrackerV2
import se.belleto.calritix.feature.paymenttransfer.databinding.FragmentFuturePaymentDetailsBinding
import se.belleto.calritix.feature.paymenttransfer.extensions.findPeriodicityHolder
import se.belleto.calritix.feature.paymenttransfer.futurepayment.sections.PaymentDetailSection
import se.belleto.calritix.feature.paymenttransfer.futurepayment.sections.PaymentEInvoiceSection
import se.belleto.calritix.feature.paymenttransfer.futurepayment.sections.PaymentFromSection
import se.belleto.calritix.feature.paymenttransfer.futurepayment.viewmodel.FuturePaymentDetailsViewModel
import se.belleto.calritix.feature.paymenttransfer.util.EInvoiceOpenType
import se.belleto.calritix.feature.paymenttransfer.util.PaymentType
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Details about a future payment
 */
class FuturePaymentDetailsFragment : Fragment(R.layout.fragment_future_payment_details), ManagedFragment {

    /**
     * Nullable so the view binding can be released in onDestroyView. It is set again on each
     * onViewCreated.
     */
    private var binding: FragmentFuturePaymentDetailsBinding? = null
    /**
     * Supplies idToSearch and role to the view model factory, so these navigation arguments must
     * be present before viewModel is first read.
     */
    private val navArgs: FuturePaymentDetailsFragmentArgs by navArgs()

    // ViewModel
    val viewModel by viewModels<FuturePaymentDetailsViewModel>(factoryProducer = { FuturePaymentViewModelFactory(this, navArgs.idToSearch, navArgs.role) })

    // Analytics
    private val analytics = PaymentAnalytics()

    /**
     * The sections live as long as the fragment, not the view. Each call to onViewCreated adds
     * them to a new adapter, and each update call replaces the items a section holds.
     */
    private val eInvoiceSection = PaymentEInvoiceSection()
    private val paymentFromSection = PaymentFromSection()
    private val paymentDetailSection = PaymentDetailSection()

    /**
     * Shows a dialog with only a dismiss button. Its request key matches the first fragment result
     * listener registered in onViewCreated, which handles the result with index 0.
     */
    fun showErrorDialog(title: String, message: String) {
        AlertDialogFragment.newInstance(
            OakText(title),
            OakText(message),
            positiveButtonText = null,
            negativeButtonText = OakText(R.string.generic_ok),
            requestKey = "paymentDetailsDialogId"
        ).show(parentFragmentManager, "javaClass")
    }

    /**
     * Has both confirm and cancel buttons but uses the same request key as showErrorDialog, so one
     * listener receives the results of both dialogs.
     */
    fun showConfirmDialog(titleId: Int, messageId: Int, buttonLabelId: Int) {
        AlertDialogFragment.newInstance(
            OakText(titleId),
            OakText(messageId),
            OakText(buttonLabelId),
            OakText(R.string.generic_cancel),
            "paymentDetailsDialogId"
        ).show(parentFragmentManager, "javaClass")
    }

    /**
     * The binding is cleared before super so that no later code reaches views that are being
     * destroyed.
     */
    override fun onDestroyView() {
        this.binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // The feature flag is checked on every resume, and exactly one of the two trackers records
        // the page view.
        if (AnalyticsV2FeatureFlag.isEnabled()) {
            PaymentTransferAdobeTrackerV2.trackState(AnalyticsPageName.FUTURE_PAYMENT_TRANSACTION_DETAILS.pageName)
        } else {
            analytics.trackPageView(AnalyticsPageName.FUTURE_PAYMENT_TRANSACTION_DETAILS)
        }
    }

    @Suppress("LongMethod", "ComplexMethod", "MagicNumber", "NestedBlockDepth")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds to the view already inflated from the layout passed to the Fragment constructor.
        val binding = FragmentFuturePaymentDetailsBinding.bind(view)

        this.binding = binding

        binding.toolbar.setupToolbar(
            OakText(getString(R.string.ptr_transaction_details))
        ) {
            activity?.onBackPressed()
        }
        binding.toolbar.inflateMenu(R.menu.payment_transfer_menu)
        // Menu item clicks are handled by FuturePaymentActionsHandler, which receives this
        // fragment.
        binding.toolbar.setOnMenuItemClickListener(FuturePaymentActionsHandler(this))

        // Add all sections to the adapter
        val adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(eInvoiceSection)
            add(paymentFromSection)
            add(paymentDetailSection)
        }

        observeManagedState(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)

        binding.recyclerView.adapter = adapter

        binding.detailScrollView.applyWindowInsets()

        // The details are read once here, so the lists below show them as they were when the view
        // was created.
        val paymentTransferDetails = viewModel.paymentTransferDetails

        // When e-invoicing is disabled, eInvoiceSection is not updated here at all.
        if (paymentTransferDetails.isEInvoiceEnabled) {
            val context = requireContext()
            val inflater = layoutInflater
            val showExternalNavAlert = FuturePaymentDetailsFragmentShowExternalNavAlert(this)

            // Items are added only for payments of type "EINVOICE". For any other payment the list
            // is empty, and update then clears the section.
            eInvoiceSection.update(buildList<Item<*>> {
                val paymentInfo = paymentTransferDetails.payment

                if (paymentInfo?.type == "EINVOICE") {

                    add(OakSpaceItem(OakSpacingSize.DOUBLE))

                    // Tapping the PDF row opens the invoice through the external-navigation alert,
                    // using the BROWSER open type.
                    add(
                        OakListItem(
                            leftDrawable = R.drawable.oak_ic_pdf,
                            firstLineConfig = TextConfig(OakText(R.string.ptr_show_invoice), null),
                            onItemClick = { showExternalNavAlert(EInvoiceOpenType.BROWSER) }
                        )
                    )

                    // The help link shares the same showExternalNavAlert callback, wrapped in
                    // ExternalNavAction together with the context and inflater.
                    add(
                        OakLinkItem(
                            linkType = OakLink.LinkType.HELP,
                            text = OakText(R.string.generic_show_einvoice_help_title),
                            onClick = ExternalNavAction(context = context, layoutInflater = inflater, onNavAction = showExternalNavAlert)
                        )
                    )

                    add(OakFullBleedDividerItem())
                }
            }, true)
        }

        val paymentInfo = paymentTransferDetails.payment
        val transfer = paymentTransferDetails.transfer
        val accountInfo = transfer?.toAccount

        val type = paymentTransferDetails.type

        val typeLabel: String?
        val value: String?
        val numberLabel: String?
        val number: String?
        val message: String?

        if (type == "PAYMENT") {
            // The e-invoice type takes priority. Otherwise an account type of "PGACCOUNT" selects
            // plusgiro, and any other value, including null, selects bankgiro.
            typeLabel = when (paymentInfo?.type) {
                "EINVOICE" -> ResourcesUtil.getString(R.string.ptr_einvoice)
                else -> when (paymentInfo?.payee?.accountType) {
                    "PGACCOUNT" -> ResourcesUtil.getString(R.string.ptr_plusgiro)
                    else -> ResourcesUtil.getString(R.string.ptr_bankgiro)
                }
            }

            value = paymentInfo?.payee?.name
            // This label depends only on the payee account type, so an e-invoice row still shows a
            // plusgiro or bankgiro label above its number.
            numberLabel = when (paymentInfo?.payee?.accountType) {
                "PGACCOUNT" -> ResourcesUtil.getString(R.string.ptr_plusgiro)
                else -> ResourcesUtil.getString(R.string.ptr_bankgiro)
            }
            number = paymentInfo?.payee?.accountNumber

            message = paymentInfo?.reference?.value
        } else if (type == "TRANSFER") {
            typeLabel = ResourcesUtil.getString(R.string.ptr_transfer)
            // The nickname is used only when it is non-null. For example, nickname "Savings" with
            // name "Main" gives value "Savings" and numberLabel "Main". An empty nickname gives an
            // empty value, and the generic account-number label is used instead.
            value = accountInfo?.nickname ?: accountInfo?.name
            val nickname = accountInfo?.nickname
            numberLabel = when (nickname?.isEmpty() == false) {
                true -> accountInfo?.name
                else -> ResourcesUtil.getString(R.string.ptr_account_number)
            }
            number = accountInfo?.fullyFormattedNumber

            message = transfer?.message
        } else {
            // For an unknown type all five fields stay null, and the rows below receive null text.
            typeLabel = null
            value = null
            numberLabel = null
            number = null
            message = null
        }

        // A payment's own date takes priority. Transfers have no payment info, so they always use
        // the details date.
        val chargeDate = paymentInfo?.date ?: paymentTransferDetails.date
        // An "OCR" reference titles the message row as OCR; anything else uses the generic message
        // title. Transfers have no reference, so they always get the generic title.
        val invoiceReference = when (paymentInfo?.reference?.type) {
            "OCR" -> R.string.ptr_ocr
            else -> R.string.generic_message
        }

        // Rows appear in this order: spacing, recipient block, details block and trailing spacing.
        val list = mutableListOf<Item<*>>()
        list.add(OakSpaceItem(OakSpacingSize.TRIPLE))
        list.add(OakHeaderItem(R.string.generic_to))
        list.add(OakDenseListItem(title = OakText(R.string.generic_recipient), subtitle = OakText(value)))
        list.add(OakDenseListItem(title = OakText(numberLabel), subtitle = OakText(number)))

        list.add(OakSpaceItem(OakSpacingSize.TRIPLE))
        list.add(OakHeaderItem(R.string.generic_details))
        list.add(OakDenseListItem(title = OakText(R.string.generic_payment_method), subtitle = OakText(typeLabel)))
        // Periodicity is taken from the transfer only; when it is absent, an empty string is
        // looked up. The recurring row is added for any key other than "NONE".
        val periodicityHolder = findPeriodicityHolder(transfer?.periodicity.orEmpty())
        if (periodicityHolder.key != "NONE") {
            list.add(OakDenseListItem(title = OakText(R.string.ptr_recurring), subtitle = OakText(periodicityHolder.descriptionRes)))
        }
        // The amount is always shown using the negative-amount format, with no currency.
        list.add(
            OakDenseListItem(
                title = OakText(R.string.generic_amount),
                subtitle = OakText(ResourcesUtil.getFormattedString(R.string.generic_negative_amount_no_currency_format, paymentTransferDetails.amount))
            )
        )
        // The charge date, message and note-to-self rows are each skipped when their value is null
        // or empty.
        if (chargeDate.isNullOrEmpty().not()) {
            list.add(OakDenseListItem(title = OakText(R.string.ptr_money_is_charged), subtitle = OakText(chargeDate)))
        }
        if (message.isNullOrEmpty().not()) {
            list.add(OakDenseListItem(title = OakText(invoiceReference), subtitle = OakText(message)))
        }
        if (paymentTransferDetails.noteToSelf.isNullOrEmpty().not()) {
            list.add(OakDenseListItem(title = OakText(R.string.payment_generic_note_to_self), subtitle = OakText(paymentTransferDetails.noteToSelf)))
        }

        list.add(OakSpaceItem(OakSpacingSize.TRIPLE))

        paymentDetailSection.update(list, true)

        val paymentType: PaymentType?
        val recipientName: String?

        when (paymentTransferDetails.type) {
            "PAYMENT" -> {
                // This repeats the plusgiro or bankgiro choice used for the labels. The recipient
                // name matches value, except that e-invoices get a payment type here rather than
                // the e-invoice label.
                paymentType = when (paymentTransferDetails.payment?.payee?.accountType) {
                    "PGACCOUNT" -> PaymentType.PG_PAYMENT
                    else -> PaymentType.BG_PAYMENT
                }
                recipientName = paymentTransferDetails.payment?.payee?.name
            }
            "TRANSFER" -> {
                paymentType = PaymentType.TRANSFER
                recipientName = paymentTransferDetails.transfer?.toAccount?.nickname ?: paymentTransferDetails.transfer?.toAccount?.name
            }
            else -> {
                recipientName = null
                paymentType = null
            }
        }

        // The title description stays null when the type is neither payment nor transfer.
        binding.detailsHighlightArea.titleDescription = paymentType?.let { getString(it.strRes) }
        binding.detailsHighlightArea.titleText = recipientName
        binding.detailsHighlightArea.leftValue = getString(R.string.generic_negative_amount_no_currency_format, paymentTransferDetails.amount)
        // Uses the details date, not the payment date that chargeDate prefers.
        binding.detailsHighlightArea.rightValue = paymentTransferDetails.date

        // The from section is updated only when the view model has a source account; otherwise
        // this call leaves it unchanged.
        viewModel.fromAccount?.let { account ->
            val allList = listOf(
                OakSpaceItem(OakSpacingSize.TRIPLE),
                OakHeaderItem(R.string.generic_from),
                OakDenseListItem(title = OakText(R.string.generic_account), subtitle = OakText(account.name)),
                OakDenseListItem(title = OakText(R.string.ptr_sort_code), subtitle = OakText(account.clearingNumber)),
                OakDenseListItem(title = OakText(R.string.ptr_account_number), subtitle = OakText(account.accountNumber)),
                OakDenseListItem(title = OakText(R.string.ptr_available_amount), subtitle = OakText(account.availableAmount))
            )
            paymentFromSection.update(allList, true)
        }

        // Each event is observed with the view lifecycle, so observation stops at onDestroyView.
        // The index tells ActionCallback which event it is handling.
        viewModel.alertEvent.observe(viewLifecycleOwner, ActionCallback(this, 0))
        viewModel.resultEvent.observe(viewLifecycleOwner, ActionCallback(this, 1))
        viewModel.navigationEvent.observe(viewLifecycleOwner, ActionCallback(this, 2))
        // The first key matches both dialogs above. The other two keys each get their own index on
        // the same listener type.
        setFragmentResultListener("paymentDetailsDialogId", ChildSupportCheckedChangeListener(this, 0))
        setFragmentResultListener("dialogExternalBrowserNavigation", ChildSupportCheckedChangeListener(this, 1))
        setFragmentResultListener("dialogExternalAppNavigation", ChildSupportCheckedChangeListener(this, 2))
    }

    override fun refresh() {
        // Delegates to the view model. The screen lists are built only in onViewCreated.
        viewModel.refresh()
    }

    override fun setLoadingVisible(enable: Boolean) {
        // The safe call makes this do nothing when no view is bound.
        binding?.loadingIndicator?.visibility = if (enable) View.VISIBLE else View.GONE
    }
}
