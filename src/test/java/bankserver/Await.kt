package bankserver

/**
 * How long a test waits for what it waits on (a screen, a dialog, the bank's answer) before it fails: the same
 * everywhere, and long, so that a busy machine only makes a test slower and only a real fault fails it.
 */
const val AWAIT_MILLIS = 120_000L
