/*
 * Declares one Storable string entry for customer service data, kept under the key
 * postChatSurveyDate in the CustomerServicePrefs area, with an empty default and the NECESSARY
 * consent category.
 */
package se.belleto.calritix.lib.storages.customerservice

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datastorage.DataConsentCategory
import se.belleto.calritix.core.datastorage.Storable

sealed class CustomerServiceDataConfig<E : Any>: Storable<E> {
    override val storageArea: String = STORAGE_AREA

    data object CustomerServiceDataStored: CustomerServiceDataConfig<String>() {
        override val key: String = "postChatSurveyDate"
        override val defaultValue: String = ""
        /**
         * Title and description hold Android string resource ids from R.string, which is why they
         * are Int rather than text.
         */
        override val title: Int = R.string.data_title_customer_service
        override val description: Int = R.string.data_description_customer_service
        override val category: DataConsentCategory = DataConsentCategory.NECESSARY
    }

    private companion object {
        const val STORAGE_AREA = "CustomerServicePrefs"
    }
}
