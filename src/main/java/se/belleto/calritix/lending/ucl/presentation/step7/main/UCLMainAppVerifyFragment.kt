/*
 * Shows the last verification step of the loan application and lets the user send or cancel it.
 * The form view model is activity-scoped, so it holds the form filled in on earlier steps, while
 * the verify view model belongs to this fragment alone. When the view is created, one list is
 * built from a step title, summary sections of the form and a cancel/send button row, and handed
 * to the adapter. Button presses and toolbar actions are passed on to the verify view model. The
 * binding exists only between onCreateView and onDestroyView, and every use of it is null-safe.
 */
package se.belleto.calritix.lending.ucl.presentation.step7.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.applyEdgeToEdge
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentScrollViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.lending.ucl.analytics.apply.UCLApplyForLoanAnalyticsStep
import se.belleto.calritix.lending.ucl.domain.model.UCLForm
import se.belleto.calritix.lending.ucl.presentation.UCLFormViewModel
import se.belleto.calritix.lending.ucl.presentation.step7.adapters.LoanApplicationDetailsAdapter
import se.belleto.calritix.lending.ucl.presentation.step7.adapters.MainAppVerifyAdapter
import se.belleto.calritix.lending.ucl.presentation.util.extensions.toOakText
import se.belleto.calritix.lib.accessibility.extensions.announceLoading
import se.belleto.calritix.lib.accessibility.scrollviewadapter.onListeners
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.utils.OakText

class UCLMainAppVerifyFragment :
    Fragment(R.layout.fragment_scroll_view_with_toolbar),
    ManagedFragment {
    /**
     * Shared through the activity, so this reads the same form instance that the earlier steps
     * filled in.
     */
    private val formViewModel: UCLFormViewModel by activityViewModels()
    val verifyViewModel: UCLMainAppVerifyViewModel by viewModels()
    private val args: UCLMainAppVerifyFragmentArgs by navArgs()
    /**
     * Cleared in onDestroyView so the fragment does not keep the destroyed view tree; every access
     * uses ?. and does nothing while it is null.
     */
    private var binding: FragmentScrollViewWithToolbarBinding? = null

    /**
     * Shows either the loading indicator or the scroll view, never both, and announces loading for
     * accessibility before switching.
     */
    override fun setLoading(isLoading: Boolean) {
        binding?.loadingIndicator?.announceLoading()
        binding?.loadingIndicator?.isVisible = isLoading
        binding?.scrollView?.isVisible = !isLoading
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentScrollViewWithToolbarBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Created with the fragment rather than the view, so it outlives view recreation; its
     * callbacks go to the same private methods as the on-screen buttons.
     */
    private val adapter = MainAppVerifyAdapter(::onSendApplication, ::onCancelApplication)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.toolbar?.apply {
            setupToolbar(
                toOakText(args.title, null),
                ActionCallback(this@UCLMainAppVerifyFragment)
            )
            inflateMenu(R.menu.ucl_flow_call_us)
            setOnMenuItemClickListener(UCLMainAppVerifyToolbarListener(this@UCLMainAppVerifyFragment))
        }

        // Attaches the adapter to the content container each time a new view is created.
        binding?.let { adapter.attach(it.linearLayoutContent, false) }

        // A snapshot taken once per view creation; later form changes are not shown until the view
        // is rebuilt.
        val currentForm = formViewModel.form.value
        val currentStep = ResourcesUtil.getInteger(R.integer.loan_ucl_step7).toInt()
        // Inside this block, this@with is the maximum step count, shown next to the current step
        // in the title item.
        with(ResourcesUtil.getInteger(R.integer.loan_ucl_max_step).toInt()) {
            buildList {
                add(
                    OakPageTitleStepsItem(
                        step = currentStep,
                        maxStep = this@with,
                        titleText = OakText(R.string.loan_ucl_verify_title_main)
                    )
                )
                addAll(LoanApplicationDetailsAdapter.buildUclSections(currentForm, true))
                addAll(
                    buildList {
                        // Spacers above and below the buttons separate them from the summary
                        // sections and the bottom of the list.
                        add(OakSpaceItem())
                        add(
                            OakButtonsItem(
                                combination = Combination.TEXT_PRIMARY,
                                secondaryButton = ButtonConfig(text = OakText(R.string.generic_cancel), onClick = { onCancelApplication() }),
                                primaryButton = ButtonConfig(text = OakText(R.string.loan_ucl_verify_send_application), onClick = { onSendApplication() })
                            )
                        )
                        add(OakSpaceItem())
                    }
                )
            }.let { adapter.setItems(it) }
        }

        // Runs in the view lifecycle scope, so whatever actionListeners does there stops when the
        // view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            verifyViewModel.actionListeners(this@UCLMainAppVerifyFragment)
        }

        applyEdgeToEdge(binding?.scrollView, binding?.toolbar, null)

        onListeners(
            route = this,
            lifecycleOwner = viewLifecycleOwner,
            adapter = adapter,
            viewModel = verifyViewModel,
            fragmentManager = parentFragmentManager
        )

        // Tracks analytics only on first creation, not when the view is restored from saved state,
        // so the step is counted once.
        if (savedInstanceState == null) {
            UCLApplyForLoanAnalyticsStep.VerifyStep(formViewModel.analyticsData).track()
        }
    }

    /**
     * Reads the form again at press time instead of using the snapshot taken when the list was
     * built.
     */
    private fun onSendApplication() = verifyViewModel.onSendApplication(formViewModel.form.value, args.title)

    private fun onCancelApplication() = verifyViewModel.onCancelApplication()
}
