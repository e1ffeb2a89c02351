/*
 * Shows the economic overview page as a Groupie list of fixed content followed by a separately
 * held button section, and requests the document through the view model. The adapter and button
 * section belong to the fragment instance and are reused across view recreations, while the
 * binding lives only from onViewCreated to onDestroyView. onViewCreated wires the toolbar,
 * adapter, view-state observation and managed view-model handling, then tracks the page view
 * through the analytics path a feature flag selects. setLoading toggles the loading indicator and
 * rebuilds the button, and openDocument tracks the click the same flag-dependent way before asking
 * the view model for the document.
 */
package se.belleto.calritix.feature.economicoverview

import android.os.Bundle
import android.view.View
import androidx.camera.core.impl.i
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import AdobeTrackingHelper.TextConfigFactory

import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeClickGroup
import se.belleto.calritix.analytics.adobe.container.AdobeClickType
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeStepValue
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.clickGroupKey
import se.belleto.calritix.analytics.adobe.model.AdobeEvent
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setup
import se.belleto.calritix.feature.advisory.model.ActionCallbackWrapper
import se.belleto.calritix.feature.biometricenrollment.ui.FragmentActionFunction
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.AnalyticsClickData
import se.belleto.calritix.lib.analytics.model.AnalyticsData
import se.belleto.calritix.lib.analytics.model.ClickGroup
import se.belleto.calritix.lib.analytics.model.ClickType
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/**
 * Fragment to show economic overview.
 */
internal class EconomicOverviewFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar),
    ManagedFragment {

    /**
     * Non-null only while a view exists, so setLoading's null-checked access does nothing once the
     * view is destroyed.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    private val viewModel by viewModels<EconomicOverviewViewModel>()

    /**
     * Starts enabled, and must stay declared above adapter, since property initializers run in
     * order and adapter adds this section while it is being built.
     */
    private val buttonSection = createButtonSection(true)

    /**
     * Built when the fragment is created, so the Belleto check and navigation flag below are read
     * once per fragment instance, not on every view recreation.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>().apply {
        add(
            OakSection().apply {
                update(
                    listOf(
                        OakPageTitleItem(
                            title = OakText(R.string.economic_overview_header)
                        ),
                        OakCopyTextItem(
                            text = OakText(R.string.economic_overview_text)
                        ),
                        OakBodyHeaderItem(
                            bodyText = OakText(R.string.economic_overview_headline)
                        ),
                        OakBulletItem(
                            config = OakBulletConfig(
                                text = OakText(R.string.economic_overview_bullet_text1),
                                bulletCircleColor = R.color.oak_base_orange_50_swedbankorange
                            )
                        ),
                        OakBulletItem(
                            config = OakBulletConfig(
                                text = OakText(R.string.economic_overview_bullet_text2),
                                bulletCircleColor = R.color.oak_base_orange_50_swedbankorange
                            )
                        ),
                        OakSpaceItem(
                            spacing = OakSpacingSize.DOUBLE
                        ),
                        OakInformationAreaItem(
                            titleText = OakText(R.string.economic_overview_action_card_title),
                            bodyText = OakText(
                                if (AppConfigStore.getInstance().isBelleto()) {
                                    // Only Belleto has the old and new action card texts; savings
                                    // banks get one text regardless of navigation.
                                    if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
                                        R.string.economic_overview_action_card_belleto_text
                                    } else {
                                        R.string.economic_overview_action_card_belleto_text_old
                                    }
                                } else {
                                    R.string.economic_overview_action_card_savings_bank_text
                                }
                            )
                        )
                    ),
                    true
                )
            }
        )

        // Kept as a separate group so setLoading can replace the button without rebuilding the
        // static content above it.
        add(
            buttonSection
        )
    }

    /**
     * Held as a field so the same observer instance is registered again each time a new view is
     * created.
     */
    private val viewStateObserver = i(this, 7)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewBinding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding = viewBinding

        viewBinding.toolbar.setup(OakText(R.string.economic_overview_page_title), ActionCallbackWrapper(this, 21))

        // The adapter outlives the view, so a recreated RecyclerView gets the already built items
        // back.
        viewBinding.recyclerView.adapter = adapter

        val lifecycleOwner = viewLifecycleOwner

        // Observing with the view's lifecycle owner ties the subscription to this view, so a
        // recreated view does not leave an earlier view's observation active.
        viewModel.viewState.observe(lifecycleOwner, viewStateObserver)

        observeManagedViewModel(lifecycleOwner, adapter, viewModel, parentFragmentManager)

        // With the flag on, the page is tracked as "order-document/economic-overview" through the
        // Adobe tracker; with it off, the V1 call uses the longer
        // "customer-profile/order-document/economic-overview" path.
        if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
            val pageName = PAGE_NAME
            TextConfigFactory.trackPage(pageName, AdobeTracker)
        } else {
            Analytics.trackPage("customer-profile/order-document/economic-overview")
        }
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding after the view is gone stops the fragment, which can outlive its
        // view, from keeping references to destroyed views.
        binding = null
    }

    override fun setLoading(loading: Boolean) {
        binding?.loadingIndicator?.visibility = if (loading) View.VISIBLE else View.GONE

        // The button is disabled while loading, so setLoading(true) gives a disabled button and
        // setLoading(false) re-enables it; after the first call buttonSection holds a nested
        // OakSection instead of the items directly.
        buttonSection.update(listOf(createButtonSection(!loading)), true)
    }

    /**
     * Shared by the initial section and every setLoading rebuild, so both show the same double
     * spacing followed by the primary button.
     */
    private fun createButtonSection(enabled: Boolean): OakSection {
        return OakSection().apply {
            update(
                listOf(
                    OakSpaceItem(
                        spacing = OakSpacingSize.DOUBLE
                    ),
                    OakButtonItem(
                        buttonCategory = Button.PRIMARY,
                        text = OakText(R.string.economic_overview_button_text),
                        listener = FragmentActionFunction(this@EconomicOverviewFragment, 17),
                        enabled = enabled
                    )
                ),
                true
            )
        }
    }

    /**
     * Called from onRetry, so every retry sends the click event again before re-requesting the
     * document.
     */
    private fun openDocument() {
        if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
            AdobeEvent(
                eventName = ResourcesUtil.getString(R.string.economic_overview_click_tracking),
                event = AdobeClickType.BUTTON.value
            ).apply {
                val clickGroupKey = AdobeKey(clickGroupKey())
                val clickGroupValue = AdobeValue.fromString(AdobeClickGroup.CONTENT.value)
                // Stores the click group and returns the key for the following value
                val nextKey = TextConfigFactory.putAndGetNextKey(clickGroupValue, data, clickGroupKey)
                // Step value 1 is written under whatever key putAndGetNextKey returned, after the
                // click group entry.
                data.put(AdobeKey(nextKey), AdobeValue(AdobeStepValue(1)))

                // Same page path as PAGE_NAME, but written out as a separate literal, so changing
                // one does not change the other.
                addPage(AdobePage("order-document/economic-overview"))
                AdobeTracker.track(this)
            }
        } else {
            // The V1 path reports the same label as the V2 event, with button type and content
            // group.
            Analytics.trackClick(
                AnalyticsClickData(
                    clickLabel = ResourcesUtil.getString(R.string.economic_overview_click_tracking),
                    clickType = ClickType.BUTTON,
                    clickGroup = ClickGroup.CONTENT
                ),
                AnalyticsData()
            )
        }

        // With no attached context the document is not requested, although the click has already
        // been tracked.
        context?.let { ctx ->
            viewModel.getDocument(ctx)
        }
    }

    override fun closeScreen() {
        activity?.finish()
    }

    override fun onRetry() {
        openDocument()
    }

    companion object {
        /**
         * Used only for V2 page tracking; the V1 page path adds a "customer-profile/" prefix.
         */
        private const val PAGE_NAME = "order-document/economic-overview"
    }
}
