// Stand-in for the voice-announcement library (com.android.qzs.voiceannouncementlibrary): speaks the amount with Android's TextToSpeech.
package com.android.qzs.voiceannouncementlibrary;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Play(amount, true) says "收款<amount>元"; with false it says "<amount>元". Texts asked for
 * before the speech engine is ready are spoken once it is; without an engine they are only logged.
 */
public class VoiceUtils implements TextToSpeech.OnInitListener {
    private static VoiceUtils instance;
    private final TextToSpeech tts;
    private final List<String> pending = new ArrayList<>();
    private boolean ready;

    private VoiceUtils(Context context) {
        tts = new TextToSpeech(context.getApplicationContext(), this);
    }

    public static synchronized VoiceUtils with(Context context) {
        if (instance == null) {
            instance = new VoiceUtils(context);
        }
        return instance;
    }

    public void Play(String amount, boolean announceReceipt) {
        String text = (announceReceipt ? "收款" : "") + amount + "元";
        Log.i("VoiceUtils", text);
        if (ready) {
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, text);
        } else {
            pending.add(text);
        }
    }

    @Override
    public void onInit(int status) {
        ready = status == TextToSpeech.SUCCESS;
        if (ready) {
            tts.setLanguage(Locale.CHINESE);
            for (String text : pending) {
                tts.speak(text, TextToSpeech.QUEUE_ADD, null, text);
            }
        }
        pending.clear();
    }
}
