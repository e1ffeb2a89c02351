package se.belleto.calritix.feature.insurance.activity.overview

import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Bottom sheet explaining the employee discount: one intro paragraph, four bullets, then a closing
 * paragraph.
 */
class EmployeeDiscountBottomSheetFragment : OakBottomSheet() {

    /**
     * A getter, so a new list and new items are built on each read; the order of entries is the
     * order shown in the sheet.
     */
    override val items: List<Item<*>>
        get() = listOf(
            OakCopyTextItem(OakText(R.string.sni_insurance_detail_employee_discount_help_text_1)),
            OakBulletItem(OakText(R.string.sni_insurance_detail_employee_discount_help_bullet_1)),
            OakBulletItem(OakText(R.string.sni_insurance_detail_employee_discount_help_bullet_2)),
            OakBulletItem(OakText(R.string.sni_insurance_detail_employee_discount_help_bullet_3)),
            OakBulletItem(OakText(R.string.sni_insurance_detail_employee_discount_help_bullet_4)),
            OakCopyTextItem(OakText(R.string.sni_insurance_detail_employee_discount_help_text_2))
        )
}
