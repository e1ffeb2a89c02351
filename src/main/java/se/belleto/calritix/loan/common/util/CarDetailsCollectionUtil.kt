/*
 * Builds the display label for one car in the car-details list.
 */
package se.belleto.calritix.loan.common.util

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil

object CarDetailsCollectionUtil {

    fun getCarListItemName(carSize: Int, index: Int): String {
        // With two or more cars, the label carries a 1-based number, so index 0 gives "1". With
        // one or zero cars, the same string gets no number. The !! throws if ResourcesUtil returns
        // null.
        return if (carSize > 1) {
            ResourcesUtil.getString(
                R.string.loan_collect_car_details_car_list_item_name,
                (index + 1).toString()
            )!!
        } else {
            ResourcesUtil.getString(R.string.loan_collect_car_details_car_list_item_name, "")!!
        }
    }
}
