package se.belleto.calritix.feature.advisory

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.feature.advisory.advicewheel.AdviceType
import se.belleto.calritix.feature.advisory.analytics.Analytics
import se.belleto.calritix.feature.advisory.customitems.AdvisoryNavigationCards
import se.belleto.calritix.feature.advisory.model.AdvisoryDataCache
import se.belleto.calritix.feature.advisory.model.AdvisoryViewModel
import se.belleto.calritix.feature.advisory.model.SavingsGoalsLogic
import se.belleto.calritix.feature.advisory.model.getActivityScopedSingleton
import se.belleto.calritix.feature.advisory.model.getAdvisoryViewModel
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.utils.OakText

/**
 * The advisory's start page (start of nav_graph_advisory): the advice wheel's areas, each opening its
 * detail page through [AdvisoryStartCallback], and whether the bank has the customer onboarded to savings.
 */
class AdvisoryStartFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    var dataCache: AdvisoryDataCache? = null
    var savingsGoalsLogic: SavingsGoalsLogic? = null
    var analytics: Analytics? = null
    var viewModel: AdvisoryViewModel? = null

    private val onboardedSection = Section()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val singleton = context.getActivityScopedSingleton()
        dataCache = singleton?.dataCache
        savingsGoalsLogic = singleton?.savingsGoalsLogic
        analytics = singleton?.analytics

        view.findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.sni_advice_start_page_title)
        view.findViewById<RecyclerView>(R.id.recycler_view).adapter = GroupAdapter<ViewHolder>().apply {
            add(onboardedSection)
            add(AdvisoryNavigationCards { AdvisoryStartCallback(this@AdvisoryStartFragment, 4).invoke(it as AdviceType) })
        }

        viewModel = (requireActivity() as BaseActivity).getAdvisoryViewModel()?.also { model ->
            model.onboardedStatus.observe(viewLifecycleOwner) { result ->
                val onboarded = (result as? RepoResult.Success)?.data?.isOnboarded ?: return@observe
                val text = if (onboarded) R.string.sni_advice_start_page_onboarded else R.string.sni_advice_start_page_not_onboarded
                onboardedSection.update(listOf(OakCopyTextItem(OakText(text))))
            }
            model.refresh()
        }
    }

    /** Whether this page is the one shown, so a tap navigates from it only once. */
    fun canNavigate(): Boolean = isResumed && findNavController().currentDestination?.id == R.id.advisoryStartFragment
}
