/*
 * Shows the accounts supplied by the shared view model as a list and, when the view model reports
 * a click on one, stores that account as the selected account and navigates back. Rows arrive as
 * ready-made Groupie items through viewModel.accounts and replace the contents of one Section.
 * Errors from viewModel.errors are shown in a message dialog. The click callback is installed on
 * the view model in onViewCreated and swapped for a no-op in onDestroyView, so the view model
 * cannot call into this fragment once its view is gone.
 */
package se.belleto.calritix.paymenttransfer.directdebit.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.paymenttransfer.directdebit.model.Account
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.uicomponent.listitems.EmptyListItem
import se.belleto.calritix.uicomponent.listitems.GroupieSpacingItemDecorator

class PaymentDirectDebitChooseAccountFragment : PaymentDirectDebitBaseFragment() {

    private val args: PaymentDirectDebitChooseAccountFragmentArgs by navArgs()
    /**
     * Assigned in bindViews, so bindViews must have run before onViewCreated uses it.
     */
    private lateinit var recyclerView: RecyclerView
    /**
     * Kept as a field so that onAccountsReceived updates the same Section the adapter was built
     * around.
     */
    private val section = Section()

    override fun getTrackingName(): String = PaymentDirectDebitChooseAccountFragment::class.java.name

    override fun getLayoutResId(): Int = R.layout.fragment_payment_direct_debit_choose_account

    override fun getHeaderConfig(): FocusedHeader.FocusedHeaderConfig {
        return FocusedHeader.FocusedHeaderConfig(
            R.string.payment_direct_debit_new_autogiro_account_for_payment_picker_text,
            false,
            false
        )
    }

    override fun bindViews(view: View) {
        recyclerView = view.findViewById(R.id.account_recycler_view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The divider is added after the section, so it stays below the account rows even when the
        // list is empty.
        val groupAdapter = GroupAdapter<GroupieViewHolder>().apply {
            add(section)
            add(OakFullBleedDividerItem())
        }

        val expandingItems: Set<Class<out Item<*>>> = arrayOf(
            EmptyListItem::class.java,
            OakSpaceItem::class.java,
        ).toSet()

        recyclerView.apply {
            addItemDecoration(GroupieSpacingItemDecorator(context, groupAdapter, expandingItems))

            adapter = groupAdapter

            isFocusable = false
            isClickable = false
        }

        // The view model holds this function reference and calls it when an account row is tapped.
        viewModel.accountClicked = ::onAccountClicked

        viewModel.accounts.observe(viewLifecycleOwner, Observer(::onAccountsReceived))
        viewModel.errors.observe(viewLifecycleOwner, Observer(::onError))

        (activity as PaymentDirectDebitBaseFragment.PaymentDirectDebitBaseListener?)?.setBackEnabled(false)

        finishViewSetup()
    }

    override fun onDestroyView() {
        // Replaced with an empty lambda before super runs, so a later click does not reach a
        // fragment without a view.
        viewModel.accountClicked = { }
        super.onDestroyView()
    }

    private fun onAccountClicked(account: Account) {
        viewModel.selectedAccount.value = account
        navigateBack()
    }

    private fun onAccountsReceived(items: List<Item<*>>?) {
        // A null list becomes empty, which clears the section; Section.update diffs against the
        // rows already shown.
        section.update(items.orEmpty())
    }

    private fun onError(message: String?) {
        // Null messages are ignored, and no dialog is shown for them.
        message?.let(::showMessageDialog)
    }

    companion object
}
