package se.belleto.calritix.core.datastorage

/** [hasStoredValue] called with the storable as argument (the receiver form is in StorableAccess.kt). */
fun hasStoredValue(storable: Storable<*>): Boolean = PreferenceStore.has(storable)
