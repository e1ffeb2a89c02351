/*
 * Pairs each tag variant with a text appearance and a color resource. ActionCardWithTagItem
 * applies the appearance to the tag text and uses the resolved color as the tag's background tint.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf.item

import androidx.annotation.ColorRes
import androidx.annotation.StyleRes
import se.sparbankerna.calritix.R

enum class TagStyle(
    @StyleRes val tagAppearance: Int,
    @ColorRes val tagColor: Int
) {
    GREEN(
        R.style.OakT4_GREEN,
        R.color.oak_alias_feedback_success_bright
    ),
    ORANGE(
        R.style.OakT4_ORANGE,
        R.color.oak_alias_feedback_warning_low
    ),
    BLUE(
        R.style.OakT4_BLUE,
        R.color.oak_alias_feedback_info_bright
    ),
    /**
     * DEFAULT pairs the brown text style with an orange color resource.
     */
    DEFAULT(
        R.style.OakT4_Brown,
        R.color.oak_base_orange_40_tangerine
    )
}
