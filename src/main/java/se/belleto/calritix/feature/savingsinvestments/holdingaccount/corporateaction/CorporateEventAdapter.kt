/*
 * Turns a flat list of CorporateEventListItem entries into RecyclerView rows for the corporate
 * events screen. Each item's viewType picks which holder onCreateViewHolder inflates.
 * onBindViewHolder then fills that holder by matching on the item's class. It uses safe casts, so
 * a mismatched pair binds nothing rather than crashing. The owning fragment is kept so that
 * tapping an event row can start the details screen.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.corporateaction

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.setClickHandler
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.list.viewholder.ListItemArrowAlignedRibbonViewHolder
import se.belleto.calritix.list.viewholder.BelletoHeaderToolbarViewHolder
import se.belleto.calritix.list.viewholder.BelletoTextViewViewHolder
import se.belleto.calritix.ui.badge.OakBadge
import se.belleto.calritix.ui.badge.OakBadgeType
import se.belleto.calritix.uicomponent.BelletoHeaderToolbar

class CorporateEventAdapter(
    val fragment: CorporateEventsFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced as a whole by CorporateEventsActivity. Assigning it does not refresh the list, so
     * callers must call notifyDataSetChanged afterwards.
     */
    var items: ArrayList<CorporateEventListItem> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // The numbers match CorporateEventListItem.viewType as returned by getItemViewType. Any
        // value other than 0, 1 or 3 falls through to an event row, so a new item kind needs its
        // own branch here.
        return when (viewType) {
            // Header
            0 -> {
                val itemView =
                    layoutInflater.inflate(
                        R.layout.list_item_belleto_header_toolbar,
                        parent,
                        false
                    )
                // The inflated root is itself the toolbar, so the cast relies on the layout's root
                // view being a BelletoHeaderToolbar.
                BelletoHeaderToolbarViewHolder(itemView).apply {
                    toolbar = itemView as BelletoHeaderToolbar?
                }
            }
            // Sub header
            1 ->
                ListItemArrowAlignedRibbonViewHolder(
                    layoutInflater.inflate(
                        R.layout.list_section_header_with_value,
                        parent,
                        false
                    )
                )
            // Empty text
            3 ->
                BelletoTextViewViewHolder(
                    layoutInflater.inflate(
                        R.layout.list_item_single_text,
                        parent,
                        false
                    )
                )
            else ->
                CorporateEventViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                    R.layout.list_item_value_detail_arrowed,
                    parent,
                    false
                )
            ).apply {
                // Views are looked up once per holder here, so binding only has to set their
                // content.
                this.labelView = itemView.findViewById(R.id.list_item_value_detail_arrowed_label)
                this.subLabelView = itemView.findViewById(R.id.list_item_value_detail_arrowed_sub_label)
                this.valueView = itemView.findViewById(R.id.list_item_value_detail_arrowed_value)
                this.arrowView = itemView.findViewById(R.id.list_item_value_detail_arrowed_arrow)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is CorporateEventListItem.HeaderItem -> {
                val toolbar = (viewHolder as? BelletoHeaderToolbarViewHolder)

                // Both branches set the badge's visibility because holders are recycled, and a
                // header bound without a count could otherwise keep a badge from an earlier
                // header. A count of 0 is non-null and still shows the badge, as with the first
                // header when there are no new events. The historic header passes null, which
                // hides it.
                item.badgeCount?.let { count ->
                    toolbar?.toolbar?.let { view ->
                        val badge = view.findViewById<OakBadge>(R.id.belleto_header_toolbar_badge)
                        badge.setBadgeType(OakBadgeType.NORMAL)
                        badge.setValue(count)
                        badge.visibility = View.VISIBLE
                    }
                } ?: run {
                    toolbar?.toolbar?.badgeVisibility = View.GONE
                }

                toolbar?.toolbar?.setText(item.titleResId)
            }
            is CorporateEventListItem.SubHeaderItem -> {
                (viewHolder as? ListItemArrowAlignedRibbonViewHolder).run {
                    this?.labelView?.setText(item.leftTextResId)
                    this?.valueView?.setText(item.rightTextResId)
                }
            }
            is CorporateEventListItem.CorporateEventItem -> {
                (viewHolder as? CorporateEventViewHolder).run {
                    this?.labelView?.text = item.event.name.orEmpty()
                    this?.subLabelView?.text = item.event.subtitle.orEmpty()

                    // New events show their deadline and all others their record date, so the
                    // right-hand column holds a different kind of date in different sections.
                    val date = if (item.event.isNew) {
                        DateTimeUtil.parseDate(item.event.deadline, null)
                    } else {
                        DateTimeUtil.parseDate(item.event.recordDate, null)
                    }
                    this?.valueView?.text = DateTimeUtil.format(DateTimeUtil.ShortDate.DATE, date, "")
                    // The arrow is hidden on every event row, but the whole row stays tappable.
                    this?.arrowView?.isVisible = false

                    // requireContext is evaluated when the tap happens and throws if the fragment
                    // is no longer attached at that moment.
                    this?.itemView?.setClickHandler {
                        fragment.startActivity(
                            CorporateActionDetailsActivity.newIntent(fragment.requireContext(), item.event)
                        )
                    }
                }
            }
            is CorporateEventListItem.EmptyItem -> {
                (viewHolder as? BelletoTextViewViewHolder).run {
                    this?.textView?.setText(item.textResId)
                }
            }
        }
    }

    /**
     * Declares no members. CorporateEventsFragment implements it, and the adapter never calls
     * through it.
     */
    interface CorporateEventAdapterListener
}
