package se.belleto.calritix.lib.channelswitching

/** Where a service that the app leaves to the internet bank continues: its [url], opened with [extra] when given. */
data class ChannelSwitchParams(val url: String, val extra: String?)
