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
        .setUsage(AudioAttributes.USAGE_MEDIA)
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
        // A device reporting max 0 plays nothing. The media stream volume already sets the
        // loudness, so the sound plays at full relative volume on that stream.
        if (maxVolume > 0) {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f)
        }
    }
}
