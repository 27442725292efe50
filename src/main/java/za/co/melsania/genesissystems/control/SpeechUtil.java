/*
 * Wraps one TextToSpeech engine: ini shuts down any existing engine and starts a new one on the
 * application context, and the engine's init callback sets UK English and marks the voice ready.
 */
package za.co.melsania.genesissystems.control;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class SpeechUtil {
    TextToSpeech myVoice;
    Context context;
    /**
     * volatile so that a value written by the init callback is seen by IsReady on any thread.
     */
    private volatile boolean voiceReady;

    public SpeechUtil(Context aContext) {
        try{
            ini(aContext);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    public void ini (Context aContext) {
        try {
            context = aContext;
            release();
            if (myVoice == null){
                voiceReady = false;
                // On an ERROR status the language is not set and voiceReady stays false.
                myVoice = new TextToSpeech(context.getApplicationContext(),status -> {
                    if (status != TextToSpeech.ERROR) {
                        myVoice.setLanguage(Locale.UK);
                        voiceReady = true;
                    }
                });
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * False until the init callback succeeds, and false again after release, because release sets
     * myVoice to null.
     */
    public boolean IsReady(){
        if (context == null) return false;
        return (myVoice != null && voiceReady);
    }

    public void release() {
        try {
            if (myVoice != null) {
                myVoice.stop();
                myVoice.shutdown();
                myVoice = null;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            myVoice = null;
        }
    }

    public void StartSpeak(String aFrase){
        try{
            if (myVoice != null) {
                String output = Utils.getSpeech(aFrase);
                // QUEUE_FLUSH drops anything still being spoken or queued. StartSpeak does not
                // check voiceReady, so call IsReady first.
                myVoice.speak(output, TextToSpeech.QUEUE_FLUSH, null);
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }
}
