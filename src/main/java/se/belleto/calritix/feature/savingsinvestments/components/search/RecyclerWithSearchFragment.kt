/*
 * A base search screen whose toolbar carries a search action view. Every text change is stored in
 * the subclass's query live data, then the feedback row is refreshed and loadSearchData is called.
 * The results section, which is the first group in the adapter, shows one feedback row. That row
 * is a prompt when the query is shorter than getMinQueryLength and no history exists, or a
 * no-match message when the no-matches live data is true. Expanding the search animates the window
 * and toolbar from the system bar color to the component background, and pausing animates back.
 * onViewCreated sets the toolbar as the support action bar, and onCreateOptionsMenu later looks up
 * the search item on that toolbar.
 */
package se.belleto.calritix.feature.savingsinvestments.components.search

import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.hideSoftKeyboard
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.savingsinvestments.common.extensions.autoCloseKeyboardOnScroll
import se.belleto.calritix.feature.savingsinvestments.globalsearch.model.SearchHistory
import se.belleto.calritix.savingsinvestments.groupie.SearchFeedbackVerticallyAlignedItem
import se.belleto.calritix.ui.search.OakSearchFeedback
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.animateToolbarColor
import se.belleto.calritix.ui.utils.animateWindowColor
import se.belleto.calritix.uicomponent.BelletoItemDecoration

abstract class RecyclerWithSearchFragment
    : Fragment(R.layout.fragment_recycler_view_with_toolbar) {
    private var recyclerView: RecyclerView? = null
    private var noMatchesLiveData: MutableLiveData<Boolean>? = null

    protected val adapter = GroupAdapter<ViewHolder>()

    // Layouts listed here get no divider from the item decoration; by default that is just the
    // feedback row layout.
    protected open val layoutIds: ArrayList<Int> = arrayListOf(R.layout.search_feedback_vertically_aligned_item)
    protected open val stickyItems: ArrayList<Int> = arrayListOf()
    protected open val scrollIgnoreItems: ArrayList<Int> = arrayListOf()
    // Rows of these layouts (headers, chips, table headers) get no divider under them.
    protected val headerLayoutIds: ArrayList<Int> = arrayListOf()
    protected val chipLayoutIds: ArrayList<Int> = arrayListOf()
    protected val tableHeaderLayoutIds: ArrayList<Int> = arrayListOf()

    @StringRes
    protected open fun getQueryHintRes() = R.string.sni_chart_comparison_fund_choose_fund
    @StringRes
    protected open fun getSearchPromptRes() = R.string.sni_search_for_funds
    // A query shorter than this counts as too short to search. With the default of 2, a query of
    // "a" (length 1) shows the prompt instead of results.
    protected open fun getMinQueryLength() = 2

    private val resultsSection = Section()
    protected val mainHandler = Handler(Looper.getMainLooper())

    protected abstract fun getSearchQueryLiveData(): MutableLiveData<CharSequence>?
    protected open fun usesSearchHistory() = false
    protected abstract fun loadSearchData()
    protected open fun resetSearch() {}
    // Whether the search field opens as the screen does.
    protected open fun expandSearchOnStart() = true

    abstract fun onSearchCollapsed()
    open fun onSearchStarted() {}
    open fun onSearchCollapsedKeepingQuery() {}
    open fun keepsQueryOnCollapse(): Boolean = false

    private var toolbar: Toolbar? = null
    private var searchMenuItem: MenuItem? = null

    init {
        adapter.add(resultsSection)
    }

    // Uses viewLifecycleOwner, so call it after the view exists. Each change of the live data
    // rebuilds the feedback row.
    protected fun observeNoMatches(
        noMatchesLiveData: MutableLiveData<Boolean>?
    ) {
        this.noMatchesLiveData = noMatchesLiveData
        this.noMatchesLiveData?.observe(viewLifecycleOwner) {
            updateSearchFeedback()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment's onCreateOptionsMenu is not called and no search item is set
        // up.
        setHasOptionsMenu(true)
    }

    @Suppress("DEPRECATION")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.search_in_toolbar, menu)
        // The item is taken from the toolbar's menu; if the toolbar has not been found,
        // searchMenuItem stays null and none of the listeners below are set.
        searchMenuItem = toolbar?.menu?.findItem(R.id.action_search)
        searchMenuItem?.setOnActionExpandListener(
            object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    animateBarColors(
                        ResourcesUtil.getColor(R.color.oak_alias_background_system_bar),
                        ResourcesUtil.getColor(R.color.sni_component_background)
                    )
                    return true
                }

                // Returning false stops the action view from collapsing, so the query stays in the
                // field; returning true lets it collapse after onSearchCollapsed has run.
                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    if (keepsQueryOnCollapse()) {
                        onSearchCollapsedKeepingQuery()
                        return false
                    } else {
                        onSearchCollapsed()
                        return true
                    }
                }
            }
        )
        val searchView: SearchView? = searchMenuItem?.actionView as? SearchView

        searchView?.queryHint = getString(getQueryHintRes())
        // Each change of the text is kept as the query and searched (a query too short to search
        // clears the results).
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submitting only hides the keyboard, since the search already ran on each text
            // change.
            override fun onQueryTextSubmit(query: String?): Boolean {
                activity?.hideSoftKeyboard()
                return true
            }

            // A null text is stored as an empty string. The feedback is updated before
            // loadSearchData so the row matches the new query.
            override fun onQueryTextChange(newText: String?): Boolean {
                getSearchQueryLiveData()?.value = newText.orEmpty()
                updateSearchFeedback()
                loadSearchData()
                return true
            }
        })
        // Posted to the view so the stored query is restored after the current layout pass.
        // setQuery with submit false does not submit, but a text change still reaches the listener
        // above.
        this.view?.post {
            searchView?.setQuery(getSearchQueryLiveData()?.value, false)
        }
        if (expandSearchOnStart()) searchMenuItem?.expandActionView()
    }

    // Traces: a null or empty query gives length 0, below the minimum, so the prompt is added only
    // when history is unused or empty. A query "fund" (length 4) adds the no-match row only if
    // noMatchesLiveData is true; otherwise the list stays empty. The section is then updated with
    // the list, so an empty list clears the feedback row.
    fun updateSearchFeedback() {
        val items = arrayListOf<SearchFeedbackVerticallyAlignedItem>()
        val searchQuery = getSearchQueryLiveData()?.value
        val length = searchQuery?.length ?: 0
        if (length < getMinQueryLength()) {
            val searchHistory = if (usesSearchHistory()) SearchHistory.get() else listOf()
            if (searchHistory.isEmpty()) {
                items.add(
                    SearchFeedbackVerticallyAlignedItem(
                        OakSearchFeedback.Type.SEARCH_FOR,
                        OakText((R.string.sni_search_input_enter_at_least_two_chars_to_search)),
                        OakText(getSearchPromptRes())
                    )
                )
            }
        } else {
            if (noMatchesLiveData?.value == true) {
                items.add(
                    SearchFeedbackVerticallyAlignedItem(
                        OakSearchFeedback.Type.NO_RESULT,
                        OakText(context?.getString(R.string.sni_search_results_no_matches_found, getSearchQueryLiveData()?.value ?: "")),
                        OakText((R.string.sni_search_results_no_matches_found_check_spelling))
                    )
                )
            }
        }
        resultsSection.update(
            items,
            true
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        activity?.hideSoftKeyboard()
    }

    override fun onStop() {
        super.onStop()
    }

    // Reverses the colors set when the search expanded, so leaving the screen restores the system
    // bar color.
    override fun onPause() {
        super.onPause()
        animateBarColors(
            ResourcesUtil.getColor(R.color.sni_component_background),
            ResourcesUtil.getColor(R.color.oak_alias_background_system_bar),
        )
    }

    // Does nothing while toolbar is null. Otherwise one animator colors the window and a second
    // colors the toolbar, both over the same from and to colors. requireContext and
    // requireActivity throw if the fragment is detached.
    private fun animateBarColors(from: Int, to: Int) {
        toolbar?.let { toolbar ->
            ValueAnimator().let { anim ->
                anim.animateWindowColor(requireContext(), requireActivity().window, from, to)
                anim.start()
            }
            ValueAnimator().let { anim ->
                anim.animateToolbarColor(requireContext(), toolbar, from, to)
                anim.start()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the adapter is attached, so the feedback row is already in the results
        // section when the list first draws.
        updateSearchFeedback()

        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)?.apply {
            adapter = this@RecyclerWithSearchFragment.adapter
        }
        recyclerView?.autoCloseKeyboardOnScroll()
        // Rows whose layout is in any of the four lists are excluded from the divider decoration.
        recyclerView?.addItemDecoration(BelletoItemDecoration.Builder(view.context).apply {
            (layoutIds + headerLayoutIds + chipLayoutIds + tableHeaderLayoutIds).forEach { excludeLayout(it) }
        }.build())

        // The toolbar becomes the support action bar, and its navigation click is routed to the
        // activity's onSupportNavigateUp.
        toolbar = view.findViewById(R.id.toolbar)
        (activity as? AppCompatActivity)?.setSupportActionBar(toolbar)
        toolbar?.setNavigationOnClickListener {
            (activity as? AppCompatActivity)?.onSupportNavigateUp()
        }
    }
}
