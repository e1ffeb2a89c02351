/*
 * Shows a bottom sheet with a card's number and expiry date, both read from the fragment arguments
 * that newInstance stores in a bundle. getItems builds a title row followed by two label/value
 * rows. The expiry string is parsed with a year-and-month pattern and rendered again in a
 * month-and-year form with a dash separator. The fragment should be created through newInstance so
 * that getItems finds both arguments.
 */
package se.belleto.calritix.cards.info

import androidx.core.os.bundleOf
import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.utils.OakText

class CardDetailsFragment : OakBottomSheet() {

    /**
     * The arguments are read again on every call, so the rows always show the values currently
     * stored in the bundle.
     */
    override fun getItems(): List<Group> = buildList {
            add(OakPageTitleItem(OakText(R.string.cards_information)))

            add(OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.cards_number)),
                rightValueConfig = MaxValueConfig(OakText(arguments?.getString(FRAGMENT_ARG_CARD_NUMBER)))
            ))

            // The same expiry argument is read twice: once as the input to parse and once as the
            // fallback for formatDate, where a missing value becomes an empty string.
            add(OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.cards_expiry_date)),
                rightValueConfig = MaxValueConfig(
                    OakText(
                        DateTimeUtil.formatDate(
                            format = DateTimeUtil.DateWithOnlyMonthAndYearDashSeparator,
                            date = DateTimeUtil.parseDate(
                                arguments?.getString(FRAGMENT_ARG_EXPIRY_DATE),
                                null,
                                format = DateTimeUtil.DateWithOnlyYearAndMonth
                            ),
                            fallback = arguments?.getString(FRAGMENT_ARG_EXPIRY_DATE).orEmpty()
                        )
                    )
                )
            ))
        }

    companion object {
        /**
         * The keys are private, so newInstance is the only writer of these arguments and getItems
         * is the only reader.
         */
        private const val FRAGMENT_ARG_CARD_NUMBER = "FRAGMENT_ARG_CARD_NUMBER"
        private const val FRAGMENT_ARG_EXPIRY_DATE = "FRAGMENT_ARG_EXPIRY_DATE"

        /**
         * The two strings go into the bundle unchanged; the expiry date is parsed and formatted
         * only later, in getItems.
         */
        fun newInstance(cardNumber: String, expiryDate: String): CardDetailsFragment = CardDetailsFragment().apply {
            arguments = bundleOf(
                FRAGMENT_ARG_CARD_NUMBER to cardNumber,
                FRAGMENT_ARG_EXPIRY_DATE to expiryDate
            )
        }
    }
}
