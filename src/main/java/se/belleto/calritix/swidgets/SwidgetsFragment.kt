/*
 * Hosts a page of Swidget sections in one RecyclerView, where a single GroupAdapter holds a banner
 * section above a swidget section. The adapter is a field, so it and its sections outlive view
 * recreation. populateAdapter swaps in the new swidgets, hands each the shared SwidgetAction,
 * builds their items and, if the view is started, moves observing to the new ones. onStart and
 * onStop start and stop observing for the current list. Banners come from showErrorBanner and
 * showOperationalMessages and are cleared by each populateAdapter call.
 */
package se.belleto.calritix.swidgets

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.OperationalMessage
import se.belleto.calritix.ui.listitems.OakHeaderCopyItem
import se.belleto.calritix.ui.utils.OakText

/**
 * A page of [Swidget]s in one list: banners on top, then the swidgets in the order given to
 * [populateAdapter]. Each swidget observes its data while the page is started.
 */
abstract class SwidgetsFragment : Fragment(R.layout.fragment_swidgets) {

    val adapter = GroupAdapter<ViewHolder>()

    private val bannerSection = Section()

    private val swidgetSection = Section()

    var swidgets: List<Swidget> = emptyList()
        private set

    val swidgetAction: SwidgetAction by lazy { SwidgetAction(this) }

    var recyclerView: RecyclerView? = null
        private set

    private var loadingView: View? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingView = view.findViewById(R.id.swidgets_loading)
        recyclerView = view.findViewById<RecyclerView>(R.id.swidgets_recycler_view).also {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
        }
        // The adapter outlives the view, so the two sections are added only the first time; adding
        // them again would duplicate them.
        if (adapter.groupCount == 0) {
            adapter.add(bannerSection)
            adapter.add(swidgetSection)
        }
    }

    override fun onStart() {
        super.onStart()
        swidgets.forEach { it.startObserving() }
    }

    override fun onStop() {
        swidgets.forEach { it.stopObserving() }
        super.onStop()
    }

    override fun onDestroyView() {
        // Detaching the adapter lets the old RecyclerView be released while the fragment keeps the
        // adapter.
        recyclerView?.adapter = null
        recyclerView = null
        super.onDestroyView()
    }

    /** Shows [newSwidgets] in place of the page's swidgets. */
    open fun populateAdapter(newSwidgets: List<Swidget>) {
        // view is checked first because viewLifecycleOwner throws when the fragment has no view.
        val started = view != null && viewLifecycleOwner.lifecycle.currentState.isAtLeast(
            androidx.lifecycle.Lifecycle.State.STARTED
        )
        // The old swidgets stop first so that none keeps observing after it has left the list.
        if (started) swidgets.forEach { it.stopObserving() }
        bannerSection.update(emptyList())
        swidgets = newSwidgets
        newSwidgets.forEach {
            it.action = swidgetAction
            it.buildItems()
        }
        swidgetSection.update(newSwidgets)
        if (started) newSwidgets.forEach { it.startObserving() }
    }

    fun showLoading(isLoading: Boolean) {
        loadingView?.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    fun showErrorBanner(title: OakText, message: OakText) {
        val banner = OakHeaderCopyItem(title, message)
        // A banner is added only when getPosition finds no matching item already in the section.
        if (bannerSection.getPosition(banner) < 0) bannerSection.add(banner)
    }

    fun showOperationalMessages(messages: List<OperationalMessage>) {
        // This replaces all banners, error banners included, and a null title or message becomes
        // empty text.
        bannerSection.update(messages.map {
            OakHeaderCopyItem(OakText(it.title.orEmpty()), OakText(it.message.orEmpty()))
        })
    }

    /** Opens what the swidget [swidgetId] names. */
    open fun onSwidgetAction(swidgetId: String) {}
}
