/*
 * Builds a tips screen whose bullet points and links are each chosen by boolean flags in the
 * navigation arguments. The adapter receives the fragment's two click handlers at construction,
 * and the link items call back into the adapter when tapped. onViewCreated sets up the toolbar,
 * attaches the adapter to the content container, builds the item list from the flags and then
 * applies edge-to-edge insets. The insurance tip's sublabel is formatted with the insurance
 * provider name read from the bank configuration.
 */
package se.belleto.calritix.lending.mortgage.mortgagenew.presentation.decisions.yellow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.applyEdgeToEdge
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.config.BankRuntimeConfig
import se.belleto.calritix.core.runtime.config.BankConfigStore
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.loan.databinding.FragmentScrollViewWithCollapsableToolbarBinding
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakProminentBulletListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class PMFPendingTipsFragment : Fragment(R.layout.fragment_scroll_view_with_collapsable_toolbar) {

    /**
     * Holds the show flags that decide which bullets and links appear.
     */
    private val args: PMFPendingTipsFragmentArgs by navArgs()

    private var binding: FragmentScrollViewWithCollapsableToolbarBinding? = null

    /**
     * The method references are bound to this fragment instance when the fragment is constructed.
     */
    private val adapter = PMFPendingTipsAdapter(
        ::onGoToHomeInsuranceCalculatorClicked,
        ::onReadMoreAboutMortgageAgreementClicked
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentScrollViewWithCollapsableToolbarBinding.inflate(inflater, container)
        return binding!!.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toolbar title comes from a string resource, and its back action pops the navigation
        // back stack.
        binding?.let { binding ->
            setupToolbar(
                toolbar = binding.toolbar,
                titleOakResource = OakText(R.string.pmf_pending_tips_button)
            ) {
                findNavController().popBackStack()
            }
        }
        binding?.let { binding ->
            adapter.attachToLayout(
                root = binding.linearLayoutContent,
                isHorizontal = false
            )
        }

        // Copies the delegated args into a local, so the lambdas below use this one value.
        // Building the insurance bullet requires the config store to hold a BankRuntimeConfig;
        // otherwise the cast throws.
        val args = args
        // Padding placed above the bullet list.
        val topSpace = OakSpaceItem(OakSpacingSize.DOUBLE)

        // Each tip is only shown when its flag in the navigation arguments is set
        val bullets = listOfNotNull(
            OakProminentBulletList.BulletText(
                OakText(R.string.pmf_tips_bullet_re),
                null
            ).takeIf { args.showReTip },
            OakProminentBulletList.BulletText(
                OakText(R.string.pmf_tips_bullet_temporary_loan),
                null
            ).takeIf { args.showTemporaryLoanTip },
            OakProminentBulletList.BulletText(
                OakText(ResourcesUtil.getString(R.string.pmf_tips_insurance_label)),
                OakText(
                    ResourcesUtil.getFormattedString(
                        R.string.pmf_tips_insurance_sublabel,
                        (BankConfigStore.getConfig() as BankRuntimeConfig).getInsuranceProviderName()
                    )
                )
            ).takeIf { args.showInsuranceTip },
            OakProminentBulletList.BulletText(
                OakText(R.string.pmf_tips_bullet_co_app_required),
                null
            ).takeIf { args.showCoApplicantRequiredTip },
            OakProminentBulletList.BulletText(
                OakText(R.string.pmf_tips_bullet_potential_co_app_required),
                null
            ).takeIf { args.showPotentialCoApplicantRequiredTip }
        )
        // Every bullet gets the same checkmark style.
        val bulletConfig = OakProminentBulletList.Config(
            OakProminentBulletList.Config.BulletType.Icon.Checkmark,
            OakProminentBulletList.Config.BulletColors.BrandOnPositiveCircle,
            OakProminentBulletList.Config.TextStyle.T4
        )

        // Links follow the same flags as the bullets. The internal insurance-price link appears
        // with the insurance tip. The external link appears if either co-applicant flag is set.
        // For example, showInsuranceTip = false with showPotentialCoApplicantRequiredTip = true
        // yields only the external link. With no matching flags the list is empty.
        val links = listOfNotNull(
            OakLinkItem(
                OakLink.LinkType.INTERNAL,
                OakText(R.string.pmf_tips_link_home_insurance_price),
                onClick = { adapter.onGoToHomeInsuranceCalculatorClicked() }
            ).takeIf { args.showInsuranceTip },
            OakLinkItem(
                OakLink.LinkType.EXTERNAL,
                OakText(R.string.pmf_tips_link_read_more_become_customer),
                onClick = { adapter.onReadMoreAboutMortgageAgreementClicked() }
            ).takeIf { args.showCoApplicantRequiredTip || args.showPotentialCoApplicantRequiredTip }
        )

        // All four groups are non-null, so listOfNotNull keeps them all. The bullet item and the
        // Section are added even when their lists are empty. For example, showReTip and
        // showInsuranceTip alone give a two-bullet list in the declared order.
        adapter.update(
            listOfNotNull<Group>(
                topSpace,
                OakProminentBulletListItem(bullets, bulletConfig),
                OakSpaceItem(),
                Section(null, links)
            )
        )

        // Reads the binding with safe calls, so each argument is null when no view binding exists.
        applyEdgeToEdge(
            content = binding?.scrollView,
            toolbar = binding?.toolbar,
            appBar = binding?.appBar
        )
    }

    private fun onGoToHomeInsuranceCalculatorClicked() {
    }

    private fun onReadMoreAboutMortgageAgreementClicked() {
    }

    companion object
}
