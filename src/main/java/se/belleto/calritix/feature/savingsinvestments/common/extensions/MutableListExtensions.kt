package se.belleto.calritix.feature.savingsinvestments.common.extensions

/**
 * Null items are skipped silently.
 */
fun ArrayList<Any>.addIfNotNull(item: Any?) {
 if (item != null) {
  this.add(item)
 }
}
