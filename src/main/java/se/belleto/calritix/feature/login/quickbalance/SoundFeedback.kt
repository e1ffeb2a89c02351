package se.belleto.calritix.feature.login.quickbalance

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import se.sparbankerna.calritix.R

/**
 * Plays one success sound at the media volume the user has set.
 */
class SoundFeedback(private val context: Context) {
    private val attributes = AudioAttributes.Builder()
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
        .build()

    private val soundPool = SoundPool.Builder()
        .setMaxStreams(1)
        .setAudioAttributes(attributes)
        .build()
    /**
     * Loading is asynchronous, so a play call made before it finishes may be silent.
     */
    private val soundId = soundPool.load(context, R.raw.qb_success, 1)

    fun playFeedback() {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        // Without an audio manager nothing is played.
        val audioVolume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)?.toFloat()
            ?: return
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            .toFloat()
        // Guards the division; a device reporting max 0 plays nothing. Example: volume 5 of max 15
        // plays at about 0.33.
        if (maxVolume > 0) {
            val volume = audioVolume / maxVolume
            soundPool.play(soundId, volume, volume, 1, 0, 1f)
        }
    }
}
