/*
 * Builds the payment overview screen as one Groupie list. From the top, it holds an optional
 * corporate notice, a reminders section filled later, an optional pay-and-transfer button, and a
 * block of link rows chosen by view model flags and the session customer type. Each row's click is
 * either a PaymentOverviewActions instance or navigateToApproveList, so the navigation choices
 * live outside the list-building code. The reminders section is created empty and added to the
 * adapter, and PaymentOverviewReminderHandler then rewrites it whenever reminders are emitted
 * during the view lifecycle.
 */
package se.belleto.calritix.feature.paymenttransfer.overview

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.ActionOnlyNavDirections

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.ReminderInteroptHelper
import se.belleto.calritix.common.util.CustomerTypeSpecificStringProvider
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.navigateUp
import se.belleto.calritix.core.ui.extensions.setLegacyNavigationToolbar
import se.belleto.calritix.core.ui.extensions.setNewNavigationToolbar
import se.belleto.calritix.feature.login.quickbalance.newquickbalance.ui.view.ViewModelFactoryProvider
import se.belleto.calritix.feature.paymenttransfer.overview.viewmodel.PaymentOverviewViewModel
import se.belleto.calritix.lib.payment.cache.PaymentTransferBaseInfoCache
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakListItemDecorator
import se.belleto.calritix.ui.utils.OakText

class PaymentOverviewFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Scoped to this fragment, so it outlives a recreated view; its factory comes from
     * ViewModelFactoryProvider.
     */
    private val viewModel: PaymentOverviewViewModel by viewModels(factoryProducer = ViewModelFactoryProvider(23))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewBinding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        val recyclerView = viewBinding.recyclerView
        val toolbar = viewBinding.toolbar

        // Both toolbar variants show the same customer-type-specific title and call navigateUp,
        // and only the legacy variant adds a menu icon and its content description.
        if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
            toolbar.setNewNavigationToolbar(
                    OakText(CustomerTypeSpecificStringProvider.getStringRes(R.string.payment_transfer_title)),
                    this::navigateUp
            )
        } else {
            toolbar.setLegacyNavigationToolbar(
                    OakText(CustomerTypeSpecificStringProvider.getStringRes(R.string.payment_transfer_title)),
                    R.drawable.ic_menu_24dp,
                    this::navigateUp,
                    R.string.appbar_menu_description
            )
        }

        val adapter = GroupAdapter<GroupieViewHolder>()

        // The notice rows are added first, so they sit above the reminders. They are evaluated
        // once per view creation and are not refreshed if the flag changes while the view exists.
        if (viewModel.isCorporateAuthRequired) {
            adapter.add(OakSpaceItem(spacingSize = OakSpacingSize.DEFAULT))
            adapter.add(OakInformationAreaItem(informationText = OakText(R.string.ptr_corporate_auth_payment_overview_message)))
        }

        val remindersSection = Section()

        // Observation is bound to the view lifecycle, so emissions stop with the view. Each
        // emission replaces the whole contents of remindersSection rather than appending to it.
        ReminderInteroptHelper.observeReminders(
            lifecycle = viewLifecycleOwner.lifecycle,
            onSend = PaymentOverviewReminderHandler(
                fragment = this@PaymentOverviewFragment,
                section = remindersSection,
            )
        )

        // Adding the still-empty section now fixes its position between the notice and the button.
        // Later updates from the handler show up here because a Groupie section notifies its
        // adapter.
        adapter.add(remindersSection)

        if (viewModel.isNewPaymentBaseInfoEnabled()) {
            adapter.add(
                Section(
                    null,
                    listOf(
                        OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE),
                        OakButtonItem(
                            button = Button.PRIMARY,
                            text = OakText(CustomerTypeSpecificStringProvider.getStringRes(R.string.payment_transfer_pay_and_transfer)),
                            onClick = PaymentOverviewActions(this, PaymentOverviewActions.NAVIGATE_TO_PAY_AND_TRANSFER),
                        ),
                        OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE),
                        OakFullBleedDividerItem(),
                    )
                )
            )
        }

        val linkSection = Section()
        val linkSectionItems = mutableListOf<Item<*>>()

        // Link rows are collected in order and pushed in one update. For example, a YOUTH customer
        // with every flag on gets only the upcoming-payments row, because recipients, e-invoice
        // and autogiro need a non-YOUTH session and payroll and file transfer need CORPORATE.
        if (viewModel.isNewUpcomingPaymentListEnabled()) {
            linkSectionItems.addOverviewSection(
                    stringResId = CustomerTypeSpecificStringProvider.getStringRes(R.string.payment_transfer_upcoming_label),
                    action = PaymentOverviewActions(this, PaymentOverviewActions.NAVIGATE_TO_UPCOMING_PAYMENT_TRANSFERS)
            )
        }

        // Here the customer type comes from the session, while navigateToApproveList decides
        // through AppConfigStore, so the two checks read separate sources.
        if (sessionStore.session.customerType != CustomerType.YOUTH) {
            linkSectionItems.addOverviewSection(
                    stringResId = R.string.ptr_recipients,
                    action = PaymentOverviewActions(this, PaymentOverviewActions.NAVIGATE_TO_RECIPIENTS)
            )

            if (viewModel.isNewEinvoicePayeeEnabled()){
                linkSectionItems.addOverviewSection(
                    stringResId = R.string.ptr_einvoice_issuer_overview_title,
                    action = PaymentOverviewActions(this, PaymentOverviewActions.NAVIGATE_TO_EINVOICES_MVP3))
            }
        }

        if (viewModel.isPaymentDirectDebitEnabled() && sessionStore.session.customerType != CustomerType.YOUTH) {
            linkSectionItems.addOverviewSection(
                stringResId = R.string.ptr_autogiro,
                action = PaymentOverviewActions(this, PaymentOverviewActions.NAVIGATE_TO_AUTOGIRO)
            )
        }

        // Only corporate sessions get these two rows. The file-transfer code has no branch of its
        // own in PaymentOverviewActions and opens the main intent.
        if (sessionStore.session.customerType == CustomerType.CORPORATE) {
            linkSectionItems.addOverviewSection(
                stringResId = R.string.payment_transfer_payroll_title,
                action = PaymentOverviewActions(this, PaymentOverviewActions.NAVIGATE_TO_PAYROLL)
            )

            linkSectionItems.addOverviewSection(
                stringResId = R.string.payment_transfer_file_transfer_title,
                action = PaymentOverviewActions(this, PaymentOverviewActions.NAVIGATE_TO_FILE_TRANSFER)
            )
        }

        // One update with move detection fills the section. If no condition matched, the section
        // stays empty and contributes no rows.
        linkSection.update(linkSectionItems, true)

        adapter.add(linkSection)

        recyclerView.addItemDecoration(OakListItemDecorator(recyclerView.context, adapter))
        recyclerView.adapter = adapter

        // Clears the shared base-info cache each time the view is built, so anything reading it
        // afterwards sees null until it is filled again.
        PaymentTransferBaseInfoCache.baseInfo = null
    }

    /**
     * Both approve rows in the reminders section use this. A corporate app configuration selects
     * the corporate approval destination, and every other configuration selects the standard one.
     */
    fun navigateToApproveList() {
        if (AppConfigStore.get().isCorporate) {
            navigate(
                    ActionOnlyNavDirections(R.id.action_paymentOverview_to_paymentTransferToApproveCorporateFragment)
            )
        } else {
            navigate(
                    ActionOnlyNavDirections(R.id.action_paymentOverview_to_paymentTransferToApproveFragment)
            )
        }
    }
}
