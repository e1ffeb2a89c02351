/*
 * Declares the single stored entry for biometric enrollment data as a Storable string. It has a
 * key, an empty default, a consent category, and two string resource ids for its title and
 * description.
 */
package se.belleto.calritix.lib.storages.biometricId

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datastorage.DataConsentCategory
import se.belleto.calritix.core.datastorage.Storable

sealed class BiometricEnrollmentIdDataStorageConfig<E : Any>: Storable<E> {
    /**
     * Set once in the sealed base so every subclass shares the area named by STORAGE_AREA.
     */
    override val storageArea: String = STORAGE_AREA

    data object EnrollmentIdDatabase: BiometricEnrollmentIdDataStorageConfig<String>() {
        override val key: String = "biometricEnrolledData"
        override val defaultValue: String = ""
        override val title: Int = R.string.data_title_biometric_enrollmentId_database
        override val description: Int = R.string.data_description_biometric_enrollmentId_database
        override val category: DataConsentCategory = DataConsentCategory.NECESSARY
    }

    private companion object {
        const val STORAGE_AREA = "BiometricPrefs"
    }
}
