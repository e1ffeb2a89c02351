package se.belleto.calritix.lib.advisorycommon.model

/** Adds the answer [value] to the question's field [key]. */
fun HashMap<String, String>.addAnswer(key: String, value: String) {
    put(key, value)
}
