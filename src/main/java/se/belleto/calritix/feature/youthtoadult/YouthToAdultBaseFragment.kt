/*
 * Base for the youth-to-adult screens: a subclass fills the shared adapter with list items, and
 * this class binds the recycler-with-toolbar layout around it. It wires the toolbar to a back or
 * close action and toggles a loading indicator from the view model's view state. It also supplies
 * builders for title, bullet and button items. The view model is scoped to the activity, so every
 * step shares the same selections. Cancelling clears them and pops back to the intro screen.
 * Subclasses must set hasBackNavigation before onViewCreated, and binding is non-null only between
 * onViewCreated and onDestroyView.
 */
package se.belleto.calritix.feature.youthtoadult

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.NavHostFragment
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.applyBottomWindowInsets
import se.belleto.calritix.core.ui.extensions.applyTopWindowInsets
import se.belleto.calritix.core.ui.extensions.setupBackNavigation
import se.belleto.calritix.core.ui.extensions.setupCloseNavigation
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.youthtoadult.viewmodel.YouthToAdultViewModel
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.utils.OakListItemDecorator
import se.belleto.calritix.ui.utils.OakText

abstract class YouthToAdultBaseFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), NetworkErrorDialogHost {

    /**
     * Scoped to the hosting activity, so all fragments of the flow read and write one instance.
     */
    val viewModel by activityViewModels<YouthToAdultViewModel>()
    /**
     * Lives as long as the fragment instance, not its view, so items set in onCreate survive and
     * are re-attached on each onViewCreated.
     */
    val adapter = GroupAdapter<GroupieViewHolder>()

    /**
     * Null outside the view lifecycle; every later access uses safe calls.
     */
    var binding: FragmentRecyclerViewWithToolbarBinding? = null

    /**
     * Override to change the toolbar title; both navigation variants use it.
     */
    @StringRes
    open fun getTitleResId(): Int = R.string.youth_to_adult_title

    /**
     * The flag passed to setContentVisible controls the loading indicator: Loading shows it,
     * Success hides it, and other states leave it unchanged.
     */
    open fun observeViewState() {
        // Bound to the view lifecycle, so a recreated view registers a fresh observer and the old
        // one stops with its view.
        viewModel.viewState.observe(viewLifecycleOwner) {
            when (it) {
                is ManagedViewState.Loading -> setContentVisible(true)
                is ManagedViewState.Success -> setContentVisible(false)
                else -> Unit
            }
        }
    }

    open fun setContentVisible(isVisible: Boolean) {
        binding?.loadingIndicator?.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not hold a destroyed view tree.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view).apply {
            with(recyclerView) {
                addItemDecoration(OakListItemDecorator(context, this@YouthToAdultBaseFragment.adapter))
                this.adapter = this@YouthToAdultBaseFragment.adapter
                // Disables item animations when the adapter content changes.
                itemAnimator = null
            }
            with(toolbar) {
                // Read at view creation, so changing hasBackNavigation afterwards does not change
                // the toolbar.
                if (hasBackNavigation)
                    setupBackNavigation(OakText(getTitleResId())) { NavHostFragment.findNavController(this@YouthToAdultBaseFragment).navigateUp() }
                else
                    setupCloseNavigation(OakText(getTitleResId())) { onCancelClicked() }
                setTouchscreenBlocksFocus(false)
            }
        }

        binding.recyclerView.applyBottomWindowInsets()
        binding.toolbar.applyTopWindowInsets()
        // Stored only after setup so setContentVisible never touches a half-configured binding.
        this.binding = binding
        // Started last, after binding is assigned, so the first emitted state can already reach
        // the loading indicator.
        observeViewState()
    }

    // Asks for confirmation before leaving only when a service has already been selected
    fun onCancelClicked() {
        // Does nothing while detached from a context.
        context?.let {
            val selectedService = viewModel.selectedService

            // A null or empty selection counts as nothing chosen and leaves without a dialog.
            if (selectedService.isNullOrEmpty()) {
                clearFlowAndReturnToIntro()
            } else {
                AlertDialog.Builder(it, R.style.OakAlertDialogTheme).apply {
                    setTitle(R.string.youth_to_adult_cancel_popup_title)
                    setMessage(R.string.youth_to_adult_cancel_popup_description)
                    setPositiveButton(R.string.youth_to_adult_cancel_popup_button_text) { _, _ ->
                        clearFlowAndReturnToIntro()
                    }
                    setNegativeButton(R.string.generic_cancel) { dialog, _ ->
                        dialog.dismiss()
                    }
                }.create().show()
            }
        }
    }

    /**
     * Beyond reset(), every selection field is cleared explicitly. Setting Success hides the
     * loading indicator through observeViewState. Popping to the intro with inclusive false leaves
     * the intro screen showing.
     */
    fun clearFlowAndReturnToIntro() {
        viewModel.apply {
            reset()
            viewState.value = ManagedViewState.Success
            errorState.value = null
            selectedProduct = null
            productPrice = null
            phoneNumber = null
            personalPhoneNumber = null
            selectedPeriod = null
            selectedPeriodicity = null
            selectedService = null
            isSelfService = false
            isPersonal = false
        }
        NavHostFragment.findNavController(this).popBackStack(R.id.youth_to_adult_intro, inclusive = false)
    }

    /**
     * Must be set before onViewCreated runs; see its use there.
     */
    var hasBackNavigation: Boolean = false

    /**
     * Called by the continue button from createButtonsItem, so a subclass that does not override
     * this gets a continue button that does nothing.
     */
    open fun openInternetPayment() {}

    fun showToastMessage(message: String) {
        // requireContext throws if the fragment is not attached.
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    /** Tells that the new contact is verified; OK leaves adding the contact, back to the contact details. */
    fun openExitFlowDialog() {
        // Not cancelable, so back presses and outside taps do not close it; OK sends
        // ExitFlowSuccess to the view model.
        AlertDialog.Builder(requireContext(), R.style.OakAlertDialogTheme)
            .setMessage(R.string.youth_to_adult_exit_flow_dialog_text)
            .setPositiveButton(R.string.generic_ok) { _, _ -> viewModel.setNavigationEvent(NavigationEvent.ExitFlowSuccess) }
            .setCancelable(false)
            .show()
    }

    /** Lets the toolbar scroll away with the list ([scrolls]) or stay put. */
    fun setToolbarScrollFlags(scrolls: Boolean) {
        (binding?.toolbar?.layoutParams as? AppBarLayout.LayoutParams)?.scrollFlags =
            if (scrolls) AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS else 0
    }

    /**
     * Shows step out of the max-steps integer resource shared by all screens.
     */
    fun createPageTitleItem(step: Int, titleText: String): OakPageTitleStepsItem {
        return OakPageTitleStepsItem(
            step,
            resources.getInteger(R.integer.youth_to_adult_max_steps),
            OakText(titleText)
        )
    }

    fun createButtonsItem(hasCancelButton: Boolean): OakButtonsItem {
        // The cancel button is built only on request and also routes through onCancelClicked;
        // otherwise null is passed as the second button.
        val cancelButton = if (hasCancelButton) ButtonConfig(OakText(R.string.generic_cancel)) { onCancelClicked() } else null
        return OakButtonsItem(
            Combination.TEXT_PRIMARY,
            ButtonConfig(OakText(R.string.generic_continue)) { openInternetPayment() },
            cancelButton
        )
    }

    companion object {

        /**
         * Static on the JVM; every bullet uses the flow's bullet colour resource.
         */
        @JvmStatic
        fun createBulletItem(@StringRes textResId: Int): OakBulletItem {
            return OakBulletItem(OakBulletConfig(
                OakText(textResId),
                R.color.youth_to_adult_bullet_color
            ))
        }
    }
}
