/*
 * Shows the screen for an expired loan offer: a title, two paragraphs, the product's display name
 * and a Done button, all laid out in one scroll view under a toolbar. The fragment builds these
 * rows as a single section and hands it to a scroll-view adapter that fills the layout's content
 * container. The Done tap is forwarded to the view model, and the view model's stream collection
 * runs for the life of the view with a callback that closes the loan application flow. The view
 * binding exists only between onCreateView and onDestroyView.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.expired

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import textconfig.TextConfigFactory
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.applyEdgeToEdge
import se.belleto.calritix.core.ui.databinding.FragmentScrollViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.fundList.ui.view.ToolbarNavigationListener
import se.belleto.calritix.lending.ucl.presentation.util.extensions.toolbarTitle
import se.belleto.calritix.lending.util.extensions.closeLoanApplicationFlow
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

internal class UCLExpiredFragment : Fragment(R.layout.fragment_scroll_view_with_toolbar) {

    private val navArgs by navArgs<UCLExpiredFragmentArgs>()
    private val viewModel by viewModels<UCLExpiredViewModel>()

    /**
     * Nullable because the fragment can outlive its view; every use goes through a safe call.
     */
    private var binding: FragmentScrollViewWithToolbarBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container, because the framework attaches the returned
        // root itself.
        return FragmentScrollViewWithToolbarBinding.bind(inflater.inflate(R.layout.fragment_scroll_view_with_toolbar, container, false)).apply {
            binding = this
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment keeps no references to views that have been destroyed.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val loanInfo = navArgs.loanInfo
        // Null when the navigation argument carries no loan info, and the toolbar title is then
        // built as for a loan without one.
        val isLoanWithCoApplicant = loanInfo?.isLoanWithCoApplicant

        binding?.apply {
            // A null co-applicant flag fails the == true check, so it is treated the same as
            // false.
            toolbar.setupToolbar(
                title = toolbarTitle(isLoanWithCoApplicant == true, null),
                onNavigationClick = ToolbarNavigationListener(this@UCLExpiredFragment, 29)
            )

            // Rows are added in the order they appear on screen, with double spacing between the
            // blocks.
            val expiredSection = UCLExpiredSection().apply {
                add(OakPageTitleItem(R.string.loan_ucl_expired_title))
                add(OakCopyTextItem(OakText(R.string.loan_ucl_expired_text)))
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                add(OakCopyTextItem(OakText(R.string.loan_ucl_expired_text_2)))
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                // The second line receives null whenever loanInfo or its offerDetails is missing,
                // and that null is passed straight to OakText.
                add(
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(R.string.loan_ucl_expired_header),
                        secondLineConfig = TextConfig(OakText(loanInfo?.offerDetails?.productDisplayName))
                    )
                )
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                add(
                    OakButtonItem(
                        button = Button.PRIMARY,
                        text = OakText(R.string.generic_done),
                        onClick = this@UCLExpiredFragment::onContinueClick,
                    )
                )
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
            }

            ScrollViewAdapter().apply {
                add(expiredSection)
                setContainer(linearLayoutContent, false)
            }
        }

        // Launched in the view's lifecycle scope, so collection stops when the view is destroyed.
        // The lambda closes the loan application flow, and the view model decides when to run it.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.setupViewmodelStreamCollection { closeLoanApplicationFlow() }
        }
        applyEdgeToEdge(binding?.scrollView, binding?.toolbar, null)
    }

    private fun onContinueClick() {
        viewModel.onContinueClick()
    }

}
