package se.belleto.calritix.lib.accessibility.scrollviewadapter

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.ManagedViewModel

/**
 * A list of groups drawn into a plain container (a LinearLayout in a scroll view) instead of a
 * RecyclerView: every change of the groups draws all rows again, in order, so screen readers read
 * them as laid out.
 */
open class ScrollViewAdapter : GroupAdapter<GroupieViewHolder>() {

    private var container: ViewGroup? = null

    init {
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = draw()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = draw()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) = draw()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = draw()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = draw()
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = draw()
        })
    }

    /** Draws the rows into [container]; [clearContainer] first removes the views it holds. */
    fun setContainer(container: ViewGroup, clearContainer: Boolean) {
        if (clearContainer) container.removeAllViews()
        this.container = container
        draw()
    }

    fun addSection(section: Group) = add(section)

    fun updateItems(items: List<Item<*>>) = update(items)

    /** Draws the rows into [layout], replacing what it showed; with [applyFullHeight] it fills its parent's height. */
    fun attachTo(layout: LinearLayout, applyFullHeight: Boolean) {
        if (applyFullHeight) {
            layout.layoutParams = layout.layoutParams?.apply { height = ViewGroup.LayoutParams.MATCH_PARENT }
        }
        setContainer(layout, true)
    }

    private fun draw() {
        val container = container ?: return
        container.removeAllViews()
        for (position in 0 until itemCount) {
            val holder = onCreateViewHolder(container, getItemViewType(position))
            onBindViewHolder(holder, position, mutableListOf())
            if (getItem(position).extras[ACCESSIBLE_AS_ONE] == true) {
                holder.itemView.isFocusable = true
                holder.itemView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            }
            container.addView(holder.itemView)
        }
    }

    companion object {
        /** Extra of an item whose row screen readers read as one element. */
        const val ACCESSIBLE_AS_ONE = "accessibleAsOne"
    }
}

/** Shows [viewModel]'s loading and error states in [fragment] (see [ManagedFragment.setUpManagedFragment]). */
fun setupManagedFragment(
    fragment: ManagedFragment,
    lifecycleOwner: LifecycleOwner,
    adapter: RecyclerView.Adapter<*>?,
    viewModel: ManagedViewModel,
    fragmentManager: FragmentManager
) = fragment.setUpManagedFragment(lifecycleOwner, adapter, viewModel, fragmentManager)

/** The same as [setupManagedFragment], for screens whose rows are drawn by a [ScrollViewAdapter]. */
fun connectScrollView(
    fragment: ManagedFragment,
    lifecycleOwner: LifecycleOwner,
    adapter: ScrollViewAdapter,
    viewModel: ManagedViewModel,
    fragmentManager: FragmentManager
) = setupManagedFragment(fragment, lifecycleOwner, adapter, viewModel, fragmentManager)

/** The same as [connectScrollView], with the screen named [route]. */
fun onListeners(
    route: ManagedFragment,
    lifecycleOwner: LifecycleOwner,
    adapter: ScrollViewAdapter,
    viewModel: ManagedViewModel,
    fragmentManager: FragmentManager
) = connectScrollView(route, lifecycleOwner, adapter, viewModel, fragmentManager)

/** The same as [connectScrollView], for this screen. */
fun ManagedFragment.bindViewModel(
    lifecycleOwner: LifecycleOwner,
    adapter: ScrollViewAdapter,
    viewModel: ManagedViewModel,
    fragmentManager: FragmentManager
) = connectScrollView(this, lifecycleOwner, adapter, viewModel, fragmentManager)

/** The same as [connectScrollView], for this screen. */
fun ManagedFragment.manageRecyclerView(
    lifecycleOwner: LifecycleOwner,
    adapter: ScrollViewAdapter,
    viewModel: ManagedViewModel,
    fragmentManager: FragmentManager
) = connectScrollView(this, lifecycleOwner, adapter, viewModel, fragmentManager)
