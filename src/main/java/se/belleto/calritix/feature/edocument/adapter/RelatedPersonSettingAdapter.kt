/*
 * Fills one list row for each related person, showing a guardian icon or a child icon and the
 * person's name. The row's view binding is stored in the view's tag, so a recycled row is bound
 * again without being inflated a second time.
 */
package se.belleto.calritix.feature.edocument.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.edocument.databinding.ListItemRelatedPersonSettingBinding
import se.belleto.calritix.feature.edocument.model.RelatedPerson
import se.belleto.calritix.feature.edocument.model.RelationType
import se.belleto.calritix.list.adapter.GenericAdapter

/**
 * Related person setting adapter.
 */
class RelatedPersonSettingAdapter(itemList: List<RelatedPerson>) : GenericAdapter<RelatedPerson>(itemList) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val viewHolder: ListItemRelatedPersonSettingBinding

        // A null convertView means there is no row to recycle, so a new one is inflated and bound.
        // Otherwise the binding is read back from the tag that was set when that row was first
        // created.
        if (convertView == null) {
            val inflater = LayoutInflater.from(parent.context)
            view = inflater.inflate(R.layout.list_item_related_person_setting, null)
            viewHolder = ListItemRelatedPersonSettingBinding.bind(view)
            // Storing the binding in the tag is what lets the else branch cast it back later. Any
            // other object in the tag would make that cast fail.
            view.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ListItemRelatedPersonSettingBinding
        }

        val person = itemList[position]

        // Only RelationType.GUARDIAN gets the adult icon. Every other relation type, including any
        // added later, gets the child icon.
        val iconId = if (person.relationType == RelationType.GUARDIAN) R.drawable.oak_ic_circle_user_adult else R.drawable.oak_ic_user_child
        viewHolder.listItemRelatedPersonSettingIconPerson.setImageResource(iconId)
        // A null name is shown as an empty title, so text from a recycled row is never left
        // behind.
        viewHolder.listItemRelatedPersonSettingTitle.text = person.name ?: ""

        // The view is not null here, because both branches assign it or use convertView.
        return view!!
    }
}
