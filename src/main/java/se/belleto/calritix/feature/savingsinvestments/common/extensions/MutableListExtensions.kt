/*
 * Appends the receiver to the list only when it is non-null.
 */
package se.belleto.calritix.feature.savingsinvestments.common.extensions

fun <T> T?.addIfNotNull(list: MutableList<in T>) {
 if (this != null) {
  list.add(this)
 }
}
