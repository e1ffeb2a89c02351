package se.belleto.calritix.lib.storages.bankdatastorage

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datastorage.DataConsentCategory
import se.belleto.calritix.core.datastorage.Storable

/** What the app keeps of the bank's own content between runs, in the BankDataPrefs area. */
sealed class BankDataStorageConfig<E : Any> : Storable<E> {
    override val storageArea: String = "BankDataPrefs"

    /** The bank's page for complaints, as the content server last gave it (empty until then). */
    data object ComplainLink : BankDataStorageConfig<String>() {
        override val key: String = "complainLink"
        override val defaultValue: String = ""
        override val title: Int = R.string.data_title_customer_service
        override val description: Int = R.string.data_description_customer_service
        override val category: DataConsentCategory = DataConsentCategory.NECESSARY
    }
}
