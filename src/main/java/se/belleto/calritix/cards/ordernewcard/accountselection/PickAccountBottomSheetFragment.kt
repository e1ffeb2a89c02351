/*
 * Shows the account picker as a bottom sheet whose whole view is a single RecyclerView. The view
 * model is scoped to the back stack entry of the account selection graph, so other destinations in
 * that graph share it. In onCreate the fragment starts collecting the view model's UI state into
 * SelectAccountStateCollector, which rebuilds accountSection on each emission. onViewCreated then
 * puts that same section into a new GroupAdapter.
 */
package se.belleto.calritix.cards.ordernewcard.accountselection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.creditcardlimit.ChipClickListener
import se.belleto.calritix.cards.ordernewcard.section.PickAccountSection
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

class PickAccountBottomSheetFragment : OakBottomSheetDialogFragment() {

    /**
     * The lookup is lazy because the nav controller can only be found once the fragment sits in a
     * navigation host.
     */
    private val navGraphEntry = lazy {
        NavHostFragment.findNavController(this)
            .getBackStackEntry(R.id.nav_graph_account_selection)
    }
    internal val accountViewModel by viewModels<AccountSelectionViewModel>(
        ownerProducer = { navGraphEntry.value }
    )
    /**
     * The fragment creates this section once and keeps it, so collector updates reach whichever
     * adapter shows it after the view is recreated.
     */
    private val accountSection = PickAccountSection(userSelectionListener = ChipClickListener(this, 1))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // lifecycleScope is bound to the fragment rather than its view, so collection keeps
        // running across view recreation and stops at onDestroy.
        lifecycleScope.launch {
            accountViewModel.uiState.collect(
                SelectAccountStateCollector(
                    accountSection = accountSection
                )
            )
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The layout root must be a RecyclerView, because onViewCreated casts the view and would
        // throw otherwise.
        return LayoutInflater.from(context)
            .inflate(R.layout.bottom_sheet_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (view as RecyclerView).let { recyclerView ->
            val groupAdapter = GroupAdapter<GroupieViewHolder>().apply {
                add(accountSection)
            }
            recyclerView.adapter = groupAdapter
        }
    }

}
