/*
 * Supplies the fixed content of a help bottom sheet: an intro paragraph, four bullet points and a
 * closing paragraph, all taken from string resources and handed to the base sheet through
 * getItems.
 */
package se.belleto.calritix.feature.insurance.activity.overview

import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Overrides only getItems; layout, showing and dismissal come from OakBottomSheet.
 * InsuranceDetailsSupplier case 2 creates this sheet with no arguments and shows it.
 */
class EmployeeDiscountBottomSheetFragment : OakBottomSheet() {

    /**
     * Built anew on each call; the order of entries is the
     * order shown in the sheet.
     */
    override fun getItems(): List<Group> =
        listOf(
            OakCopyTextItem(OakText(R.string.sni_insurance_detail_employee_discount_help_text_1)),
            OakBulletItem(OakText(R.string.sni_insurance_detail_employee_discount_help_bullet_1)),
            OakBulletItem(OakText(R.string.sni_insurance_detail_employee_discount_help_bullet_2)),
            OakBulletItem(OakText(R.string.sni_insurance_detail_employee_discount_help_bullet_3)),
            OakBulletItem(OakText(R.string.sni_insurance_detail_employee_discount_help_bullet_4)),
            OakCopyTextItem(OakText(R.string.sni_insurance_detail_employee_discount_help_text_2))
        )
}
