/*
 * Shows a scrolling list of title/body entries read from a string-array resource whose id arrives
 * as a fragment argument, and keeps that list across state saves. onViewCreated builds the list
 * once, either from the saved bundle or by pairing up the resource's entries. It hands the list to
 * an inline RecyclerView adapter that binds each entry to a ListItemAccordionBodyViewHolder.
 * onSaveInstanceState writes the same list back, and onResume reports a page view each time the
 * screen comes to the front.
 */
package se.belleto.calritix.feature.insurance

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.feature.insurance.analytics.InsuranceAnalyticsStep
import se.belleto.calritix.feature.insurance.model.InfoAdapterItem
import se.belleto.calritix.feature.insurance.view.ListItemAccordionBodyViewHolder
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityFocusHandler
import se.belleto.calritix.lib.awesomeui.databinding.FragmentRecyclerViewBinding

class InsuranceInformationFragment : AwesomeFragment() {

    init {
        // Created only for its effect on this fragment; the instance is not kept.
        InitialAccessibilityFocusHandler(this)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_recycler_view

    override fun usesNavigationBar() = false

    override fun getScreenName(): String {
        // The screen name is the fully qualified class name, so moving or renaming the class
        // changes the reported name.
        return InsuranceInformationFragment::class.java.name
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from another screen counts as a new page view.
        InsuranceAnalyticsStep.PageInsuranceInformation("insurance", "information").track()
    }

    /**
     * Assigned only in onViewCreated, so it stays unset when the fragment finishes early for a
     * missing resource id.
     */
    lateinit var info: ArrayList<InfoAdapterItem>

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The check keeps a save that comes before onViewCreated, or after the early finish, from
        // reading the unset list.
        if (::info.isInitialized) {
            outState.putParcelableArrayList(SAVED_LIST_STATE_KEY, info)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewCreated = true

        val views = FragmentRecyclerViewBinding.bind(view.findViewById(R.id.recycler_view))
        val recyclerView = views.recyclerView

        // A missing argument and an explicit 0 both end up as 0, which finishes the hosting
        // activity instead of showing an empty list.
        val dataResource = arguments?.getInt(ARGUMENT_DATA_RESOURCE) ?: 0
        if (dataResource == 0) {
            getAwesomeActivity()?.finish()
            return
        }

        // Saved state takes priority over the resource. A bundle without a list under the key
        // (saved before any view was created) reloads the resource.
        info = savedInstanceState?.let {
            // API 33 and later use the typed overload and older levels the untyped one. When no
            // list is found, the resource's entries are read in pairs: entries 0 and 1 become the
            // first item's title and body, and entries 2 and 3 the second, so a 4-entry array
            // gives 2 items. An odd count leaves a lone final entry that the two-part
            // destructuring cannot unpack.
            if (Build.VERSION.SDK_INT >= 33) {
                it.getParcelableArrayList(
                    SAVED_LIST_STATE_KEY,
                    InfoAdapterItem::class.java
                )
            } else {
                it.getParcelableArrayList(SAVED_LIST_STATE_KEY)
            }
        } ?: ArrayList(
            resources.getTextArray(dataResource)
                .toList()
                .chunked(2)
                .map { (title, body) ->
                    InfoAdapterItem(title, body, false)
                }
        )

        recyclerView.layoutManager = LinearLayoutManager(view.context)
        recyclerView.adapter = object : RecyclerView.Adapter<ListItemAccordionBodyViewHolder>() {
            // Reads the info field on each call rather than a copy taken when the adapter was
            // built.
            override fun getItemCount(): Int = info.size

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): ListItemAccordionBodyViewHolder {
                val itemView = LayoutInflater.from(parent.context).inflate(
                    R.layout.list_item_sub_header_toolbar_accordion_and_body,
                    parent,
                    false
                )
                return ListItemAccordionBodyViewHolder(itemView)
            }

            override fun onBindViewHolder(
                view: ListItemAccordionBodyViewHolder,
                position: Int
            ) {
                // Each row binds the entry stored at that index of info.
                view.bind(info[position])
            }
        }
    }

    companion object {
        /**
         * Key under which the caller passes the string-array resource id.
         */
        const val ARGUMENT_DATA_RESOURCE = "argumentDataResource"
        /**
         * Bundle key for the list in saved state, read back in onViewCreated.
         */
        const val SAVED_LIST_STATE_KEY = "savedListState"
    }
}
