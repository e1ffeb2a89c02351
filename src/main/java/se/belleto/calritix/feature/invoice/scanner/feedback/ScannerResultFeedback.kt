package se.belleto.calritix.feature.invoice.scanner.feedback

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import se.sparbankerna.calritix.R

/** The short sound the scanner plays each time it reads something new off the invoice. */
class ScannerResultFeedback(context: Context) {
    val soundPool: SoundPool = SoundPool.Builder()
        .setMaxStreams(1)
        .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build())
        .build()
    val soundId: Int = soundPool.load(context, R.raw.qb_success, 1)

    fun scanSucceeded() {
        soundPool.play(soundId, 1f, 1f, 1, 0, 1f)
    }
}
