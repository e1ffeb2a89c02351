package se.belleto.calritix.common.mvvm

import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

/**
 * The list of a state-driven screen: [sections] fixes the order of its groups once, and each new
 * state [S] is drawn into them by [updateState].
 */
abstract class BaseScrollViewAdapter<S> : GroupAdapter<GroupieViewHolder>() {

    var sections: List<Group> = emptyList()
        set(value) {
            field = value
            clear()
            addAll(value)
        }

    abstract fun updateState(state: S)
}
