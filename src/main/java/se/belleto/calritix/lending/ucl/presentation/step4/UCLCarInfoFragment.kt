/*
 * Fragment for the car step of the loan form: it inflates its binding, sets up the toolbar and
 * buttons, and redraws its lists whenever the car view model publishes a model. On view creation
 * it starts the car view model with the shared form view model and the union-flow flag. It then
 * observes navigation and model LiveData and connects the scroll view adapter to the view. Each
 * model emission runs CarInfoSectionCollector and then CarListCollector, which fill the
 * fragment-owned scrollViewAdapter and carListSection. The binding is only set between
 * onCreateView and onDestroyView.
 */
package se.belleto.calritix.lending.ucl.presentation.step4

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.applyEdgeToEdge
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.loan.databinding.FragmentUclCarInfoBinding
import se.belleto.calritix.lending.ucl.analytics.apply.UCLApplyForLoanAnalyticsStep
import se.belleto.calritix.lending.ucl.presentation.UCLFormViewModel
import se.belleto.calritix.lending.ucl.presentation.step1.UCLInformationFragmentArgs
import se.belleto.calritix.lending.ucl.presentation.util.extensions.toolbarTitle
import se.belleto.calritix.lending.util.extensions.prepareView
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.lib.accessibility.scrollviewadapter.connectScrollView
import se.belleto.calritix.ui.listsections.OakSection

internal class UCLCarInfoFragment : Fragment(
    R.layout.fragment_ucl_car_info
), ManagedFragment {

    /**
     * Cleared in onDestroyView so the fragment keeps no views once its view is gone, which is why
     * every use goes through a null-safe call.
     */
    internal var binding: FragmentUclCarInfoBinding? = null
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * Activity-scoped, so the form state is shared with other fragments of the same activity,
     * while the car view model below is scoped to this fragment.
     */
    private val formViewModelLazy = activityViewModels<UCLFormViewModel>()
    val carViewModelLazy = viewModels<UCLCarViewModel>()
    internal val navArgsLazy = navArgs<UCLInformationFragmentArgs>()

    /**
     * These live as long as the fragment rather than the view, and the collectors refill them on
     * each model update.
     */
    internal val scrollViewAdapter = ScrollViewAdapter()
    internal val carListSection = OakSection()

    internal fun getFormViewModel(): UCLFormViewModel {
        return formViewModelLazy.value
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        val binding = FragmentUclCarInfoBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.apply {
            toolbar.setupToolbar(
                title = toolbarTitle(navArgsLazy.value.isUnionFlow, null),
                onNavigationClick = {
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            )
            // Clicks on items of this menu are handled by UCLCarInfoHelpListener.
            toolbar.inflateMenu(R.menu.ucl_flow_call_us)
            toolbar.setOnMenuItemClickListener(
                UCLCarInfoHelpListener(this@UCLCarInfoFragment)
            )
        }


        // The car view model is started on every view creation with the shared form view model.
        carViewModelLazy.value.start(getFormViewModel(), navArgsLazy.value.isUnionFlow)
        // The value is reset to null before navigating, so a value redelivered to a new observer
        // after view recreation does not navigate twice.
        carViewModelLazy.value.navigation.observe(viewLifecycleOwner) { directions ->
            directions?.let { carViewModelLazy.value.navigation.value = null; navigate(it) }
        }

        carViewModelLazy.value.uclModel.observe(viewLifecycleOwner) {
            val fragment = this@UCLCarInfoFragment
            // A null model falls back to a default CarModel, so both collectors still run.
            val carModel = it ?: CarModel()

            CarInfoSectionCollector(
                fragment = fragment,
                carModel = carModel,
            ).collect()

            CarListCollector(
                fragment = fragment,
                costs = carModel.carInfo.carCost,
            ).collect()
        }

        actionListeners()

        binding?.container?.prepareView()

        applyEdgeToEdge(
            binding?.container,
            binding?.toolbar,
            binding?.appBar
        )

        // Tracked only on first creation, so restoring from saved state does not count the step
        // again.
        if (savedInstanceState == null) {
            UCLApplyForLoanAnalyticsStep
                .CarsStep(getFormViewModel().analyticsData)
                .track()
        }

        // viewLifecycleOwner ties this connection to the view's lifetime rather than the
        // fragment's.
        connectScrollView(
            this,
            viewLifecycleOwner,
            scrollViewAdapter,
            carViewModelLazy.value,
            parentFragmentManager,
        )
    }

    // Hooks up the continue and cancel buttons while the view is alive.
    private fun actionListeners() {
        viewLifecycleOwner.lifecycleScope.launch {
            binding?.continueButton?.setOnClickListener {
                // Continuing is delegated to the car view model; any directions it posts reach the
                // navigation observer above.
                carViewModelLazy.value.onContinueClicked()
            }
            binding?.cancelButton?.setOnClickListener {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    /**
     * While loading, the content container is removed from layout and the indicator shown, and the
     * reverse when loading stops. Without a binding the call has no effect.
     */
    override fun setLoading(isLoading: Boolean) {
        binding?.loadingIndicator?.isVisible = isLoading
        binding?.container?.isGone = isLoading
    }
}
