package se.belleto.calritix.common.mvvm

/** The list of a state-driven screen, under the name the older screens use. */
typealias BaseAdapter<S> = BaseScrollViewAdapter<S>
