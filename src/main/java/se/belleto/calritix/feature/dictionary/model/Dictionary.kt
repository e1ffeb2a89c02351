package se.belleto.calritix.feature.dictionary.model

/** A banking term of the dictionary: its [entry] in the list and the [answer] that explains it. */
data class Dictionary(val entry: Entry, val answer: String) {
    /** The term as listed: its [title] under its [section] (the letter it is filed under). */
    data class Entry(val title: String, val section: String)
}
