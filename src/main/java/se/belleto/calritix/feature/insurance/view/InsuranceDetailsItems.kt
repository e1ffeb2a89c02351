package se.belleto.calritix.feature.insurance.view

import android.view.View
import android.widget.TextView
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.service.InsuranceDetailsResponse
import se.belleto.calritix.lib.insurance.model.TextDef
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.bullet.OakBulletList
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The header of an insurance's details: its name, number and contract period. A tap calls [onClick] (the
 * details then load the next payment, where the bank links it).
 */
class DetailHeaderListItem(
    private val response: InsuranceDetailsResponse?,
    private val onClick: () -> Unit
) : Item<GroupieViewHolder>(Objects.hash(R.layout.list_item_insurances_detail_header, response?.headerPrimary).toLong()) {

    override fun getLayout(): Int = R.layout.list_item_insurances_detail_header

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val view = viewHolder.itemView
        val context = view.context
        val agreement = response?.agreement
        view.findViewById<TextView>(R.id.insurance_title).text = response?.headerPrimary
        view.findViewById<TextView>(R.id.insurance_number).apply {
            text = agreement?.insuranceNumber()?.let { context.getString(R.string.sni_insurance_detail_header_number, it) }
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<TextView>(R.id.insurance_period).apply {
            val period = agreement?.premiumPeriod
            text = if (period?.startDate() != null && period.endDate() != null) {
                context.getString(R.string.sni_insurance_detail_header_period, period.startDate(), period.endDate())
            } else null
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<View>(R.id.list_item_insurances_detail_item_header).setOnClickListener { onClick() }
    }
}

/** A row of what an insurance covers: the kind of damage with its amount, and the deductible (as the bank words it) under it. */
internal fun createCoverageItem(type: String?, amount: String?, deductible: String?, onClick: () -> Unit): OakListItem =
    OakListItem(
        firstLineConfig = TextConfig(OakText(type)),
        secondLineConfig = deductible?.let { TextConfig(OakText(it)) },
        rightValueConfig = amount?.let { ValueConfig(OakText(it)) },
        onItemClick = onClick
    )

/** The head of a coverage's page: the coverage with its value and subtitle, each with what a screen reader says. */
internal fun createCoverageItem(title: String?, value: TextDef, subtitle: TextDef, onClick: (() -> Unit)?): OakListItem =
    OakListItem(
        firstLineConfig = TextConfig(OakText(title)),
        secondLineConfig = subtitle.text.takeIf { it.isNotEmpty() }?.let { TextConfig(OakText(it), OakText(subtitle.contentDescription)) },
        rightValueConfig = value.text.takeIf { it.isNotEmpty() }?.let { ValueConfig(OakText(it), OakText(value.contentDescription)) },
        onItemClick = onClick
    )

/** A list of bullet points, as the coverage page and the quotes show them. */
class InsurancesOakBulletListItem(private val bullets: List<OakBulletConfig>) :
    Item<GroupieViewHolder>(Objects.hash(R.layout.list_item_insurances_bullet_list, bullets).toLong()) {

    override fun getLayout(): Int = R.layout.list_item_insurances_bullet_list

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.findViewById<OakBulletList>(R.id.insurances_bullet_list).setBulletList(bullets)
    }
}
