/*
 * Builds the screen shown once an eDocument has been signed: a single RecyclerView list fed by a
 * Groupie adapter, plus a customer feedback widget hosted in a child fragment. The signing steps
 * come from the navigation arguments. Steps that others must still sign, and the user's own steps
 * split by `isVerified`, each get their own section, and a section is omitted when it has no
 * steps. Tapping a step row navigates to its details screen through
 * `EDocumentSigningConfirmedFragmentDirections`. The Done button calls `cancel()` on the order
 * data cache, which must be set in `onViewCreated` before any click can happen.
 */
package se.belleto.calritix.feature.esigning

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.customerfeedbackwidget.CustomerFeedbackWidgetConfiguration
import se.belleto.calritix.customerfeedbackwidget.CustomerFeedbackWidgetLoaderFragment
import se.belleto.calritix.feature.esigning.analytics.v2.ESigningAnalyticsBuilder
import se.belleto.calritix.feature.esigning.viewmodel.EDocumentSigningOrderDataCache
import se.belleto.calritix.feature.esigning.viewmodel.getOrderDataCache
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Confirmed fragment for the eDocument signing flow.
 */
class EDocumentSigningConfirmedFragment : EDocumentSigningBaseFragment() {

    @LayoutRes
    override val layoutResId: Int = R.layout.fragment_e_document_signing_confirmed

    @StringRes
    override val titleResId: Int = R.string.edocument_e_signing_flow_title

    override val isBackNavigationEnabled: Boolean = true

    /**
     * Assigned at the start of `onViewCreated`, before `super` runs, and used only by the Done
     * button's click handler; touching it before `onViewCreated` would throw because it is
     * `lateinit`.
     */
    private lateinit var orderDataCache: EDocumentSigningOrderDataCache

    private val analyticsBuilder = ESigningAnalyticsBuilder()

    /**
     * Looks up the two required children of the root scroll view and fills the list in display
     * order. The feedback widget is configured after the adapter is set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set before calling `super.onViewCreated` so the cache exists before any base-class setup
        // and before the list that refers to it is built.
        orderDataCache = getOrderDataCache(context)
        super.onViewCreated(view, savedInstanceState)

        with(view.findViewById<NestedScrollView>(R.id.fragment_e_document_signing_confirmation)) {
            // Both children are required, as in the generated view binding
            ViewBindings.findChildViewById<FragmentContainerView>(
                this,
                R.id.fragment_e_document_signing_confirmation_feedback_widget_loader_fragment
            ) ?: throw NullPointerException(
                "Missing required view with ID: " +
                    resources.getResourceName(R.id.fragment_e_document_signing_confirmation_feedback_widget_loader_fragment)
            )

            // Inside this block `this` is the RecyclerView, so `layoutManager`, `adapter` and
            // `applyWindowInsets()` all apply to the list.
            with(
                ViewBindings.findChildViewById<RecyclerView>(
                    this,
                    R.id.fragment_e_document_signing_confirmation_recycler_view
                ) ?: throw NullPointerException(
                    "Missing required view with ID: " +
                        resources.getResourceName(R.id.fragment_e_document_signing_confirmation_recycler_view)
                )
            ) {
                layoutManager = LinearLayoutManager(context)

                // Reading `args` here resolves the `navArgs` delegate declared further down; it is
                // evaluated lazily, so the declaration order does not matter.
                val steps = args.steps

                // Items appear in the exact order of these `add` calls, so moving a call reorders
                // the screen.
                adapter = GroupAdapter<GroupieViewHolder>()
                    .apply {
                        add(
                            OakPageTitleItem(R.string.edocument_e_signing_confirmation_page_title)
                        )

                        add(
                            OakListItem(
                                leftDrawable = R.drawable.oak_ic_check,
                                firstLineConfig = TextConfig(
                                    text = OakText(
                                        R.string.edocument_e_signing_confirmation_sub_title
                                    )
                                )
                            )
                        )

                        // Steps with `isOwnStep` false belong to other signers; when there are
                        // none, the whole header, subtitle and divider block below is skipped.
                        val othersSteps = steps.filter { !it.isOwnStep }

                        if (othersSteps.isNotEmpty()) {

                            add(
                                OakHeaderItem(
                                    R.string.edocument_e_signing_confirmation_sign_by_others_title
                                )
                            )

                            add(
                                OakFullBleedDividerItem()
                            )

                            // The subtitle wording depends on whether the app configuration is
                            // corporate: non-corporate gets the private string, corporate gets the
                            // corporate string.
                            val subText: Int = if (!AppConfigStore.getConfig().isCorporate()) {
                                R.string.edocument_e_signing_private_confirmation_sign_by_others_sub_title
                            } else {
                                R.string.edocument_e_signing_corporate_confirmation_sign_by_others_sub_title
                            }

                            add(
                                OakSubHeaderItem(
                                    OakText(subText)
                                )
                            )

                            add(
                                OakFullBleedDividerItem()
                            )

                            // Every other signer's step becomes a tappable row followed by a
                            // divider, and tapping passes that step to the details screen.
                            othersSteps.forEach { item ->
                                add(
                                    OakListItem(
                                        firstLineConfig = TextConfig(
                                            text = OakText(item.displayName)
                                        ),
                                        onItemClick = {
                                            findNavController().navigate(
                                                EDocumentSigningConfirmedFragmentDirections.navigateToSigningConfirmedDetails(
                                                    signingStepDataModel = item
                                                )
                                            )
                                        }
                                    )
                                )

                                add(
                                    OakFullBleedDividerItem()
                                )
                            }
                        }

                        // `groupBy` creates a key only for the values that occur. For example, own
                        // steps with `isVerified` = true, true, false give `{true=[2 steps],
                        // false=[1 step]}`, and no own steps give an empty map, which skips the
                        // whole section.
                        val ownSteps = steps.filter { it.isOwnStep }
                            .groupBy { it.isVerified }

                        if (ownSteps.isNotEmpty()) {

                            // A missing key becomes an empty list, so the checks below never see
                            // null; `false` means the step is not yet verified.
                            val approvedSteps = ownSteps[false].orEmpty()
                            val verifiedSteps = ownSteps[true].orEmpty()

                            add(
                                OakSpaceItem(size = OakSpacingSize.DEFAULT)
                            )

                            // This header is shown whenever the user has any own steps, whether or
                            // not they are verified.
                            add(
                                OakHeaderItem(
                                    R.string.edocument_e_signing_confirmation_approved_signing_steps_title
                                )
                            )

                            // The information item and its divider appear only when at least one
                            // own step is unverified; its text is resolved with `getString`,
                            // unlike the resource ids passed to the other items.
                            if (approvedSteps.isNotEmpty()) {
                                val subText = getString(R.string.edocument_e_signing_confirmation_approved_signing_steps_sub_title)

                                add(
                                    EstwoInformationListItem(
                                        null,
                                        subText
                                    )
                                )

                                add(
                                    OakFullBleedDividerItem()
                                )
                            }

                            // Each verified step gets a divider both before and after its row, and
                            // its row opens the same details destination as the other-signer rows.
                            verifiedSteps.forEach { item ->

                                add(
                                    OakFullBleedDividerItem()
                                )

                                add(
                                    OakListItem(
                                        firstLineConfig = TextConfig(
                                            OakText(
                                                item.displayName
                                            )
                                        ),
                                        onItemClick = {
                                            findNavController().navigate(
                                                EDocumentSigningConfirmedFragmentDirections.navigateToSigningConfirmedDetails(
                                                    signingStepDataModel = item
                                                )
                                            )

                                        }
                                    )
                                )

                                add(
                                    OakFullBleedDividerItem()
                                )
                            }

                            // The spacing and footer text are added only when there is at least
                            // one verified own step.
                            if (verifiedSteps.isNotEmpty()) {
                                add(
                                    OakSpaceItem(size = OakSpacingSize.DEFAULT)
                                )

                                add(
                                    OakCopyTextItem(
                                        text = OakText(R.string.edocument_e_signing_confirmation_approved_signing_steps_footer)
                                    )
                                )
                            }
                        }

                        // The Done button is always added, even when `steps` is empty. Its click
                        // only calls `cancel()` on the order data cache and does not navigate from
                        // here.
                        add(
                            OakButtonItem(
                                button = Button.PRIMARY,
                                text = OakText(R.string.generic_done),
                                onClick = {

                                    orderDataCache.cancel()
                                }

                            )
                        )
                    }

                // Applied to the RecyclerView, since it is the receiver of the enclosing `with`.
                applyWindowInsets()

                // `findFragmentById` may return null or another fragment type; the `is` check
                // below covers both cases, in which case no widget configuration is set.
                with(
                    childFragmentManager.findFragmentById(
                        R.id.fragment_e_document_signing_confirmation_feedback_widget_loader_fragment
                    )
                ) {
                    if (this is CustomerFeedbackWidgetLoaderFragment) {
                        // Fixed widget id and journey description for this signing confirmation;
                        // only the question text comes from resources.
                        widgetConfiguration = CustomerFeedbackWidgetConfiguration(
                            widgetId = "OTHER_DOCUMENTS",
                            customerJourneyDescription = "CES_eDocs_signDocument",
                            questionTextRes = R.string.edocument_e_signing_customer_feedback_question
                        )
                    }
                }
            }
        }
    }

    /**
     * `navArgs` reads the fragment's arguments on first access and throws if the fragment has
     * none.
     */
    private val args by navArgs<EDocumentSigningConfirmedFragmentArgs>()

    companion object {
    }
}
