/*
 * A screen that lists Swish amount limits in a recycler view, driven by ManageSwishViewModel.
 * onViewCreated binds the layout, sets up the toolbar and back handling, and places an inner
 * Section inside amountLimitSection. That Section is replaced with each list emitted by the view
 * model's sections. screenState decides whether the progress indicator shows or the activity
 * closes. Tapping a limit opens the limit screen; when an "AmountLimitChangeRequest" result comes
 * back, the view model reloads. The binding is held only between onViewCreated and onDestroyView.
 */
package se.belleto.calritix.feature.swish.management

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.login.SlimLoginInformation
import se.belleto.calritix.core.navigation.login.createLoginIntent
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.core.ui.extensions.setTitleAndNavigation
import se.belleto.calritix.feature.swish.management.args.AndromedaAmountLimitNavArgs
import se.belleto.calritix.feature.swish.management.args.LimitNavArg
import se.belleto.calritix.feature.swish.management.change.viewmodel.SwishAvailableLimitViewModel
import se.belleto.calritix.feature.swish.management.section.AmountLimitSectionBuilder
import se.belleto.calritix.feature.swish.management.viewmodel.ManageSwishViewModel
import se.belleto.calritix.feature.swish.model.andromeda.response.Limit
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText

class ManageSwishFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar),
    ManagedFragment, AmountLimitSectionBuilder.ChangeAmountLimitClickListener {

    /**
     * Set in onViewCreated and cleared in onDestroyView, so the fragment holds no view after it is
     * gone. While it is null, setProgressVisible does nothing.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    /**
     * Scoped to this fragment and built by AndromedaViewModelFactory, which is given the fragment
     * itself.
     */
    val manageSwishViewModel by viewModels<ManageSwishViewModel>(
        factoryProducer = { AndromedaViewModelFactory(this) },
    )

    /**
     * Scoped to the activity, so every fragment in the same activity gets this same instance.
     */
    val swishAvailableLimitViewModel by activityViewModels<SwishAvailableLimitViewModel>()

    /**
     * A field, so it outlives the view; onViewCreated must empty it before filling it again.
     */
    private val amountLimitSection = OakSection()

    /**
     * Registered while the fragment is being initialised, as registerForActivityResult requires
     * before the fragment is created. The activity result goes to AgreementResultCallback.
     */
    private val loginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        AgreementResultCallback(this, 1)
    )

    /**
     * Copies a Limit into nav args. A null amountLimit becomes null amountLimitNavArgs through
     * ?.run, while the type and validityDate pass through unchanged.
     */
    override fun onLimitClick(limit: Limit) {
        navigateSafely(
            ManageSwishFragmentDirections.ToSwishLimitFragment(
                limit = LimitNavArg(
                    type = limit.type,
                    amountLimitNavArgs = limit.amountLimit?.run {
                        AndromedaAmountLimitNavArgs(
                            amount = amount,
                            currencyCode = currencyCode,
                        )
                    },
                    validityDate = limit.validityDate,
                )
            ),
        )
    }

    override fun setProgressVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden indicator takes no space in the layout.
        binding?.loadingIndicator?.visibility = when (visible) {
            true -> View.VISIBLE
            false -> View.GONE
        }
    }

    private fun startBankIdLogin() {
        // The login screen is branded with the Swish logo and title; the third argument to
        // createLoginIntent is passed as null.
        val slimLoginInformation = SlimLoginInformation(
            icon = R.drawable.oak_ic_swish_logo,
            title = R.string.generic_swish,
        )

        loginLauncher.launch(
            createLoginIntent(requireContext(), slimLoginInformation, null)
        )
    }

    /**
     * Finishes the whole activity, not just this fragment. The toolbar navigation, back press and
     * NoAgreementState all end here.
     */
    override fun closeScreen() {
        activity?.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding
            .bind(view)
            .also {
                this.binding = it
            }

        binding.toolbar.apply {
            setTitleAndNavigation(
                title = OakText(R.string.swish_management_title),
                onNavigationClick = { closeScreen() },
            )
        }

        binding.recyclerView.apply {
            val groupAdapter = GroupAdapter<GroupieViewHolder>()

            groupAdapter.add(amountLimitSection)

            setUpManagedFragment(
                viewLifecycleOwner,
                groupAdapter,
                manageSwishViewModel,
                parentFragmentManager
            )

            // After the view is recreated, the field section still holds the previous inner
            // Section. Clearing it first keeps limits from appearing twice.
            amountLimitSection.clear()
            val limitsSection = Section()
            amountLimitSection.add(limitsSection)

            // update with detectMoves = true diffs the new list against the shown one, so only
            // changed rows are rebound.
            manageSwishViewModel.sections.observe(viewLifecycleOwner) { items ->
                limitsSection.update(items, true)
            }

            // Runs in the view lifecycle scope, so the collection is cancelled when the view is
            // destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                observeSwishDetails(this@ManageSwishFragment)
            }

            manageSwishViewModel.screenState.observe(viewLifecycleOwner) { state: SwishScreenState ->
                when (state) {
                    SwishScreenState.NoAgreementState -> closeScreen()
                    SwishScreenState.LoadingState -> setProgressVisible(true)
                    SwishScreenState.ViewState -> setProgressVisible(false)
                }
            }

            // The adapter is attached only after its sections and observers are wired.
            adapter = groupAdapter
        }

        binding.toolbar.apply {
            inflateMenu(R.menu.manage_swish_menu)

            // The help item may have no action view; the safe calls then skip the setup.
            menu.findItem(R.id.menu_button_help)?.actionView?.apply {
                contentDescription =
                    getString(R.string.accessibility_swish_manage_help_button)
                setOnClickListener { startBankIdLogin() }
            }
        }

        activity?.apply {
            // Tied to viewLifecycleOwner, so the callback is removed with the view. It replaces
            // the default back behaviour with finishing the activity.
            onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    closeScreen()
                }
            })
        }

        // The key must match the one the limit-change flow sends. Neither the request key nor the
        // bundle is read; any result just reloads the limits.
        setFragmentResultListener("AmountLimitChangeRequest") { _, _ ->
            manageSwishViewModel.refresh()
        }
    }

    /**
     * Reloads through the same view model call that a returned limit change uses.
     */
    override fun onRefresh() {
        manageSwishViewModel.refresh()
    }
}
