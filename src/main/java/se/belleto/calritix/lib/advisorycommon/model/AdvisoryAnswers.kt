package se.belleto.calritix.lib.advisorycommon.model

/** Adds the whole number [value] as the answer to the question's field [key]; a null value adds nothing. */
fun HashMap<String, String>.putNumber(key: String, value: Int?) {
    value?.let { put(key, it.toString()) }
}

/** Adds the answer [value] to the question's field [key]. */
fun HashMap<String, String>.addAnswer(key: String, value: String) {
    put(key, value)
}

/** Adds the answer [value] to the question's field [key]; a null value adds nothing. */
fun HashMap<String, String>.putString(key: String, value: String?) {
    value?.let { put(key, it) }
}

/** Adds the yes or no [value] as the answer to the question's field [key]. */
fun HashMap<String, String>.putBoolean(key: String, value: Boolean) {
    put(key, value.toString())
}
