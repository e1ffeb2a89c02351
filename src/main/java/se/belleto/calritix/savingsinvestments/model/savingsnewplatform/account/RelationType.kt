/*
 * Maps each guardianship-style relation type to the string resource that holds its display label,
 * so the shown text comes from stringRes and not from the enum name.
 */
package se.belleto.calritix.savingsinvestments.model.savingsnewplatform.account

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

enum class RelationType(
    @StringRes val stringRes: Int
) {
    GUARDIAN(R.string.disposal_relation_type_guardian),
    CARE_TAKER(R.string.disposal_relation_type_care_taker),
    OTHER_ADULT(R.string.disposal_relation_type_other_adult),
    CUSTODIAN(R.string.disposal_relation_type_custodian),
    APPOINTED_GUARDIAN(R.string.disposal_relation_type_appointed_guardian),
    APPOINTED_CUSTODIAN(R.string.disposal_relation_type_appointed_custodian),
}
