/*
 * Shows the intro screen of the minor-registration flow: header bullets, an FAQ list, a
 * deposit-guarantee card, a personal-data link and a start button. Clicks go through
 * IntroClickListener and IntroLinkCallback, which dispatch Navigate actions to the activity-scoped
 * DobMinorViewModel. The fragment then collects the view model's effects and carries out the
 * navigation itself. Dispatching and collecting meet in the same instance because the view model
 * is shared with the activity.
 */
package se.belleto.calritix.feature.dobminor.udf.ui.fragments

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setupBackToolbar
import se.belleto.calritix.feature.biometricenrollment.ui.ItemListRenderer
import se.belleto.calritix.feature.dobminor.analytics.v2.DobMinorAnalyticsBuilder
import se.belleto.calritix.feature.dobminor.analytics.v2.DobMinorFlowStep
import se.belleto.calritix.feature.dobminor.udf.ui.sections.FaqConfig
import se.belleto.calritix.feature.dobminor.udf.ui.state.DobMinorEffect
import se.belleto.calritix.feature.dobminor.udf.ui.state.NavigationDestination
import se.belleto.calritix.feature.dobminor.udf.ui.sections.FaqSection
import se.belleto.calritix.feature.dobminor.udf.ui.viewmodel.DobMinorViewModel
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.lib.quatevio.bottomsheet.QuateVioBottomSheetType
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.bullet.OakProminentBulletList.BulletText
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.cards.OakActionCardButtonIconType
import se.belleto.calritix.ui.cards.OakActionCardImageTopBottom
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setButtonClickAction

class IntroFragment : Fragment(R.layout.fragment_layout_intro) {

    /**
     * Scoped to the host activity, so the listeners dispatching through this property and
     * collectEffect reading effects use one instance that outlives this fragment's view.
     */
    val viewModel: DobMinorViewModel by activityViewModels()
        /**
         * Created once per fragment instance, while onViewCreated runs again for each new view; a
         * second call clears it before adding the FaqSection again.
         */
        private val adapter: GroupAdapter<GroupieViewHolder> = GroupAdapter<GroupieViewHolder>()

    /**
     * Each lifecycle hook calls InstrumentationCallbacks.m with its own code before the superclass
     * handling.
     */
    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
                        super.onViewCreated(view, savedInstanceState);
        // Required views are looked up and checked in nesting order, and the first missing one
        // throws a NullPointerException naming its resource. A layout lacking bullet_list is
        // therefore reported even if the toolbar is also missing.
        val header_bullet_list = ViewBindings.findChildViewById<OakProminentBulletList>(view, R.id.bullet_list)
if (header_bullet_list != null) {
    val connect_digital_youth_deposit_guarantee_info = ViewBindings.findChildViewById<OakActionCardImageTopBottom>(view, R.id.deposit_guarantee_card)
if (connect_digital_youth_deposit_guarantee_info != null) {
    val faq_recyclerview = ViewBindings.findChildViewById<RecyclerView>(view, R.id.faq_recycler_view)
if (faq_recyclerview != null) {
    val next_button = ViewBindings.findChildViewById<OakButton>(view, R.id.get_started_button)
if (next_button != null) {
    val how_we_use_your_data = ViewBindings.findChildViewById<OakLink>(view, R.id.personal_data_link)
if (how_we_use_your_data != null) {
    val toolbar = ViewBindings.findChildViewById<Toolbar>(view, R.id.toolbar)
        if (toolbar != null) {
        val root = view as LinearLayout
        // The back arrow reuses IntroClickListener in mode 0, so it goes through the view model as
        // a Back action instead of popping directly.
        toolbar.setupBackToolbar(OakText(R.string.child_services_register_your_child_title)) { IntroClickListener(this, 0).onClick(toolbar) }
toolbar.touchscreenBlocksFocus = false
        val bullet_config = OakProminentBulletList.Config(OakProminentBulletList.Config.BulletType.Icon.Checkmark, OakProminentBulletList.Config.BulletColors.BrandOnPositiveCircle)

        // Clears any children first so the list holds exactly the three bullets below, all sharing
        // one checkmark style.
        header_bullet_list.removeAllViews()
        header_bullet_list.addBullet(BulletText(OakText(R.string.child_services_register_your_child_header_description_bullet1_title) ,OakText(R.string.child_services_register_your_child_header_description_bullet1)), bullet_config)
        header_bullet_list.addBullet(BulletText(OakText(R.string.child_services_register_your_child_header_description_bullet2_title) ,OakText(R.string.child_services_register_your_child_header_description_bullet2)), bullet_config)
        header_bullet_list.addBullet(BulletText(OakText(R.string.child_services_register_your_child_header_description_bullet3_title) ,OakText(R.string.child_services_register_your_child_header_description_bullet3)), bullet_config)

        // Each entry pairs an FAQ header string with the bottom sheet type opened for it, giving
        // four questions in display order.
        val faq_config = listOf(
            FaqConfig(R.string.child_services_register_your_child_can_i_register_my_child_header, QuateVioBottomSheetType.CAN_I_REGISTER_MY_CHILD),
            FaqConfig(R.string.child_services_register_your_child_what_kind_of_account_can_i_open_header, QuateVioBottomSheetType.WHAT_KIND_OF_ACCOUNT_I_CAN_OPEN),
            FaqConfig(R.string.child_services_register_your_child_will_i_be_able_to_view_my_child_account_header, QuateVioBottomSheetType.WILL_I_BE_ABLE_TO_VIEW_MY_CHILD_ACCOUNT),
            FaqConfig(R.string.child_services_register_your_child_which_services_can_i_connect_header, QuateVioBottomSheetType.WHICH_SERVICES_CAN_I_CONNECT))

        adapter.clear()
        // FaqSection renders the questions through an ItemListRenderer bound to this fragment.
        adapter.add(FaqSection(faq_config, ItemListRenderer(this, 20)))
        faq_recyclerview.adapter = adapter

        connect_digital_youth_deposit_guarantee_info.setTitleText(OakText(R.string.child_services_connect_digital_youth_deposit_guarantee_header_text))
        connect_digital_youth_deposit_guarantee_info.setContentText(OakText(R.string.child_services_register_your_child_deposit_guarantee_description_text))
        connect_digital_youth_deposit_guarantee_info.setButtonText(OakText(R.string.child_services_connect_digital_youth_more_about_deposit_text))
        connect_digital_youth_deposit_guarantee_info.setButtonIcon(OakActionCardButtonIconType.External)
        connect_digital_youth_deposit_guarantee_info.setVisibility(View.VISIBLE)
        // Mode 1 makes the card button dispatch an ExternalLink to the deposit-guarantee page.
        connect_digital_youth_deposit_guarantee_info.setCardButtonClickListener(IntroClickListener(this, 1))

    // IntroLinkCallback mode 1 opens the personal-data page. Mode 0 on the button leads to
    // RetrieveChildPage, which collectEffect maps to the register-your-child action.
    how_we_use_your_data.setOakLinkClickListener(IntroLinkCallback(this, 1))
        next_button.setButtonClickAction(IntroLinkCallback(this, 0))

        // Tied to the view lifecycle, so the collector is cancelled when the view is destroyed and
        // a fresh one starts with each new view.
        viewLifecycleOwner.lifecycleScope.launch {
                        collectEffect()
        }

        // Reports the Information step as a screen view each time a view is created.
        AdobeTracker.track(DobMinorAnalyticsBuilder.buildScreen(DobMinorFlowStep.Information))

        } else {
                            // Reached only when the toolbar lookup fails; getResourceName turns
                            // the id into its resource name for the message.
                            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.toolbar));
        }
        } else {
                            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.personal_data_link));
        }
        } else {
                            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.get_started_button));
        }
        } else {
                            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.faq_recycler_view));
        }
        } else {
                            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.deposit_guarantee_card));
        }
        } else {
                            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.bullet_list));
        }
    }

    // Collects one-off effects from the shared view model while the view is alive.
    private suspend fun collectEffect() {
        // Each effect is carried out once; collection suspends until the scope is cancelled.
        viewModel.effect.collect { effect ->
            when (effect) {
                is DobMinorEffect.NavigateTo -> when (val destination = effect.destination) {
                    // The safe calls make this a no-op when the fragment has no activity.
                    NavigationDestination.Back -> activity?.onBackPressedDispatcher?.onBackPressed()
                    // Moves forward through the R.id.toRegisterYourChildFragment action.
                    NavigationDestination.RetrieveChildPage -> navigate(R.id.toRegisterYourChildFragment)
                    is NavigationDestination.ExternalLink -> WebBrowserUtil.openWebBrowser(destination.url, activity, "", null, false)
                }
            }
        }
    }
}
