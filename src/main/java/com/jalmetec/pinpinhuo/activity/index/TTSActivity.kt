/*
 * Test screen that speaks one fixed Chinese phrase through the platform TextToSpeech engine when
 * its button is pressed. The engine starts asynchronously, and the Chinese locale is set in its
 * init callback. A toast appears when that locale is unavailable, and onDestroy stops and releases
 * the engine.
 */
package com.jalmetec.pinpinhuo.activity.index

import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.Button
import android.widget.Toast

import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.R

import java.util.Locale

class TTSActivity : BaseActivity() {

    private var textToSpeech: TextToSpeech? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tts)

        findViewById<Button>(R.id.speak).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                speak()
            }

        })

        textToSpeech = TextToSpeech(this,object : TextToSpeech.OnInitListener{
            override fun onInit(status: Int) {
                if (status == TextToSpeech.SUCCESS){
                    val result = textToSpeech?.setLanguage(Locale.CHINA)
                    // Any other setLanguage result, such as missing language data or an
                    // unsupported language, leads to the toast.
                    if (result == TextToSpeech.LANG_COUNTRY_AVAILABLE
                        ||result == TextToSpeech.LANG_AVAILABLE){

                    }else{
                        Toast.makeText(this@TTSActivity, "TTS暂时不支持这种语音的朗读！",
                            Toast.LENGTH_SHORT).show()
                    }

                }
            }

        })
        textToSpeech?.setSpeechRate(0.95f);
    }

    private fun speak(){
        // QUEUE_ADD appends to the queue, so repeated taps play the phrase in turn instead of
        // cutting off the one in progress; the last argument is the utterance id.
        textToSpeech?.speak("手机GPS信号弱，位置更新可能延迟", TextToSpeech.QUEUE_ADD, null,
            "unavailableVoices")
    }

    override fun onDestroy() {
        textToSpeech?.stop()
        textToSpeech?.shutdown()
        // Clearing the reference turns any later speak call into a no-op through the safe call.
        textToSpeech = null
        super.onDestroy()
    }
}
