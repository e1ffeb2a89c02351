/*
 * Shows a fixed list of four occupational pension categories, followed by an external link, inside
 * a toolbar-and-recycler layout. Tapping a category passes its OpsType name through the generated
 * directions class to the guides screen. The link goes through MyPensionSsoUtil with the SAML
 * token held by MinPensionTokenViewModel when there is one, and opens a public web page otherwise.
 * The view binding exists only between onViewCreated and onDestroyView, and while it exists the
 * progress bar follows the view model's pensionTokenState.
 */
package se.belleto.calritix.feature.pensionprivate.consolidate.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.LinearLayoutManager
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.common.BelletoFragmentManagerFragment
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.NetworkErrorDialogConfig
import se.belleto.calritix.core.ui.util.defaultNetworkErrorDialogConfig
import se.belleto.calritix.feature.edocument.ScreenTrackingHelper
import se.belleto.calritix.feature.pensionprivate.common.model.OpsType
import se.belleto.calritix.feature.pensionprivate.common.viewmodel.MinPensionTokenViewModel
import se.belleto.calritix.lib.advisorycommon.sso.MyPensionSsoUtil
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Fragment for selecting the type of occupational pension plan
 */
class OpsPensionTypesListingFragment : BelletoFragmentManagerFragment(), ManagedFragment {

    /**
     * The view model is scoped to this fragment and built by a no-argument initializer, so it is
     * kept across configuration changes and cleared with the fragment.
     */
    private val viewModel: MinPensionTokenViewModel by viewModels {
        viewModelFactory { initializer { MinPensionTokenViewModel() } }
    }
    /**
     * Set in onViewCreated and cleared in onDestroyView. Callers use safe calls, so a progress
     * update that arrives after the view is gone does nothing.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    override val extraData: Map<String, String>
        get() = emptyMap()

    /**
     * A fixed tag equal to this class's fully qualified name.
     */
    override val fragmentTag: String
        get() = "se.belleto.calritix.feature.pensionprivate.consolidate.fragment.OpsPensionTypesListingFragment"

    override val networkErrorDialogConfig: NetworkErrorDialogConfig
        get() = defaultNetworkErrorDialogConfig

    /**
     * Retry and dismiss do nothing here: the rows are static, and nothing in this class issues a
     * request that could be repeated.
     */
    override fun onRetry() {}

    override fun onDismissError() {}

    /**
     * Only true shows the bar. False uses GONE rather than INVISIBLE, so the bar takes no layout
     * space.
     */
    override fun setProgressVisible(visible: Boolean) {
        binding?.progressBar?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container. The view returned by super.onCreateView is not used.
        return inflater.inflate(R.layout.fragment_recycler_view_with_toolbar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds to the view inflated in onCreateView and sets the toolbar title; the toolbar's
        // navigation action calls back().
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view).apply {
            toolbar.setupToolbar(OakText(R.string.ops_pension_types_listing_page_title)) {
                back()
            }
        }
        // Stored so that setProgressVisible can reach the progress bar; the rest of setup uses the
        // local binding.
        this.binding = binding

        // Controller
        val controller = GroupAdapter<GroupieViewHolder>()

        // Build up listing
        controller.O(
            listOf(
                OakPageTitleItem(R.string.ops_pension_types_listing_select_pension_text),

                OakFullBleedDividerItem(),

                OakListItem(
                    titleTextConfig = TextConfig(
                        text = OakText(R.string.ops_pension_types_listing_private_employees_description)
                    ),

                    valueTextConfig = TextConfig(
                        text = OakText(R.string.ops_pension_types_listing_private_employees_code)
                    ),
                    bodyTextConfig = TextConfig(
                        text = OakText(R.string.ops_pension_types_listing_private_employees_example)
                    ),
                    itemClickHandler = {
                        navigateToOpsGuides(OpsType.EXPLAINER)
                    }
                ),

                OakFullBleedDividerItem(),

                OakListItem(
                    titleTextConfig = TextConfig(
                        text = OakText(R.string.ops_pension_types_listing_manual_workers_description)
                    ),

                    valueTextConfig = TextConfig(
                        text = OakText(R.string.ops_pension_types_listing_manual_workers_code)
                    ),
                    bodyTextConfig = TextConfig(
                        text = OakText(R.string.ops_pension_types_listing_manual_workers_example)
                    ),
                    itemClickHandler = {
                        navigateToOpsGuides(OpsType.WORKER)
                    }
                ),

                OakFullBleedDividerItem(),

                OakListItem(
                    titleTextConfig = TextConfig(
                        text = OakText(R.string.ops_pension_types_listing_gov_employees_description)
                    ),

                    valueTextConfig = TextConfig(
                        text = OakText(R.string.ops_pension_types_listing_gov_employees_code)
                    ),
                    bodyTextConfig = TextConfig(
                        text = OakText(R.string.ops_pension_types_listing_gov_employees_example)
                    ),
                    itemClickHandler = {
                        navigateToOpsGuides(OpsType.GOVERNMENT)
                    }
                ),

                OakFullBleedDividerItem(),

                OakListItem(
                    titleTextConfig = TextConfig(
                        text = OakText(R.string.ops_pension_types_listing_municipal_employees_description)
                    ),

                    valueTextConfig = TextConfig(
                        text = OakText(R.string.ops_pension_types_listing_municipal_employees_code)
                    ),
                    bodyTextConfig = TextConfig(
                        text = OakText(R.string.ops_pension_types_listing_municipal_employees_example)
                    ),
                    itemClickHandler = {
                        navigateToOpsGuides(OpsType.MUNICIPALITY)
                    }
                ),

                OakFullBleedDividerItem(),

                OakSpaceItem(OakSpacingSize.DOUBLE),

                OakCopyTextItem(
                    text = OakText(R.string.ops_pension_types_check_current_pension_text),
                    headerConfig = OakCopyTextConfig()
                ),

                OakLinkItem(
                    linkType = OakLink.LinkType.EXTERNAL,
                    linkText = OakText(R.string.ops_pension_types_listing_minpension_link_text),
                    onClick = {
                        openMinPensionPage()
                    }
                )
            )
        )

        // The rows above are passed as one list: a page title, then four category rows each
        // followed by a full-bleed divider, double spacing, explanatory copy and the external
        // link. Each category row maps to one OpsType: private employees to EXPLAINER, manual
        // workers to WORKER, government to GOVERNMENT and municipal to MUNICIPALITY. The adapter
        // and rows are rebuilt on every onViewCreated and shown in a vertical linear layout.
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = controller
        }

        // Observed with the view lifecycle, so the observer stops at onDestroyView. Only Loading
        // shows the progress bar; any other state hides it.
        viewModel.pensionTokenState.observe(viewLifecycleOwner) { state ->
            setProgressVisible(state is ManagedViewState.Loading)
        }
    }

    /**
     * With a token from the view model, the SSO open is followed by a reset of the view model.
     * Without a token, the browser fallback runs and the view model is left untouched.
     */
    private fun openMinPensionPage() {
        // Does nothing when the fragment has no context, for example after it has been detached.
        context?.let { ctx ->
            val token = viewModel.samlToken?.token
            val onSsoOpened = { viewModel.reset() }
            if (token != null) {
                MyPensionSsoUtil.open(ctx, token)
                onSsoOpened()
            } else {
                // Without a token, fall back to the public web page
                WebBrowserUtil.openUrl(
                    "https://www.minpension.se/",
                    activity,
                    "se.belleto.calritix.common.AwesomeFragment.dialogTagNoBrowser",
                    null,
                    false
                )
            }
        }
    }

    /**
     * Reset runs on every view teardown, in addition to after an SSO open. The binding is nulled
     * so the fragment does not hold on to the destroyed view hierarchy.
     */
    override fun onDestroyView() {
        viewModel.reset()
        binding = null
        super.onDestroyView()
    }

    /**
     * The screen is tracked on every resume, so returning from the guides screen or the browser
     * records it again. The same path is passed in both name positions.
     */
    override fun onResume() {
        super.onResume()
        ScreenTrackingHelper.trackScreen(
            "pension/consolidate/move-occupational-pension/guide",
            AdobeTracker,
            "pension/consolidate/move-occupational-pension/guide"
        )
    }

    /**
     * Passes the enum's name because the directions class carries only a String; for example,
     * OpsType.WORKER becomes "WORKER".
     */
    private fun navigateToOpsGuides(opsType: OpsType) {
        navigate(
            OpsPensionTypesListingFragmentDirections.ActionOpsPensionTypesListingFragmentToOpsGuidesFragment(
                opsType.name
            )
        )
    }

    companion object
}
