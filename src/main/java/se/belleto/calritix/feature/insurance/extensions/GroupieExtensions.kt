package se.belleto.calritix.feature.insurance.extensions

import com.xwray.groupie.GroupAdapter
import se.belleto.calritix.feature.insurance.activity.signup.view.InsuranceOakPickerItem

/** The first picker row of an insurance step in this adapter, or the one of [requestCode]; null where there is none. */
@JvmOverloads
fun GroupAdapter<*>.findOakPickerItem(requestCode: Int? = null): InsuranceOakPickerItem<*>? {
    repeat(itemCount) { index ->
        val item = getItem(index)
        if (item is InsuranceOakPickerItem<*> && (requestCode == null || item.requestCode == requestCode)) return item
    }
    return null
}
