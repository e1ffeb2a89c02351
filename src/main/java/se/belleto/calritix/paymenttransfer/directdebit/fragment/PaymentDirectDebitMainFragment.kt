/*
 * Shows the user's direct-debit mandates in a list, with a floating button to start a new one. The
 * fetch runs in onCreate, once per fragment instance. onViewCreated builds a Groupie adapter in a
 * fixed order: header section, status help link, mandate section, then a divider. It also
 * subscribes observers to the view model's asyncState and mandates, and tells the hosting
 * activity, if it implements the base listener, that this is the main screen. Mandate clicks lead
 * to the mandate details, and showMandateStatus leads to a message screen.
 */
package se.belleto.calritix.paymenttransfer.directdebit.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import se.belleto.calritix.paymenttransfer.directdebit.model.DirectDebit
import se.belleto.calritix.paymenttransfer.directdebit.model.MandateStatus
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.uicomponent.listitems.EmptyListItem
import se.belleto.calritix.uicomponent.listitems.GroupieSpacingItemDecorator

class PaymentDirectDebitMainFragment :
        PaymentDirectDebitBaseFragment() {
    lateinit var recyclerView: RecyclerView
    lateinit var fabAddNewDirectDebit: ExtendedFloatingActionButton

    lateinit var headerGroup: Section
    lateinit var statusHelpButton: OakLinkItem
    /**
     * Starts empty and is held by reference in the adapter, so rows added to it later appear
     * between the help link and the divider.
     */
    lateinit var directDebitGroup: Section

    /**
     * The fully qualified class name serves as the tracking name.
     */
    override fun getTrackingName(): String {
        return PaymentDirectDebitMainFragment::class.java.name
    }

    override fun getLayoutResId() = R.layout.fragment_payment_direct_debit_main

    override fun bindViews(view: View) {
        recyclerView = view.findViewById(R.id.main_recycler_view)
        fabAddNewDirectDebit = view.findViewById(R.id.fab_add_new_direct_debit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is in onCreate rather than onViewCreated because a return from the back stack
        // recreates only the view, and the list is then not fetched again.
        viewModel.fetchMandates()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // list of mandates headers
        headerGroup = Section().apply {
            // The double spacer puts a gap above the list header.
            this.add(OakSpaceItem(OakSpacingSize.DOUBLE))
            this.add(OakHeaderItem(OakText(R.string.payment_direct_debit_list_header)))
        }

        // status help button
        statusHelpButton = OakLinkItem(
                OakLink.LinkType.HELP,
                OakText(R.string.payment_direct_debit_status_header),
                onClick = StatusHelpClickListener(this, 0)
        )

        // floating action button for starting create mandate
        fabAddNewDirectDebit.setOnClickListener(BaseFragmentClickListener(this, 0))

        // list of mandates section
        directDebitGroup = Section()

        // this is the adapter that will connect ui cards and lists
        val adapter = GroupAdapter<GroupieViewHolder>()
        // The order of these adds is the on-screen order, top to bottom.
        adapter.add(headerGroup)
        adapter.add(statusHelpButton)
        adapter.add(directDebitGroup)
        adapter.add(OakFullBleedDividerItem())

        val exclusions = setOf(EmptyListItem::class.java, OakSpaceItem::class.java)
        recyclerView.addItemDecoration(GroupieSpacingItemDecorator(recyclerView.context, adapter, exclusions))
        recyclerView.adapter = adapter

        // Disable focus and click handling on the recycler view itself
        recyclerView.isFocusable = false
        recyclerView.isClickable = false

        // Connect ui observables to view models
        viewModel.run {
            // Mandate clicks raised through the view model reach onMandateClicked through this
            // field, which is reset on every new view.
            mandateClickListener = this@PaymentDirectDebitMainFragment::onMandateClicked

            // Bound to viewLifecycleOwner, so these observers stop when the view is destroyed and
            // a recreated view gets fresh ones instead of duplicates. Each MainFragmentObserver
            // gets this fragment and its own index.
            asyncState.observe(viewLifecycleOwner, MainFragmentObserver(this@PaymentDirectDebitMainFragment, 0))
            mandates.observe(viewLifecycleOwner, MainFragmentObserver(this@PaymentDirectDebitMainFragment, 1))
        }

        (activity as PaymentDirectDebitBaseFragment.PaymentDirectDebitBaseListener?)?.setMainScreen(true)

        finishViewSetup()
    }

    /** A mandate of the list opens with its details. */
    fun onMandateClicked(directDebit: DirectDebit) {
        // A mandate without a link is ignored, and no navigation happens.
        directDebit.link?.let { navigate(PaymentDirectDebitMainFragmentDirections.ToPaymentDirectDebitMandateFragment(it)) }
    }

    /** No new mandate can be made: the bank's word on why. */
    fun showMandateStatus(mandateStatus: MandateStatus) {
        // The status title and message become the message screen's pageTitle and message
        // arguments.
        navigate(PaymentDirectDebitMainFragmentDirections.ToPaymentDirectDebitMessageFragment(mandateStatus.title, mandateStatus.message))
    }
}
