package se.belleto.calritix.core.datastorage

// The stored-value functions under the names and forms their callers use; all read the stored
// value or, where none is stored, the default.

fun <E> Storable<E>.get(): E = PreferenceStore.read(this)

fun <E> Storable<E>.set(value: E) = PreferenceStore.write(this, value)

fun <E> Storable<E>.read(): E? = PreferenceStore.read(this)

fun <E> Storable<E>.readStoredValue(): E = PreferenceStore.read(this)

fun Storable<Boolean>.readStoredFlag(): Boolean = PreferenceStore.read(this)

fun Storable<String>.readString(): String = PreferenceStore.read(this)

fun <E> Storable<E>.writeStoredValue(value: E) = PreferenceStore.write(this, value)

fun Storable<*>.hasStoredValue(): Boolean = PreferenceStore.has(this)

fun <E> readStorable(storable: Storable<E>): E? = PreferenceStore.read(storable)

fun <E> loadStoredValue(storable: Storable<E>): E? = PreferenceStore.read(storable)

fun <E> storeValue(storable: Storable<E>, value: E) = PreferenceStore.write(storable, value)

fun <E> saveStoredValue(storable: Storable<E>, value: E) = PreferenceStore.write(storable, value)

fun removeStoredValue(storable: Storable<*>) = PreferenceStore.remove(storable)
