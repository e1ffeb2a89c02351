package se.belleto.calritix.lib.startpagesection

import se.belleto.calritix.lib.startpagesession.StartPageSession

/** What other screens tell the start page of the new navigation. */
enum class MainPageEvent {
    /** What the start page shows has changed: it loads again when shown. */
    START_DIRTY,
}

/** Passes [MainPageEvent]s to the start page: a changed start page is marked for loading again. */
object MainPageEvents {

    fun send(event: MainPageEvent) {
        when (event) {
            MainPageEvent.START_DIRTY -> StartPageSession.invalidate(0)
        }
    }

    fun post(event: MainPageEvent) = send(event)
}
