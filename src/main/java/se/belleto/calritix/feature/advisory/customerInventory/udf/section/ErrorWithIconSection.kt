/*
 * Shows or hides one error message item, reusing a single ErrorMessageItem whose id is hashed from
 * its layout and default text resource.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf.section

import androidx.annotation.StringRes
import com.xwray.groupie.Section

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.advisory.customerInventory.udf.item.ErrorMessageItem

class ErrorWithIconSection : Section() {

    internal val errorItem = ErrorMessageItem(
        Objects.hash(R.layout.error_message_item, R.string.general_radio_group_error_empty).toLong(),
    ).apply {
        errorTextResId = R.string.general_radio_group_error_empty
        errorDescription = null
    }

    /**
     * Adds the item only when showing into an empty section, and clears the whole section when
     * hiding. Whenever show is true, the text, which falls back to the empty-selection string, and
     * the description are set again. Each change is notified with its value as payload, so a
     * visible error updates in place.
     */
    fun setError(
        @StringRes textResId: Int? = null,
        errorDescription: String? = null,
        show: Boolean,
    ) {
        val errorTextResources = R.string.general_radio_group_error_empty
        val item = errorItem

        if (show && itemCount == 0) {
            val errorTextResId = textResId ?: errorTextResources

            item.errorDescription = errorDescription
            item.notifyChanged(errorDescription)

            item.errorTextResId = errorTextResId
            item.notifyChanged(errorTextResId)

            add(item)
        } else if (!show) {
            clear()
        }

        // optional content updates
        if (show) {
            val errorTextResId = textResId ?: errorTextResources

            item.errorDescription = errorDescription
            item.notifyChanged(errorDescription)

            item.errorTextResId = errorTextResId
            item.notifyChanged(errorTextResId)
        }
    }
}
