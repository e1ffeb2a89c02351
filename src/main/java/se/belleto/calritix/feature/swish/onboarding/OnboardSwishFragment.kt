/*
 * Shows the Swish onboarding screen as a list under a toolbar, loading details for the swish link
 * passed in the navigation arguments. The view model is shared with the host activity, and two of
 * its streams feed handlers that fill one adapter. The view binding exists only between
 * onViewCreated and onDestroyView. The first load and retry both call refreshDetailsById with the
 * same link.
 */
package se.belleto.calritix.feature.swish.onboarding

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.swish.viewmodel.SwishViewModel
import se.belleto.calritix.ui.cards.OakActionCardButtonIconType
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

class OnboardSwishFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment {
    private val navArgs by navArgs<OnboardSwishFragmentArgs>()
    /**
     * Scoped to the host activity, so its state is shared with other fragments of that activity
     * and outlives this fragment's view.
     */
    val viewModel by activityViewModels<SwishViewModel>()
    /**
     * Null outside the view's lifetime, so the fragment holds no views after onDestroyView, and
     * setLoading does nothing then.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    override fun setLoading(show: Boolean) {
        binding?.let {
            it.loadingIndicator.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    override fun onRetry() {
        viewModel.run {
            // Retry repeats the same request made at the end of onViewCreated.
            refreshDetailsById(navArgs.swishLink)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val newBinding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding = newBinding

        newBinding.apply {
            toolbar.setupToolbar(
                title = OakText(R.string.ptr_swish_onboard_title),
                onNavigationClick = { OnboardSwishClickListener(this@OnboardSwishFragment, 0).onClick(toolbar) },
            )

            recyclerView.apply {
                // One adapter is shared by the managed-view-model observer and both state
                // handlers, so all of them write into the same list.
                val groupAdapter = GroupAdapter<GroupieViewHolder>()

                observeManagedViewModel(
                    viewLifecycleOwner,
                    groupAdapter,
                    viewModel,
                    parentFragmentManager
                )

                // Observing with viewLifecycleOwner stops delivery when the view is destroyed, so
                // no update reaches an adapter from a discarded view.
                viewModel.swishData.observe(
                    viewLifecycleOwner,
                    OnboardSwishStateHandler(this@OnboardSwishFragment, groupAdapter)::invoke
                )

                viewModel.accountSelectionStateHandler.observe(
                    viewLifecycleOwner,
                    OnboardSwishStateHandler(groupAdapter, this@OnboardSwishFragment)::invoke
                )

                adapter = groupAdapter
            }
        }

        // Called after the observers are registered, so the results of this request reach the
        // handlers.
        viewModel.refreshDetailsById(navArgs.swishLink)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    // Lifecycle callbacks reported to AppDynamics
    override fun onPause() {
        // Each lifecycle callback reports before calling super.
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

    override fun navigateBack() {
        // navigateUp returns false when there is nothing to navigate up to, and then the whole
        // activity is finished instead.
        if (!NavHostFragment.findNavController(this).navigateUp()) {
            activity?.finish()
        }
    }

    /**
     * The card's button click goes to OnboardSwishClickListener with argument 1, while the
     * toolbar's navigation click uses argument 0.
     */
    fun createActionCardItem() =
        OakActionCardImageRightItem(
            titleTextConfig = OakTextConfig(OakText(R.string.ptr_swish_onboard_title)),
            contentTextConfig = OakTextConfig(OakText(R.string.ptr_swish_onboarding_action_card_description)),
            cardStyleRes = R.style.OakActionCardImageRight_Apricot,
            titleStyle = OakActionCardImageRight.TitleStyle.ORANGE_LARGE,
            buttonConfig = OakActionCardImageRightItem.ButtonConfig(
                text = OakText(R.string.ptr_swish_onboarding_action_card_link_button_text),
                icon = OakActionCardButtonIconType.Custom(),
                clickListener = OnboardSwishClickListener(this@OnboardSwishFragment, 1)
            )
        )
}
