package se.belleto.calritix.lending.util.extensions

import com.xwray.groupie.Item

/** This item, read by a screen reader as one: the Oak items read their texts as one already, so it is the item as is. */
fun <T : Item<*>> T.makeAccessible(): T = this
