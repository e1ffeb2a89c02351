/*
 * Two bottom sheets let the customer pick the options' underlying or strike date and hand the pick
 * back as a fragment result. UnderlyingFilterFragment fetches the underlyings itself with the
 * currently selected id, then builds a radio group and a strike date row. StrikeDateFilterFragment
 * builds its radio group from the StrikeDates in its arguments, with a leading choice for all
 * dates. Both pop their own destination first and then set the result on the parent fragment
 * manager they read beforehand.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.options

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.securities.options.ui.OptionsService
import se.belleto.calritix.feature.savingsinvestments.securities.options.ui.OptionsViewModel
import se.belleto.calritix.feature.savingsinvestments.securities.options.ui.StrikeDates
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.lib.sharedsavings.databinding.SavingsBottomSheetLinearLayoutBinding
import se.belleto.calritix.savingsinvestments.extensions.setupBottomSheet
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakRadioGroupItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.RadioButtonConfig
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The options' underlying filter (`toUnderlyingFilterFragment`): the underlyings the bank has options on, the chosen one
 * ("selectedInstrumentId") checked; a choice is sent as "requestKeyUnderlyingChanged". Its strike date row sends
 * "keyOptionsFilterClicked", on which the options screen opens the strike date filter.
 */
class UnderlyingFilterFragment : OakBottomSheetDialogFragment() {

    /**
     * Inflates without attaching to the container; onViewCreated binds the same root again to
     * reach its views.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        SavingsBottomSheetLinearLayoutBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = SavingsBottomSheetLinearLayoutBinding.bind(view)
        // A missing argument gives null, which Retrofit leaves out of the request's query, and no
        // underlying is then compared against a chosen id.
        val selected = requireArguments().getString("selectedInstrumentId")
        setupBottomSheet(binding)
        // The fetch runs in the view lifecycle's scope, so it is cancelled if the view is
        // destroyed first, and then no rows are attached.
        viewLifecycleOwner.lifecycleScope.launch {
            // The service is created here rather than taken from OptionsViewModel, and it is
            // always asked with no strike date; only the answer's underlyings are used.
            val result = createService(OptionsService::class.java).getOptions(selected, null)
            // Any result other than Success, or an answer without underlyings, leaves an empty
            // radio group under the header rather than an error.
            val underlyings = (result as? RepoResult.Success)?.data?.underlyings.orEmpty()
            val adapter = ScrollViewAdapter()
            // The check goes to the underlying whose securityId equals the passed id; picking one
            // closes with that id under KEY_INSTRUMENT_ID, the key
            // OptionsViewModel.onUnderlyingFilterChanged reads.
            adapter.addAll(
                listOf(
                    OakHeaderItem(OakText(R.string.options_futures_forwards_underlying)),
                    OakRadioGroupItem(underlyings.map { underlying ->
                        RadioButtonConfig(OakText(underlying.name.orEmpty()), isChecked = underlying.securityId == selected, onClick = {
                            close("requestKeyUnderlyingChanged", bundleOf(OptionsViewModel.KEY_INSTRUMENT_ID to underlying.securityId))
                        })
                    }),
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(R.string.sni_generic_label_expiration_date)),
                        onItemClick = { close("keyOptionsFilterClicked", Bundle()) }
                    ),
                    OakSpaceItem(OakSpacingSize.TRIPLE)
                )
            )
            // Rows are attached only after the answer, so the sheet stays empty while the fetch
            // runs.
            adapter.attachTo(binding.linearLayoutContent, false)
        }
    }

    /** Leaves the filter (back in the graph, so the options screen may go on at once) and sends [result] under [key]. */
    private fun close(key: String, result: Bundle) {
        // Read before popping, since parentFragmentManager throws once this fragment is no longer
        // attached to a manager.
        val fragmentManager = parentFragmentManager
        findNavController().popBackStack()
        // A result set again under the same key before it is delivered replaces the earlier one.
        fragmentManager.setFragmentResult(key, result)
    }
}

/**
 * The options' strike date filter (`toStrikeDateFilterFragment`): all dates or one of the underlying's ("strikeDates"),
 * the chosen one checked; a choice is sent as "requestKeyStrikeDatesChanged".
 */
class StrikeDateFilterFragment : OakBottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        SavingsBottomSheetLinearLayoutBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = SavingsBottomSheetLinearLayoutBinding.bind(view)
        // getSerializable(String) is deprecated on newer platform versions; the cast throws if
        // "strikeDates" is missing or of another type.
        @Suppress("DEPRECATION")
        val strikeDates = requireArguments().getSerializable("strikeDates") as StrikeDates
        // A leading null stands for all strike dates, so dates [d1, d2] give three choices (all,
        // d1, d2), and the all row is checked when selected is null.
        val choices = listOf<String?>(null) + strikeDates.dates
        val adapter = ScrollViewAdapter()
        // A pick sends its date, or null for all, under KEY_STRIKE_DATE, and
        // onStrikeDateFilterChanged reads a null value as all dates; the manager is read before
        // the pop for the same reason as in close.
        adapter.addAll(
            listOf(
                OakHeaderItem(OakText(R.string.sni_generic_label_expiration_date)),
                OakRadioGroupItem(choices.map { date ->
                    RadioButtonConfig(
                        date?.let { OakText(it) } ?: OakText(R.string.options_all_strike_dates),
                        isChecked = date == strikeDates.selected,
                        onClick = {
                            val fragmentManager = parentFragmentManager
                            findNavController().popBackStack()
                            fragmentManager.setFragmentResult("requestKeyStrikeDatesChanged", bundleOf(OptionsViewModel.KEY_STRIKE_DATE to date))
                        }
                    )
                }),
                OakSpaceItem(OakSpacingSize.TRIPLE)
            )
        )
        // Unlike the underlying sheet, the rows exist here before setupBottomSheet runs, since
        // nothing has to be fetched.
        adapter.attachTo(binding.linearLayoutContent, false)
        setupBottomSheet(binding)
    }
}
