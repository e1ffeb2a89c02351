/*
 * Shows a searchable list of transaction categories and passes a tapped category to the host
 * activity. Each query change in the toolbar SearchView stores the text and calls buildItems.
 * buildItems runs through a debouncing launcher and replaces the contents of one section in a
 * Groupie adapter. That content is the filtered category tree plus up to two fixed extra blocks,
 * chosen by navigation arguments. A shared view model's category tree also triggers a rebuild when
 * it emits, and the toolbar colour is animated to the search background on view creation and back
 * on stop.
 */
package se.belleto.calritix.feature.transactions.category

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.feature.transactions.category.util.DebouncingLauncher
import se.belleto.calritix.feature.transactions.category.util.OnCategoryClicked
import se.belleto.calritix.feature.transactions.category.util.displayName
import se.belleto.calritix.feature.transactions.category.util.highlightMatch
import se.belleto.calritix.feature.transactions.category.util.toHeaderItem
import se.belleto.calritix.feature.transactions.category.util.toTreeListItem
import se.belleto.calritix.feature.transactions.category.util.toTreeListItems
import se.belleto.calritix.feature.transactions.category.viewmodel.EMCategoryTreeViewModel
import se.belleto.calritix.lib.transactioncategory.MenigaCategoryTree
import se.belleto.calritix.lib.transactioncategory.model.MenigaCategory
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.search.OakSearchFeedback
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.animateToolbarColor

class SearchCategoriesFragment : AwesomeFragment() {

    override fun getLayoutResId(): Int = R.layout.recycler_view_with_search_feedback

    /**
     * Every rebuild goes through this launcher in the fragment's lifecycleScope, and the launched
     * block reads searchQuery only when it runs, not when it was requested.
     */
    private val debouncingLauncher = DebouncingLauncher(lifecycleScope)

    private val navArgs: SearchCategoriesFragmentArgs by navArgs()
    /**
     * Scoped to the activity, so fragments of the same activity share one instance; lazy because
     * requireActivity throws before the fragment is attached.
     */
    private val viewModel: EMCategoryTreeViewModel by lazy {
        ViewModelProvider(requireActivity())[EMCategoryTreeViewModel::class.java]
    }

    /**
     * Assigned in onViewCreated; while it is null, the no-results visibility update at the end of
     * buildItems does nothing.
     */
    private var searchFeedback: OakSearchFeedback? = null

    /**
     * The emitted list is ignored, because buildItems reads categories from MenigaCategoryTree, so
     * an emission only acts as a trigger to rebuild.
     */
    private val viewModelObserver = Observer<List<MenigaCategory>> {
        buildItems()
    }

    private val section = OakSection()
    /**
     * The adapter holds this single section for its whole life; rebuilds replace the section's
     * contents, never the adapter's groups.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>().apply {
        addAll(listOf(section))
    }

    /**
     * Starts empty, and contains("") is true for any name, so the first build shows every block
     * the navigation arguments allow.
     */
    private var searchQuery: String = ""

    /**
     * Lazy because resources need an attached fragment; it comes from treeType's titleRes, while
     * the action bar uses navArgs.titleRes, and the two may differ.
     */
    private val title: String by lazy {
        val titleRes = navArgs.treeType.titleRes
        resources.getString(titleRes)
    }

    /**
     * If the host activity does not implement OnCategoryClicked, the click is silently dropped.
     */
    private fun onCategoryClicked(category: MenigaCategory) {
        (activity as? OnCategoryClicked)?.onCategoryClicked(category)
    }

    /**
     * Builds up to three blocks in a fixed order: matching root trees from MenigaCategoryTree,
     * then the category-289 block when includeTree is set, then the title-based block when
     * searchMatches is set.
     */
    private fun buildItems() {
        debouncingLauncher.launch {
            // Captures the query once, so every block in one build filters against the same text
            // even if searchQuery changes while it runs.
            val query = searchQuery

            // Each group's ID is a hash of its layout and the category ID or title, so the
            // section's diff keeps items stable between builds. The divider under the 289 header
            // hashes the header layout with the category ID, so it stays apart from the search
            // block's title-based divider.
            section.update(
                buildList<Group> {
                    // Filtered tree
                    addAll(
                        MenigaCategoryTree
                            .getCategories(
                                isFromInboxFlow = false,
                                selectedId = navArgs.rootCategoryId,
                                isBudgetTreeType = navArgs.includeTree
                            )
                            .flatMap { category ->
                                buildList<Group> {
                                    val rootCategoryName = category.name
                                    // A root tree is kept when the root name or any child name
                                    // contains the query, ignoring case.
                                    val categoryNameCondition = rootCategoryName.contains(query, ignoreCase = true)

                                    val children = category.children.orEmpty()
                                    // A null child list counts as empty, so such a root is kept
                                    // only through its own name.
                                    val childrenTagNameCondition = children.any { it.name.contains(query, ignoreCase = true) }

                                    // Condition check to skip unmatching trees
                                    if (categoryNameCondition.or(childrenTagNameCondition)) {

                                        // Spacer item
                                        this += OakSpaceItem(OakSpacingSize.DOUBLE)

                                        // Add root category item
                                        this += category.toHeaderItem(
                                            headerText = when (navArgs.treeType) {
                                                // Only BUDGET and CATEGORY_FILTER get the pick-root
                                                // header text; other tree types get no header text.
                                                CategoryTreeType.BUDGET,
                                                CategoryTreeType.CATEGORY_FILTER -> OakText(R.string.em_category_tree_pick_root)
                                                else -> null
                                            },
                                            query = query,
                                            onClicked = when (navArgs.treeType) {
                                                // The root row is clickable only for BUDGET and
                                                // CATEGORY_FILTER, so in other tree types only child
                                                // rows report clicks.
                                                CategoryTreeType.BUDGET,
                                                CategoryTreeType.CATEGORY_FILTER -> ::onCategoryClicked
                                                else -> null
                                            }
                                        )

                                        // Add full bleed divider item
                                        this += OakFullBleedDividerItem(
                                            id = Objects.hash(R.layout.oak_full_bleed_divider_item, category.id).toLong()
                                        )

                                        // A root-name match shows all children; otherwise only
                                        // matching children are shown. For example, with query
                                        // "foo", root "Food" lists every child, while root "Home"
                                        // with children "Food" and "Rent" lists just "Food".
                                        val childrenToSearch = when {
                                            categoryNameCondition -> children
                                            else -> children.filter { child ->
                                                child.name.contains(query, ignoreCase = true)
                                            }
                                        }

                                        // Add children items
                                        addAll(
                                            childrenToSearch.toTreeListItems(
                                                flexBaseTreeType = navArgs.treeType,
                                                selectedCategoryId = navArgs.selectedId,
                                                query = query,
                                                onClicked = ::onCategoryClicked
                                            )
                                        )
                                    }
                                }
                            }
                    )

                    // The same flag is passed to getCategories as isBudgetTreeType, so it shapes
                    // the main tree and also adds this extra block.
                    if (navArgs.includeTree) {
                        val itemsFromDefaultCategoryTree = buildList<Group> {
                            // When its name matches, this block adds a spacer, a header, the
                            // category itself as a selectable row and a second divider. Its two
                            // dividers hash different argument lists, so their IDs differ.
                            val specialCategory = MenigaCategory.fromId(289)

                            val nameOrEmpty = specialCategory.getNameOrEmpty()
                            val nameCondition = nameOrEmpty.contains(query, ignoreCase = true)

                            // Condition check to skip unmatching trees
                            if (nameCondition) {

                                // Spacer item
                                this += OakSpaceItem(OakSpacingSize.DOUBLE)

                                // Add root category item
                                this += OakHeaderItem(
                                    itemId = Objects.hash(R.layout.oak_header_layout, specialCategory.getIdOrNegative()).toLong(),
                                    title = nameOrEmpty.highlightMatch(query)
                                )

                                // Add full bleed divider item
                                this += OakFullBleedDividerItem(
                                    id = Objects.hash(R.layout.oak_full_bleed_divider_item, R.layout.oak_header_layout, specialCategory.getIdOrNegative()).toLong()
                                )

                                // Add root item
                                specialCategory?.toTreeListItem(
                                    flexBaseTreeType = navArgs.treeType,
                                    selectedCategoryId = navArgs.selectedId,
                                    query = query,
                                    onClicked = ::onCategoryClicked
                                )?.let { add(it) }

                                // Add full bleed divider item
                                this += OakFullBleedDividerItem(
                                    id = Objects.hash(R.layout.oak_full_bleed_divider_item, specialCategory.getIdOrNegative()).toLong()
                                )
                            }
                        }

                        // Appended after the filtered tree, so this block always sits below the
                        // matching root trees.
                        addAll(itemsFromDefaultCategoryTree)
                    }

                    // The block appears when the screen title matches, or category 210 matches by
                    // displayName, or category 213 matches by name.
                    if (navArgs.searchMatches && (title.contains(query, ignoreCase = true) ||
                                MenigaCategory.fromId(210).displayName().contains(query, ignoreCase = true) ||
                                MenigaCategory.fromId(213).getNameOrEmpty().contains(query, ignoreCase = true))
                    ) {
                        // Holds a spacer, a title header, a divider and the selectable rows; the
                        // header and divider IDs come from the title, so they are stable across
                        // rebuilds.
                        val itemsFromSearch = buildList<Group> {
                            // Spacer item
                            this += OakSpaceItem(OakSpacingSize.DOUBLE)

                            // Add root category item

                            this += OakHeaderItem(
                                itemId = Objects.hash(R.layout.oak_header_layout, title).toLong(),
                                title = title.highlightMatch(query)
                            )

                            // Add full bleed divider item
                            this += OakFullBleedDividerItem(
                                id = Objects.hash(R.layout.oak_full_bleed_divider_item, title).toLong()
                            )

                            // A title match lists both categories, 213 first and then 210;
                            // otherwise each is listed only if its own text matches. For example,
                            // a query found only in 210's display name yields just 210.
                            val menigaCategoryList = buildList<MenigaCategory> {
                                val nameCondition = title.contains(query, ignoreCase = true)

                                MenigaCategory
                                    .fromId(213)
                                    ?.apply {
                                        // 213 is tested on name here, matching the guard above.
                                        if (nameCondition || name.contains(query, ignoreCase = true)) add(this)
                                    }

                                MenigaCategory
                                    .fromId(210)
                                    ?.apply {
                                        // 210 is tested on displayName, not name, matching the
                                        // guard above.
                                        if (nameCondition || displayName().contains(query, ignoreCase = true)) add(this)
                                    }
                            }

                            // Add matching category items
                            addAll(
                                menigaCategoryList.toTreeListItems(
                                    flexBaseTreeType = navArgs.treeType,
                                    selectedCategoryId = navArgs.selectedId,
                                    query = query,
                                    onClicked = ::onCategoryClicked
                                )
                            )
                        }

                        // Appended last, so this block always follows both tree blocks.
                        addAll(itemsFromSearch)
                    }
                }
            )

            // Show no results text if no items match the search query.
            searchFeedback?.isVisible = section.itemCount == 0
        }
    }

    /**
     * Wires the search action: collapsing it closes the screen, and each text change rebuilds the
     * list.
     */
    private fun setupSearchView(menuItem: MenuItem, searchView: SearchView?) {
        menuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean = true

            // Collapsing the action view clears focus and finishes the whole activity, so leaving
            // search leaves the screen as well.
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                searchView?.clearFocus()
                activity?.finish()
                return true
            }
        })

        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to SearchView's default handling; the list already
            // follows every text change.
            override fun onQueryTextSubmit(query: String?): Boolean = false

            override fun onQueryTextChange(newText: String?): Boolean {
                // Null text becomes an empty query, which matches every name.
                searchQuery = newText.orEmpty()
                buildItems()
                return true
            }
        })
    }

    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.category_tree_menu, menu)

            val menuItem = menu.findItem(R.id.menu_search)
            val searchView = (menuItem.actionView as? SearchView)?.apply {
                queryHint = this@SearchCategoriesFragment.context?.getText(R.string.transactions_details_search_categories)
            }

            // Expands the search action as soon as the menu is created, so the screen opens
            // straight into search.
            menu.performIdentifierAction(R.id.menu_search, 0)

            setupSearchView(menuItem, searchView)

            // Restore the last search query.
            searchView?.setQuery(searchQuery, false)

            // Only an empty query is built here directly; a non-empty query restored by setQuery
            // goes through the query listener registered just above.
            if (searchQuery.isEmpty()) buildItems()
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            val handled = when (menuItem.itemId) {
                // The home button finishes the activity, the same as collapsing search.
                android.R.id.home -> {
                    activity?.finish()
                    true
                }
                else -> false
            }

            return handled
        }
    }

    /**
     * Looks up the recycler view and search feedback by ID; missingId tracks which lookup is
     * pending, so the exception names the first view not found.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        var missingId = R.id.recycler_view
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recycler_view)
        if (recyclerView != null) {
            missingId = R.id.search_feedback
            val feedback = ViewBindings.findChildViewById<OakSearchFeedback>(view, R.id.search_feedback)
            if (feedback != null) {
                searchFeedback = feedback

                // Observing with viewLifecycleOwner detaches the observer when the view is
                // destroyed, so a rebuild never runs for a destroyed view.
                viewModel.categoryTree.observe(viewLifecycleOwner, viewModelObserver)

                // Registered only while at least RESUMED; onPause removes it and onResume adds it
                // again.
                requireActivity().addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
                (activity as? AppCompatActivity)?.run {
                    // Animation trigger for toolbar color transition
                    val toolbar = findViewById<Toolbar>(R.id.appCompatToolbar)
                    // Animates the toolbar from the system-bar colour to the search background;
                    // onStop runs the opposite transition.
                    val colorTo = ContextCompat.getColor(this, R.color.cfem_background_system)
                    val colorFrom = ContextCompat.getColor(this, R.color.oak_alias_background_system_bar)
                    val colorAnimation = ValueAnimator()
                    colorAnimation.animateToolbarColor(this, toolbar, colorFrom, colorTo)
                    colorAnimation.start()

                    // Sets the action bar title from navArgs.titleRes, not from the lazy title
                    // used for search matching.
                    supportActionBar?.title = this@SearchCategoriesFragment.getString(navArgs.titleRes)
                }

                recyclerView.adapter = adapter
                return
            }
        }
        // Reached only when either view lookup returned null, with missingId still naming that
        // view.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Starts the reverse colour animation before super.onStop, while the activity and its toolbar
     * are still available.
     */
    override fun onStop() {
        (activity as? AppCompatActivity)?.run {
            val toolbar = findViewById<Toolbar>(R.id.appCompatToolbar)
            val colorTo = ContextCompat.getColor(this, R.color.oak_alias_background_system_bar)
            val colorFrom = ContextCompat.getColor(this, R.color.cfem_background_system)
            val colorAnimation = ValueAnimator()
            colorAnimation.animateToolbarColor(this, toolbar, colorFrom, colorTo)
            colorAnimation.start()
        }

        super.onStop()
    }

    override fun onResume() {
        super.onResume()

        // Adds the provider again after onPause has removed it, bound to the view lifecycle so it
        // goes away with the view.
        requireActivity().addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    override fun onPause() {
        super.onPause()

        // Removing the provider on pause takes the search menu out of the toolbar whenever the
        // fragment is not in front.
        requireActivity().removeMenuProvider(menuProvider)
    }
}
