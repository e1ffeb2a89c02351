/*
 * Hosts the RecyclerView for the corporate events list and owns the CorporateEventAdapter that
 * CorporateEventsActivity fills. initViews finds the RecyclerView, and onViewCreated then attaches
 * a linear layout manager, an item decoration and the adapter.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.corporateaction

import android.os.Bundle
import android.view.View

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.uicomponent.BelletoItemDecoration

class CorporateEventsFragment : AwesomeFragment(), CorporateEventAdapter.CorporateEventAdapterListener {

    override val fragmentTag: String get() = FRAGMENT_TAG

    @LayoutRes
    override fun getLayoutResId(): Int = R.layout.fragment_recycler_view

    private lateinit var recyclerView: RecyclerView

    /**
     * Created with the fragment rather than with its view, so the activity can set items before
     * the view exists. Those items appear once the adapter is attached in onViewCreated.
     */
    val adapter = CorporateEventAdapter(this)

    override fun initViews(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view)
    }

    /**
     * Relies on initViews having already assigned the lateinit recyclerView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup Belleto Item Decoration
        val builder = BelletoItemDecoration.Builder(view.context).apply {
            decoration.enabledViewTypes.put(0, false)
            setEnabled(1, false)
            footer = null
        }

        // Configure Recycler View
        recyclerView.run {
            layoutManager = LinearLayoutManager(view.context)
            addItemDecoration(builder.decoration)
            adapter = this@CorporateEventsFragment.adapter
        }
    }

    companion object {
        /**
         * CorporateEventsActivity finds the fragment by this tag, so the tag must stay unique and
         * unchanged.
         */
        const val FRAGMENT_TAG = "se.belleto.calritix.feature.savingsinvestments.holdingaccount.corporateaction.CorporateEventsFragment"
    }
}
