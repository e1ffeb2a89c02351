package se.belleto.calritix.feature.advisory.savingsgoal

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.feature.advisory.model.AdvisoryViewModel
import se.belleto.calritix.feature.advisory.model.SavingsGoalsLogic
import se.belleto.calritix.feature.advisory.model.getActivityScopedSingleton
import se.belleto.calritix.feature.advisory.model.getAdvisoryViewModel
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarAction
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindLoadingIndicator
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeErrorItems
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeRequestsCompletion
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.uicomponent.BelletoItemDecoration

class SavingsGoalDetailFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    @JvmField var savingsGoalsLogic: SavingsGoalsLogic? = null
    @JvmField var advisoryViewModel: AdvisoryViewModel? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The data cache can be absent, so savingsGoalsLogic may stay null and every observer
        // below is then skipped without error.
        savingsGoalsLogic = context.getActivityScopedSingleton()?.savingsGoalsLogic

        // Assumes the fragment is hosted directly by a BaseActivity; any other host context makes
        // this cast throw.
        val baseActivity = view.context as BaseActivity
        advisoryViewModel = baseActivity.getAdvisoryViewModel()

        view.findViewById<RecyclerView>(R.id.recycler_view)
            .addItemDecoration(
                BelletoItemDecoration.Builder(view.context).apply {
                    listOf(
                        R.layout.oak_copy_text_layout,
                        R.layout.oak_body_header_layout,
                        R.layout.oak_button_item_layout
                    ).forEach { excludeLayout(it) }
                }.build()
            )

        val items = savingsGoalsLogic?.state?.items

        bindLoadingIndicator(advisoryViewModel)
        // The numeric argument picks which behaviour the shared listener class runs for this
        // fragment.
        observeRequestsCompletion(items, SavingsGoalListener(this, 0), null)
        observeErrorItems(items, null, null)
        setupToolbarAction(OakText(R.string.generic_details), null)

        // Observers use viewLifecycleOwner so they are removed when the view is destroyed and not
        // duplicated when it is recreated.
        savingsGoalsLogic?.state?.goalCompleted?.observe(
            viewLifecycleOwner,
            Observer(SavingsGoalDetailResultHandler(this, 2)::invoke)
        )
        savingsGoalsLogic?.state?.goalUpdated?.observe(
            viewLifecycleOwner,
            Observer(SavingsGoalDetailResultHandler(this, 0)::invoke)
        )
        savingsGoalsLogic?.state?.goalError?.observe(
            viewLifecycleOwner,
            Observer(SavingsGoalDetailResultHandler(this, 1)::invoke)
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returning from the edit screen, so the details are
        // reloaded each time the fragment becomes visible.
        advisoryViewModel?.refresh()
    }
}
