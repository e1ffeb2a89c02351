/*
 * Shows the recommended fund portfolio as a list with a PDF documentation link, then moves on to
 * the review and approve step. onViewCreated first copies the account name, answers, savings
 * amount and detail from viewModel.viewInfo into the viewModel. onViewBound fills the list from
 * buildFundSection and wires the PDF row. onSetup navigates to toReviewAndApprove.
 */
package se.belleto.calritix.feature.pensionadvice

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.navigation.ActionOnlyNavDirections
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import java.util.HashMap
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.feature.pensionadvice.databinding.FragmentRecommendedFundPortfolioBinding
import se.belleto.calritix.general.util.PdfUtil
import se.belleto.calritix.lib.advisorycommon.extensions.openLinkInBrowser
import se.belleto.calritix.uicomponent.BelletoItemDecoration

class RecommendedFundPortfolioFragment :
    PensionAdviceFundListFragment(),
    PdfUtil.PdfUtilListener {

    override val layoutId = R.layout.fragment_recommended_fund_portfolio

    private var binding: FragmentRecommendedFundPortfolioBinding? = null

    private lateinit var adviceInfoDocumentButton: View

    /**
     * The adapter lives as long as the fragment rather than the view, so it survives view
     * recreation.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>()

    override fun createHeaderConfig(): FocusedHeader.FocusedHeaderConfig {
        return FocusedHeader.FocusedHeaderConfig(headerTitle, 0, 0, false)
    }

    override fun onViewBound() {
        binding?.also { b ->
            with(b.recommendedFundPortfolioAdviceInfoRecyclerView) {
                // Clearing first stops a recreated view from showing the fund section twice.
                this@RecommendedFundPortfolioFragment.adapter.clear()
                adapter = this@RecommendedFundPortfolioFragment.adapter

                // Leaves the summary layout used by the total row out of the item decoration.
                BelletoItemDecoration.Builder(context)
                    .removeHeaderDecoration()
                    .excludeLayout(R.layout.oak_section_summary)
                    .build()
                    .let { addItemDecoration(it) }
            }

            // Account details are left out of this list.
            adapter.add(buildFundSection(showAccountDetails = false))
        }

        binding?.also { b ->
            adviceInfoDocumentButton = b.recommendedFundPortfolioDocumentation.getChildAt(0)
            b.recommendedFundPortfolioDocumentation.findViewById<ImageView>(R.id.icon_single_line_icon)
                .setImageResource(R.drawable.oak_ic_pdf)
            b.recommendedFundPortfolioDocumentation.findViewById<AppCompatTextView>(R.id.icon_single_line_title)
                .setText(getString(R.string.recommended_fund_portfolio_documentation))
            adviceInfoDocumentButton.setOnClickListener {
                openLinkInBrowser(getPdfUrl(LMCRScenario.SHOW_FUND_LIST_PDF))
            }
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The binding is set before super.onViewCreated so that it already exists for anything the
        // superclass runs.
        binding = FragmentRecommendedFundPortfolioBinding.bind(view.findViewById(R.id.pension_advice_scroll_view))
        super.onViewCreated(view, savedInstanceState)

        // Null or empty values from viewInfo leave the current viewModel values untouched.
        if (!viewModel.viewInfo?.accountName.isNullOrEmpty()) {
            viewModel.accountName.value = viewModel.viewInfo?.accountName
        }

        if (!viewModel.viewInfo?.selectedAnswers.isNullOrEmpty()) {
            viewModel.selectedAnswers.value = viewModel.viewInfo?.selectedAnswers
        }

        // An amount already in the viewModel wins; the amount from viewInfo is used only when the
        // current one is null.
        viewModel.savingsAmount = viewModel.savingsAmount ?: viewModel.viewInfo?.savingsAmount?.amount

        // The count is null when no answers are set.
        viewModel.selectedAnswersCount = (viewModel.selectedAnswers.value as HashMap<*, *>?)?.size
        viewModel.viewInfoDetail = viewModel.viewInfo?.detail
    }

    override fun onSetup() {
        navigateSafely(ActionOnlyNavDirections(R.id.toReviewAndApprove))
    }

    override val screenName: String get() = TRACKING_NAME

    companion object {
        private const val TRACKING_NAME =
            "se.belleto.calritix.feature.pensionadvice.RecommendedFundPortfolioFragment"
    }
}
