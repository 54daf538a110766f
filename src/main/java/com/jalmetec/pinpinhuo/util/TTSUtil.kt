/*
 * Lazily creates one TTSUtil and one shared TextToSpeech engine, whose setup finishes
 * asynchronously in the init listener. Only the first getInstance call's context is used, and
 * later calls return the same instance.
 */
package com.jalmetec.pinpinhuo.util

import android.content.Context
import android.speech.tts.TextToSpeech
import android.widget.Toast

import java.util.Locale

class TTSUtil private constructor() {


    // 参数未使用，固定播报GPS信号弱的提示
    fun speak(str: String) {
        // Speech is skipped until getInstance has run. QUEUE_ADD appends after anything already
        // queued instead of interrupting it.
        if (null != textToSpeech) {
            textToSpeech!!.speak("手机GPS信号弱，位置更新可能延迟", TextToSpeech.QUEUE_ADD, null, "unavailableVoices")
        }

    }

    companion object {
        private var tts: TTSUtil? = null
        internal var textToSpeech: TextToSpeech? = null

        fun getInstance(context: Context): TTSUtil? {
            if (null == tts) {
                tts = TTSUtil()
                textToSpeech = TextToSpeech(context, TextToSpeech.OnInitListener { status ->
                    if (status != TextToSpeech.SUCCESS) {
                        return@OnInitListener
                    }
                    val result = if (null != textToSpeech) textToSpeech!!.setLanguage(Locale.CHINA) else null
                    // Any other result, such as LANG_COUNTRY_VAR_AVAILABLE or LANG_MISSING_DATA,
                    // shows the toast but keeps the engine.
                    if (result != TextToSpeech.LANG_COUNTRY_AVAILABLE && result != TextToSpeech.LANG_AVAILABLE) {
                        Toast.makeText(context, "TTS暂时不支持这种语音的朗读！", Toast.LENGTH_SHORT).show()
                    }
                })
            }
            return tts
        }
    }


}
