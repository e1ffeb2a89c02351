package se.belleto.calritix.feature.savingsinvestments.securities.details.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.savingsinvestments.securities.details.model.EquityAnalysisUiModel
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The bank's equity analysis of a share (`toEquityAnalysisFragment` from the security's page): the recommendation,
 * target price, last price and upside with what they mean, when it was made and published, its summary, its parts
 * and the disclaimer's link; the list is built by [EquityAnalysisSectionBuilder].
 */
class EquityAnalysisFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    @JvmField
    val args: Lazy<EquityAnalysisFragmentArgs> = lazy { EquityAnalysisFragmentArgs.fromBundle(requireArguments()) }

    val analysis: EquityAnalysisUiModel get() = args.value.equityAnalysisData

    private val section: Section by lazy { EquityAnalysisSectionBuilder(this, 1).invoke() as Section }

    /** Opens the disclaimer's page in the browser. */
    val openUrl: (String) -> Unit = { url -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(OakText(R.string.overview_analysis_label)) { findNavController().navigateUp() }
        binding.loadingIndicator.isVisible = false
        binding.swipeRefresh.isEnabled = false
        binding.recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply { add(section) }
    }

    companion object {
        /** A row of the analysis: [label] and [value], with [description] under it where there is one. */
        @JvmStatic
        fun createInfoItems(value: String?, @StringRes label: Int, description: String?): List<Item<*>> = listOfNotNull(
            OakListItem(
                firstLineConfig = TextConfig(OakText(label)),
                rightValueConfig = ValueConfig(OakText(value ?: "—")),
            ),
            description?.let { OakCopyTextItem(OakText(it)) },
            OakFullBleedDividerItem(),
        )
    }
}
