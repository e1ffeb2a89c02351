/*
 * Bottom sheet that shows debit card price info from the activity-scoped CardApplicationViewModel.
 * After the view is bound, a coroutine tied to the view lifecycle feeds each
 * debitCardApplicationUiState emission to PriceInfoCollector. That collector reads this fragment's
 * navArgs and rewrites its section. The adapter wraps that one section, so rewriting the section
 * refreshes the recycler.
 */
package se.belleto.calritix.cards.ordernewcard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.databinding.FragmentDebitCardPriceInfoBottomSheetBinding
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

class DebitCardPriceInfoBottomSheetDialogFragment : OakBottomSheetDialogFragment(), ManagedFragment
{
    // activityViewModels shares this instance with the hosting activity and its other fragments.
    private val viewModel: CardApplicationViewModel by activityViewModels()
    internal val navArgs by navArgs<DebitCardPriceInfoBottomSheetDialogFragmentArgs>()
    internal val section = Section()
    private val adapter = GroupAdapter<GroupieViewHolder>().apply {
        add(section)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.fragment_debit_card_price_info_bottom_sheet, container, false)
    }

    // Null before onViewCreated binds it and after onDestroyView clears it, so the destroyed view
    // is not kept.
    var binding: FragmentDebitCardPriceInfoBottomSheetBinding? = null

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupManagedFragment(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)
        binding = FragmentDebitCardPriceInfoBottomSheetBinding.bind(view)
        binding?.recyclerView?.adapter = adapter

        // This runs on the view's lifecycleScope, so the collection ends when the view is
        // destroyed and no longer updates the section.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.debitCardApplicationUiState.collect(
                PriceInfoCollector(this@DebitCardPriceInfoBottomSheetDialogFragment)
            )
        }
    }

    // With binding null, the ?. calls skip the update, so this does nothing outside the view's
    // lifetime.
    override fun setLoading(isLoading: Boolean) {
        binding?.loadingIndicator?.visibility = if (isLoading) View.VISIBLE else View.GONE
    }
}
