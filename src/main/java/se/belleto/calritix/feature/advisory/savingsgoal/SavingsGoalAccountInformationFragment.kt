/*
 * Hosts the new-account list in a recycler view. It gives NewAccountInformationGroupAdapter the
 * fragment's logic and its onOpenIskClicked and onOpenESavingAccountClicked handlers. Both
 * launchers finish in onAccountCreated, which stores the base info, calls q on the cached requests
 * and then navigates back. The launchers are property initializers, so they are registered while
 * the fragment is constructed, as registerForActivityResult requires.
 */
package se.belleto.calritix.feature.advisory.savingsgoal

import android.os.Bundle
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoalsBaseInfoResponse
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarAction
import se.belleto.calritix.savingsinvestments.tobemoved.registerOpenAccountLauncher
import se.belleto.calritix.ui.utils.OakText

/**
 * Page where the user can open a new account
 */
class SavingsGoalAccountInformationFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {
    private val openIskAccountLauncher = registerOpenAccountLauncher(this, {}, this::onAccountCreated)
    /**
     * Lazy so that context is read on first use, which is in onViewCreated after attachment, and
     * not at construction.
     */
    private val logic by lazy { savingsGoalsLogic(context) }

    /**
     * Every result, including a cancelled one, runs onAccountCreated, because the callback ignores
     * the ActivityResult.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult())
    {
        onAccountCreated()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        // The adapter reads the request cache only here, so its content reflects the cache at the
        // time the view is created.
        val groupAdapter = NewAccountInformationGroupAdapter(logic,
            onOpenIskClick = this::onOpenIskClicked,
            onOpenESavingAccountClick = this::onOpenESavingAccountClicked)

        recyclerView?.adapter = groupAdapter
        setupToolbarAction(OakText(R.string.sni_savings_goal_open_new_account_page_tooblar_title), null)
    }

    private fun onAccountCreated() {
        logic?.let {
            // keep the base info, then clear the cached requests
            val requestCache = it.requestCache
            requestCache.savingsGoalsRequest.run {
                // The base info must be read from savingsGoalsRequest before q() is called on that
                // same request.
                it.baseInfoResponse = u() as SavingsGoalsBaseInfoResponse?
                q()
            }
            requestCache.monthlySavingBaseInfo.q()
        }
        // Back navigation happens even when logic is null, so the page always closes after a
        // result.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }
}
