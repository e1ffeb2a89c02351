/*
 * Shows the e-document inbox: a list of documents built from an activity-scoped view model, with
 * filter chips for document type and date, a search box, a sort label, a related-person picker and
 * paging when scrolled to the bottom. onResume starts the first load when the view model has no
 * documents, search keys or filters yet. onViewCreated wires the listeners and LiveData observers,
 * which only toggle views and swap the list content. Filter changes go through reloadDocuments,
 * which restarts at page 0. Switching person resets every filter with suppressReload set, so only
 * one reload runs at the end.
 */
package se.belleto.calritix.feature.edocument

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuProvider
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.analytics.AnalyticsPageNameStore
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.edocument.analytics.v2.EDocumentsPageNames
import se.belleto.calritix.feature.edocument.databinding.FragmentEdocumentInboxBinding
import se.belleto.calritix.feature.edocument.model.RelatedPerson
import se.belleto.calritix.feature.edocument.model.RelationType
import se.belleto.calritix.feature.edocument.service.EDocument
import se.belleto.calritix.feature.edocument.service.EDocumentSearchKeyName
import se.belleto.calritix.feature.edocument.viewmodel.EDocumentViewModel
import se.belleto.calritix.lib.storages.general.preferences.EDocumentDataConfig
import se.belleto.calritix.recommendations.extensions.registerNbaLauncher
import se.belleto.calritix.recommendations.ui.extensions.setUpNbaXmlObservers
import se.belleto.calritix.recommendations.viewmodel.NbaViewModel
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakMessageItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

class EDocumentInboxFragment : AwesomeFragment() {

    /**
     * Set in onViewCreated and cleared in onDestroyView; observers and resets reach it through
     * this.binding?, so calls made while no view exists change nothing.
     */
    private var binding: FragmentEdocumentInboxBinding? = null

    /**
     * Activity-scoped, so documents, filters and the selected person outlive this fragment's view
     * and are shared with other fragments of the same activity that use activityViewModels.
     */
    val eDocumentViewModel: EDocumentViewModel by activityViewModels()
    private val nbaViewModel: NbaViewModel by viewModels()
    private val navArgs: EDocumentInboxFragmentArgs by navArgs()

    /**
     * Holds a single inner Section of document items that is replaced whole on each documents
     * emission.
     */
    private val contentSection = Section()
    /**
     * Replaced by a fresh adapter every time the view is created; the initial instance is never
     * attached to a RecyclerView.
     */
    private var adapter = GroupAdapter<GroupieViewHolder>()

    private lateinit var searchCategory: EDocumentSearchKeyName

    /**
     * True only while onRelatedPersonSelected resets filters, so that resetDocumentTypeFilter
     * skips its own reload and a single reload runs afterwards.
     */
    private var suppressReload = false

    /**
     * When the launched recommendation flow returns a result, the view model reloads its data.
     */
    private val resultLauncher = registerNbaLauncher {
        eDocumentViewModel.reloadData()
    }

    /**
     * Emptied by both resetDocumentTypeFilter and resetDateFilter, but only when their chip
     * exists.
     */
    val selectedFilters: MutableList<EDocumentSearchKeyName> = mutableListOf()

    /**
     * Kept as one property so the same lambda is handed to the picker sheet and called again by
     * the relatedPersons observer.
     */
    private val personSelectedListener: (RelatedPerson?) -> Unit = { onRelatedPersonSelected(it) }

    override fun getLayoutResId(): Int = R.layout.fragment_edocument_inbox

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // getString needs the fragment attached to a context, so this is built here and not in a
        // property initializer.
        searchCategory = EDocumentSearchKeyName(getString(R.string.edocument_inbox_search_category))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()

        val session = sessionStore.session
        // Loading starts only for a logged-in session; the recommendation event below is sent on
        // every resume regardless.
        if (session.isLoggedIn) {
            with(eDocumentViewModel) {
                // Do we have any data, if not are we allowed to?
                if ((documents.value == null || searchKeyNames.value == null || filters.value == null) && session.customerType != CustomerType.YOUTH) {

                    // Set search key storage based on nav arguments
                    navArgs.searchKeyName?.let {
                        // The navigation argument preselects a document-type key only on this
                        // first load, before any data exists.
                        eDocumentViewModel.searchKey = EDocumentSearchKeyName("", it)
                    }

                    // Start loading
                    page = 0
                    // Cleared so a loading flag left over from earlier cannot block the scroll
                    // listener's paging.
                    isLoading = false
                    loadSearchKeys()
                    // load(false) restarts from page 0, the same call reloadDocuments makes,
                    // unlike the load(true) the scroll listener uses for the next page.
                    load(false)
                    reloadData()
                }
            }
        }

        nbaViewModel.sendEvent("DOCUMENTS_OVERVIEW")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner with RESUMED, so the settings item is shown only while
        // resumed and is removed when the view is destroyed.
        requireActivity().addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(R.menu.document_settings_menu, menu)
                }

                // With no related persons the settings screen opens directly for the selected
                // person; otherwise a dialog asks which person first. Either way the click is
                // consumed.
                override fun onMenuItemSelected(menuItem: MenuItem): Boolean = if (menuItem.itemId == R.id.document_settings) {
                    val persons = eDocumentViewModel.relatedPersons.value?.toList()

                    if (persons.isNullOrEmpty()) {
                        navigate(EDocumentInboxFragmentDirections.toDocumentSettingsFragment(eDocumentViewModel.selectedPerson))
                        true
                    } else {
                        RelatedPersonSettingDialogFragment().show(
                            parentFragmentManager,
                            RelatedPersonSettingDialogFragment::class.qualifiedName
                        )
                        true
                    }
                } else false
            },
            viewLifecycleOwner,
            Lifecycle.State.RESUMED,
        )

        // Binds to the view already inflated from getLayoutResId.
        val binding = FragmentEdocumentInboxBinding.bind(view)
        this.binding = binding

        navigationHandlerActivity?.supportActionBar?.hide()
        navigationHandlerActivity?.setToolbarTitle(R.string.edocument_inbox_title)

        // Setup scrollable content
        val adapter = GroupAdapter<GroupieViewHolder>()
        adapter.add(contentSection)
        val recyclerView = binding.recyclerView
        val builder = OakItemDecoration.Builder(recyclerView.context)
        // Spacing items get no decoration.
        builder.addIgnoreItemViewType(R.layout.oak_space_item)
        recyclerView.addItemDecoration(builder.decoration)

        this.adapter = adapter
        binding.recyclerView.adapter = this.adapter

        // Load more documents when scrolled to the bottom
        binding.scrollView.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v: NestedScrollView, _: Int, _: Int, _: Int, _: Int ->
                if (!v.canScrollVertically(1) && !eDocumentViewModel.isLoading) {
                    // canScrollVertically(1) is false once the bottom is reached; the isLoading
                    // check stops repeated scroll events from requesting the same page twice.
                    eDocumentViewModel.load(true)
                }
            }
        )

        // The type chip opens the document types; its close icon clears the type.
        binding.documentTypeChip.setOnClickListener { navigate(EDocumentInboxFragmentDirections.toTypeOfDocumentFragment()) }
        binding.documentTypeChip.setOnCloseIconClickListener { resetDocumentTypeFilter() }
        // The person picker (shown where the customer reads related persons' documents) chooses whose documents.
        binding.picker.setOnClickListener {
            // The sheet gets the current persons, the current selection and
            // personSelectedListener, which applies the choice.
            EDocumentPickerBottomSheetDialogFragment(
                eDocumentViewModel.relatedPersons.value.orEmpty(), eDocumentViewModel.selectedPerson, personSelectedListener
            ).show(childFragmentManager, EDocumentPickerBottomSheetDialogFragment::class.qualifiedName)
        }
        // The date chip opens the date filter; its close icon clears the dates.
        binding.dateChip.setOnClickListener { navigate(EDocumentInboxFragmentDirections.toSelectDateFragment()) }
        // resetDateFilter only resets the chip, so this listener clears the view model's span and
        // reloads on its own.
        binding.dateChip.setOnCloseIconClickListener {
            resetDateFilter()
            eDocumentViewModel.dateSpanLiveData.value = null
            reloadDocuments()
        }

        // Search listener
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Only a submitted query reloads; onQueryTextChange returns false, so typing alone
                // filters nothing. A null query becomes an empty string.
                eDocumentViewModel.searchText = query.orEmpty()
                reloadDocuments()
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean = false
        })

        // Restore sortKey related stuff from stored
        eDocumentViewModel.sortKeyValue =
            EDocumentDataConfig.EDocumentDataStored.sortType ?: EDocumentDataConfig.EDocumentDataStored.defaultValue

        // Observe
        eDocumentViewModel.documents.observe(viewLifecycleOwner) { documents ->
            contentSection.update(listOf(createDocumentItems(documents.orEmpty())))
        }
        // Calling the listener with the current selection refreshes the info banners; because the
        // ids match, it causes no reset or reload.
        eDocumentViewModel.relatedPersons.observe(viewLifecycleOwner) { persons ->
            this.binding?.picker?.visibility = if (persons.isNullOrEmpty()) View.GONE else View.VISIBLE
            personSelectedListener(eDocumentViewModel.selectedPerson)
        }
        // The type chip is hidden while there are no filters to choose from.
        eDocumentViewModel.filters.observe(viewLifecycleOwner) { filterList ->
            this.binding?.documentTypeChip?.visibility = if (filterList.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        // Shows the name of the search key whose key equals sortKeyValue; with no match the label
        // keeps its previous text.
        eDocumentViewModel.searchKeyNames.observe(viewLifecycleOwner) { sortKeys ->
            sortKeys?.firstOrNull { it.key == eDocumentViewModel.sortKeyValue }?.let {
                this.binding?.sortFilterToolbar?.setSortText(it.name)
            }
        }
        eDocumentViewModel.dateSpanLiveData.observe(viewLifecycleOwner) { span ->
            this.binding?.dateChip?.apply {
                isChecked = span != null
                isCloseIconVisible = span != null
            }
        }
        // searchFeedback is shown whenever the view model reports an error.
        eDocumentViewModel.errorLiveData.observe(viewLifecycleOwner) { error ->
            this.binding?.searchFeedback?.visibility = if (error != null) View.VISIBLE else View.GONE
        }
        // onRelatedPersonSelected also sets this card's visibility; whichever runs last decides.
        eDocumentViewModel.cardLiveData.observe(viewLifecycleOwner) { card ->
            this.binding?.eSigningCard?.visibility = if (card != null) View.VISIBLE else View.GONE
        }
        // A null key unchecks the chip but keeps its text; resetDocumentTypeFilter restores the
        // default title.
        eDocumentViewModel.searchKeyLiveData.observe(viewLifecycleOwner) { key ->
            this.binding?.documentTypeChip?.apply {
                isChecked = key != null
                isCloseIconVisible = key != null
                if (key != null) {
                    text = key.name
                }
            }
        }

        // Recommendations render into the "TOP" slot; the page name comes from the v2 page names
        // when the analytics flag is on, otherwise from the class name.
        setUpNbaXmlObservers(
            mapOf(
                "TOP" to binding.layout,
            ),
            nbaViewModel,
            resultLauncher,
            when {
                featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1") ->
                    EDocumentsPageNames.Overview.pageName

                else -> AnalyticsPageNameStore.formatPageName(EDocumentInboxFragment::class.java, "")
            },
            binding.root,
        )

        // Register result listener
        setFragmentResultListener(EDocumentSelectDateFragment.REQUEST_KEY) { _, result ->
            this.binding?.dateChip?.apply {
                // The chip is checked here before setDateSpan updates the view model, and the list
                // restarts at page 0.
                isChecked = true
                isCloseIconVisible = true
            }
            eDocumentViewModel.setDateSpan(result)
            reloadDocuments()
        }

        // Analytics
        AdobeTracker.track(AdobePage(EDocumentsPageNames.Overview.pageName))
        // Insets go to the scroll view, which holds the list.
        binding.scrollView.applyWindowInsets()
    }

    /**
     * Resets the type chip to its default title, clears the view model's search key and, unless
     * suppressReload is set, restarts the list. selectedFilters is cleared only when the chip
     * exists.
     */
    fun resetDocumentTypeFilter() {

        binding?.documentTypeChip?.apply {
            text = getString(R.string.edocument_inbox_document_type_chip_title)
            isChecked = false
            isCloseIconVisible = false

            selectedFilters.clear()
        }

        // Clear search on document type
        eDocumentViewModel.apply {
            searchKey = null
            searchKeyLiveData.value = null
        }

        if (!suppressReload) {
            reloadDocuments()
        }
    }

    /**
     * Resets only the date chip and selectedFilters; it neither clears the view model's date span
     * nor reloads, so each caller does both.
     */
    fun resetDateFilter() {

        binding?.dateChip?.apply {
            isChecked = false
            isCloseIconVisible = false
            text = getString(R.string.generic_date)

            selectedFilters.clear()
        }
    }

    /**
     * Maps each document to one message item: title, type and heading on three lines, creation
     * date, and unread or read styling. The item id comes from the document's hashCode, and a
     * click opens the details.
     */
    fun createDocumentItems(list: List<EDocument>): Section = Section(null, list.map { document ->
        OakMessageItem(
            firstLineConfig = OakMessageItem.TextConfig(text = OakText(document.title)),
            secondLineConfig = OakMessageItem.TextConfig(text = OakText(document.type)),
            thirdLineConfig = OakMessageItem.TextConfig(text = OakText(document.heading)),
            dateConfig = OakTextConfig(OakText(document.creationDate), null),
            type = if (document.isUnread) OakMessageItem.Type.UNREAD else OakMessageItem.Type.READ,
            itemId = document.hashCode().toLong(),
            onClickListener = {
                openDocumentDetails(document)
            },
        )
    })

    /**
     * A null person stands for the customer's own documents. Example: person null and one minor
     * with unreadDocuments 2 gives relationType null, which is not MINOR, so unreadMinorsInfo
     * shows; selecting that minor hides it. comingOfAgeInfo needs a selected person and a minor
     * with comingOfAge true.
     */
    fun onRelatedPersonSelected(person: RelatedPerson?) {
        // Coming-of-age info is shown when any minor has come of age
        binding?.comingOfAgeInfo?.visibility =
            if (person != null && eDocumentViewModel.relatedPersons.value.orEmpty()
                    .any { it.relationType == RelationType.MINOR && it.comingOfAge == true }
            ) View.VISIBLE else View.GONE

        // Unread minors info is shown for a non-minor when any minor has unread documents
        binding?.unreadMinorsInfo?.visibility =
            if (person?.relationType != RelationType.MINOR && eDocumentViewModel.relatedPersons.value.orEmpty()
                    .any { it.relationType == RelationType.MINOR && (it.unreadDocuments ?: 0) > 0 }
            ) View.VISIBLE else View.GONE

        // The e-signing card needs a selected person who is not a minor and showESigning on.
        binding?.eSigningCard?.visibility =
            if (person != null && person.relationType != RelationType.MINOR && eDocumentViewModel.showESigning) View.VISIBLE else View.GONE

        // The label is the person's name; none while the customer's own documents are listed.
        binding?.picker?.setLabelText(person?.toString().orEmpty())

        // Only a change of id resets the screen: null to null, or the same id coming back from the
        // relatedPersons observer, leaves the filters alone.
        if (eDocumentViewModel.selectedPerson?.id != person?.id) {
            eDocumentViewModel.selectedPerson = person
            // Set before the resets so resetDocumentTypeFilter does not reload with half-cleared
            // filters.
            suppressReload = true
            resetDateFilter()
            // resetDateFilter leaves the span in place, so it is cleared here.
            eDocumentViewModel.dateSpanLiveData.value = null
            resetDocumentTypeFilter()
            // setQuery with submit false does not trigger onQueryTextSubmit, so searchText is
            // cleared separately.
            binding?.searchView?.setQuery("", false)
            eDocumentViewModel.searchText = ""

            // Restore the default sort key for the newly selected person
            val viewModel = eDocumentViewModel
            val defaultSortKey = EDocumentDataConfig.EDocumentDataStored.defaultValue
            // Switches back to the stored default sort key and persists it as sortType, so the
            // sort choice does not carry over from the previous person. Nothing changes while
            // searchKeyNames is still null or has no entry for the default key.
            val sortKey = viewModel.searchKeyNames.value?.firstOrNull { it.key == defaultSortKey }?.also {
                viewModel.sortKey = it
                viewModel.sortKeyValue = it.key ?: ""
            }
            if (sortKey != null) {
                binding?.sortFilterToolbar?.setSortText(sortKey.name)
                EDocumentDataConfig.EDocumentDataStored.sortType = sortKey.key ?: ""
            }
            // Cleared before the reloads so later type-chip resets reload again.
            suppressReload = false
            // Both calls run once, after all filters and the sort key are reset.
            eDocumentViewModel.reloadData()
            reloadDocuments()
        }
    }

    fun openDocumentDetails(document: EDocument) {
        val related = eDocumentViewModel.selectedPerson
        // The details screen learns whether the documents belong to a minor; with no selected
        // person the flag is false.
        navigate(EDocumentInboxFragmentDirections.toDetailsFragment(document, related?.relationType == RelationType.MINOR))
    }

    /**
     * Every filter or search change goes through here: page 0 and load(false) replace the list
     * instead of appending a page.
     */
    fun reloadDocuments() {
        with(eDocumentViewModel) {
            page = 0
            load(false)
        }
    }

    /**
     * Shows the first itemCount documents under a header taken from the first document's type,
     * followed by a show-more button. Example: 10 documents with itemCount 3 show 3 items and the
     * button; tapping it shows all 10 under the same header without the button. An empty list
     * gives a header with a null title.
     */
    private fun addDocumentSection(originalList: ArrayList<EDocument>, itemCount: Int, section: Section) {

        val subList = originalList.take(itemCount)

        val sectionTitle = subList.firstOrNull()?.type

        val documentItems = createDocumentItems(subList)

        val showMoreItem = OakButtonItem(
            Button.TEXT,
            OakText(R.string.edocument_inbox_sorting_show_more),
            {
                // The header reuses sectionTitle from the shortened list, so it stays the same
                // after expanding.
                section.update(
                    listOf<Group>(
                        OakHeaderItem(OakText(sectionTitle)),
                        createDocumentItems(originalList),
                    ),
                    true,
                )
            },
        )

        section.update(
            listOf<Group>(
                OakHeaderItem(OakText(sectionTitle)),
                documentItems,
                showMoreItem
            ),
            true,
        )
    }
}
