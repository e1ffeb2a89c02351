package se.belleto.calritix.swidgets

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

/** A row of a [Swidget]; its id is stable over rebuilds so the list diff keeps the view. */
abstract class SwidgetItem(id: Long) : Item<ViewHolder>(id) {
    constructor(id: Int) : this(id.toLong())
}
