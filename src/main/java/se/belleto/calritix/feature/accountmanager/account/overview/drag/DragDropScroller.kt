package se.belleto.calritix.feature.accountmanager.account.overview.drag

/** Scrolls the list a step at a time towards the edge an account is dragged to, while the drag stays there. */
internal class DragDropScroller(private val manager: DragDropManager) : Runnable {

    override fun run() {
        val state = manager.viewState
        if (!state.canScroll) return
        when {
            state.scrollTopEnabled -> manager.recyclerView.scrollBy(0, -STEP)
            state.scrollBottomEnabled -> manager.recyclerView.scrollBy(0, STEP)
            else -> return
        }
        manager.handler.postDelayed(this, DELAY_MILLIS)
    }

    private companion object {
        const val STEP = 20
        const val DELAY_MILLIS = 16L
    }
}
