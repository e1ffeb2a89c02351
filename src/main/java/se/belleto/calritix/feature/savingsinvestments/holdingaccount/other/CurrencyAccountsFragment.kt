/*
 * Shows the currency accounts as a vertical list. onAttach requires the host to implement
 * Listener. onViewCreated then asks the host for the accounts and gives them, with this fragment,
 * to CurrencyAccountsAdapter. bindViews must set recyclerView before onViewCreated uses it.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.other

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.feature.savingsinvestments.tde.model.Settlement
import se.belleto.calritix.uicomponent.BelletoItemDecoration

class CurrencyAccountsFragment : AwesomeFragment() {

    /**
     * The host activity implements this contract. It supplies the accounts to show and receives
     * the one picked.
     */
    interface Listener {
        fun onSettlementSelected(settlement: Settlement)
        fun getCurrencyAccounts(): List<Settlement>
    }

    companion object {
        const val TAG = "se.belleto.calritix.feature.savingsinvestments.holdingaccount.other." +
                "CurrencyAccountsFragment"
    }

    fun getFragmentTag() = TAG

    /**
     * This is set in bindViews, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recyclerView: RecyclerView

    override fun getLayoutResId(): Int {
        return R.layout.fragment_recycler_view
    }

    override fun bindViews(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view)
    }

    fun getHeaderConfig(): FocusedHeader.FocusedHeaderConfig {
        return FocusedHeader.FocusedHeaderConfig(
                R.string.sni_portfolio_holding_currency_accounts_title,
                false,
                true)
    }

    fun isHeaderVisible(): Boolean = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that lacks Listener fails here at attach time with a ClassCastException, instead
        // of failing later when the list is built.
        if (context is Listener) {
            attachToContext(context)
        } else {
            throw ClassCastException(context.toString()
                    + " must implement PortfolioHoldingCurrencyAccountsFragment.Listener.")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast is nullable, so with no activity the adapter gets an empty list.
        val listener = activity as Listener?

        recyclerView.layoutManager = LinearLayoutManager(view.context)
        recyclerView.addItemDecoration(BelletoItemDecoration(view.context))
        recyclerView.adapter = CurrencyAccountsAdapter(
                settlements = listener?.getCurrencyAccounts() ?: emptyList(),
                fragment = this)
    }
}
