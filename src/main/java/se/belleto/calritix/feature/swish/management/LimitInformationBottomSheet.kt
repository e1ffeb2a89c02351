/*
 * A bottom sheet that explains Swish amount limits, with its content picked by a BottomSheetType
 * name stored in its arguments. getItems reads that name, turns it into an enum constant and
 * returns a fixed list of header, body, bullet and spacing items built from string resources. No
 * arguments, or no stored name, gives an empty sheet. A string that names no constant makes
 * valueOf throw IllegalArgumentException.
 */
package se.belleto.calritix.feature.swish.management

import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.swish.management.viewmodel.BottomSheetType
import se.belleto.calritix.feature.swish.management.viewmodel.BottomSheetType.DAILY
import se.belleto.calritix.feature.swish.management.viewmodel.BottomSheetType.THIRTY_DAYS_YOUTH
import se.belleto.calritix.feature.swish.management.viewmodel.BottomSheetType.WEEKLY
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/**
 * All content is static text, so each call to getItems rebuilds a fresh list from the same
 * resources.
 */
class LimitInformationBottomSheet : OakBottomSheet() {
    override fun getItems(): List<Item<*>> {
        // The elvis return leaves getItems with an empty list before valueOf runs. Because the
        // when is used as a value, it must cover every BottomSheetType constant, so adding a
        // constant forces a new branch here.
        return when (BottomSheetType.valueOf(arguments?.getString(ARG_TYPE) ?: return emptyList())) {
            // The daily sheet has a title, an intro and three numbered bullets. The bullets carry
            // bulletNumber 1, 2 and 3, and all share maxSteps = 3, matching their count. After
            // them come two header-and-text pairs, the second about temporary limits.
            DAILY -> listOf(
                OakHeaderItem(
                    title = OakText(R.string.ptr_manage_swish_amount_limits_title),
                ),
                OakCopyTextItem(
                    body = OakText(R.string.ptr_swish_daily_limit_info_1_text)
                ),
                OakBodyHeaderItem(
                    text = OakText(R.string.ptr_swish_daily_limit_info_1_body_header)
                ),
                OakBulletItem(
                    bulletConfig = OakBulletConfig(
                        text = OakText(R.string.ptr_swish_daily_limit_bullet_1),
                        bulletNumber = 1,
                        maxSteps = 3,
                    )
                ),
                OakBulletItem(
                    bulletConfig = OakBulletConfig(
                        text = OakText(R.string.ptr_swish_daily_limit_bullet_2),
                        bulletNumber = 2,
                        maxSteps = 3
                    )
                ),
                OakBulletItem(
                    bulletConfig = OakBulletConfig(
                        text = OakText(R.string.ptr_swish_daily_limit_bullet_3),
                        bulletNumber = 3,
                        maxSteps = 3
                    )
                ),
                OakBodyHeaderItem(
                    text = OakText(R.string.ptr_swish_daily_limit_info_2_body_header)
                ),
                OakCopyTextItem(
                    body = OakText(R.string.ptr_swish_daily_limit_info_2_body_text)
                ),
                OakBodyHeaderItem(
                    text = OakText(R.string.ptr_manage_swish_temporary_limit_header)
                ),
                OakCopyTextItem(
                    body = OakText(R.string.ptr_swish_daily_limit_info_3_body_text)
                )
            )
            // The weekly sheet has three header-and-text pairs: the rolling 7-day limit, temporary
            // limits and numbers the limit applies to. It is the only branch that ends with a QUAD
            // spacer.
            WEEKLY -> listOf(
                OakHeaderItem(
                    title = OakText(R.string.swish_amount_limits_for_swish),
                ),
                OakBodyHeaderItem(
                    text = OakText(R.string.swish_amount_limit_per_rolling_7_days_header),
                ),
                OakCopyTextItem(
                    body = OakText(R.string.swish_amount_limit_per_rolling_7_days_text),
                ),
                OakBodyHeaderItem(
                    text = OakText(R.string.ptr_swish_temporary_limit_page_title),
                ),
                OakCopyTextItem(
                    body = OakText(R.string.swish_temporary_amount_limit_text),
                ),
                OakBodyHeaderItem(
                    text = OakText(R.string.swish_applies_to_all_connected_numbers_title),
                ),
                OakCopyTextItem(
                    body = OakText(R.string.swish_applies_to_all_connected_numbers_text),
                ),
                OakSpaceItem(spacingSize = OakSpacingSize.QUAD)
            )
            // The youth 30-day sheet has only two header-and-text pairs, with no bullets and no
            // trailing spacer.
            THIRTY_DAYS_YOUTH -> listOf(
                OakHeaderItem(
                    title = OakText(R.string.swish_amount_limits_for_swish),
                ),
                OakBodyHeaderItem(
                    text = OakText(R.string.ptr_swish_30_day_limit_body_header_1),
                ),
                OakCopyTextItem(
                    body = OakText(R.string.ptr_swish_30_day_limit_body_text_1),
                ),
                OakBodyHeaderItem(
                    text = OakText(R.string.ptr_swish_30_day_limit_body_header_2),
                ),
                OakCopyTextItem(
                    body = OakText(R.string.ptr_swish_30_day_limit_body_text_2),
                ),
            )
        }
    }

    companion object {
        /**
         * The argument key under which the BottomSheetType name is stored. Because it is private,
         * only code inside this class can refer to it.
         */
        private const val ARG_TYPE = "ARG_TYPE"
    }
}
