/*
 * Speaks Marathi text through Android's TextToSpeech. initialize stores the context and text,
 * shuts down any previous engine, creates a new one and sets slower pitch and rate. When the
 * engine's init callback reports success, it sets the Marathi locale, marks the speaker ready and
 * speaks the stored text. After that, speak plays new text on the music stream. stop, isSpeaking
 * and shutdown use tts directly, so initialize must be called first.
 */
package marathi.translator.translate;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

public class TextSpeaker {
    String text;
   
    private TextToSpeech tts = null;
    Context context;
  private  boolean ready= false;
    private TextToSpeech.OnInitListener initListener =
            new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status ==  TextToSpeech.SUCCESS) {
                        int res=tts.setLanguage(new Locale("mr"));
                        ready= true;
                        // QUEUE_ADD places the initial text after anything already queued; the
                        // locale result is only logged, not used to skip speaking.
                        tts.speak(text, TextToSpeech.QUEUE_ADD, null);
                        if(res ==TextToSpeech.LANG_MISSING_DATA || res==TextToSpeech.LANG_NOT_SUPPORTED){
                            Log.e("error", "This Language is not supported");
                        }
                    }
                    else{
                        // Failed initialization opens the system installer for TTS data, using the
                        // context saved by initialize.
                        Intent installIntent = new Intent();
                        installIntent.setAction(
                                TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                        context.startActivity(installIntent);
                        Log.e("error", "Initialization Failed!");
                    }
                }
            };
    public void initialize(Context context,String text){
        try{
            this.context= context;
            this.text =text;
            if (tts != null) {
                tts.shutdown();
            }
            tts = new TextToSpeech(context,initListener);
            tts.setPitch(0.8f);
            tts.setSpeechRate(0.7f);
        } catch(Exception e) {

            e.printStackTrace();
        }

    }
   public void speak(String text){
       if(ready) {
           HashMap<String, String> params = new HashMap<>();
           params.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
                   String.valueOf(AudioManager.STREAM_MUSIC));
           // QUEUE_FLUSH drops any pending utterances, so each call replaces what is playing.
           tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
       }else{
           Log.e("error","TTS Not Initialized");
       }
    }

    public void stop(){
       tts.stop();
    }
    public boolean isSpeaking() {
        return tts.isSpeaking();
    }
    public void shutdown(){
       tts.shutdown();
    }
}
