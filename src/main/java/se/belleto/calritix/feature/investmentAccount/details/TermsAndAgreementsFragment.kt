/*
 * Shows the account's terms and agreements documents in a recycler view, driven by the
 * activity-level singleton and the shared InvestmentAccountViewModel. onViewCreated looks up the
 * singleton's requestCache and userData and the view model by context. It starts loadDocuments
 * only on a fresh start, then binds the loading indicator, error items and request completion to
 * the cache's documents before attaching the adapter and calling reloadData. onDestroyView
 * detaches the adapter again. Because every collaborator is held as a nullable field and reached
 * through safe calls, a missing singleton or view model turns those calls into no-ops instead of
 * crashing.
 */
package se.belleto.calritix.feature.investmentAccount.details

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.investmentAccount.details.groupie.adapters.TermsAndAgreementAdapter
import se.belleto.calritix.feature.investmentAccount.model.InvestmentAccountActivitySingleton
import se.belleto.calritix.feature.investmentAccount.model.InvestmentAccountViewModel
import se.belleto.calritix.feature.investmentAccount.model.RequestCache
import se.belleto.calritix.feature.investmentAccount.model.UserData
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.LegalDocument
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindLoadingIndicator
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeErrorItems
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeRequestsCompletion
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarTitle
import se.belleto.calritix.ui.utils.OakText

class TermsAndAgreementsFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    private var viewModel: InvestmentAccountViewModel? = null
    private var requestCache: RequestCache? = null
    private var userData: UserData? = null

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
        super.onViewCreated(view, savedInstanceState)

        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)

        // getInstance can yield null here; then requestCache and userData stay null and the
        // adapter is built with a null singleton.
        val singleton = InvestmentAccountActivitySingleton.getInstance(context)
        requestCache = singleton?.requestCache
        userData = singleton?.userData

        viewModel = InvestmentAccountViewModel.getInstance(context)

        // After a restore from saved state the document load is not started again, while
        // reloadData below still runs on every view creation.
        if (savedInstanceState == null) {
            viewModel?.loadDocuments()
        }

        val adapter = TermsAndAgreementAdapter(singleton, ::onClickDocument)

        bindLoadingIndicator(viewModel)
        setupToolbarTitle(OakText(R.string.investment_account_agreements_terms_and_conditions))

        val documents = requestCache?.documents
        // Errors for the documents request are shown as items in the adapter's header section,
        // above the documents themselves.
        observeErrorItems(documents, adapter.headerSection, null)
        observeRequestsCompletion(documents, {}, null)

        recyclerView.adapter = adapter
        // Called after the adapter is attached, so the adapter is already in place when reloaded
        // data arrives.
        viewModel?.reloadData()

        requestCache?.documentsLiveData?.observe(viewLifecycleOwner) { }
    }

    override fun onDestroyView() {
        // Detaching the adapter lets it remove its observers of the activity's data.
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = null
        super.onDestroyView()
    }

    private fun onClickDocument(document: LegalDocument) {
    }
}
