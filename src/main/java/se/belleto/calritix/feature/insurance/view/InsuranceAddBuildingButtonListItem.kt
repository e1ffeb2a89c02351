package se.belleto.calritix.feature.insurance.view

import android.view.View
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R

/** The button that adds another building to a home sign-up, with a question mark that tells what counts as one. */
class InsuranceAddBuildingButtonListItem(
    private val addBuildingButtonAction: () -> Unit,
    private val questionMarkAction: () -> Unit
) : Item<ViewHolder>(R.layout.list_item_insurance_add_building_button.toLong()) {

    override fun getLayout(): Int = R.layout.list_item_insurance_add_building_button

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.findViewById<View>(R.id.insurance_add_building_button).setOnClickListener { addBuildingButtonAction() }
        viewHolder.itemView.findViewById<View>(R.id.insurance_add_building_question_mark).setOnClickListener { questionMarkAction() }
    }
}
