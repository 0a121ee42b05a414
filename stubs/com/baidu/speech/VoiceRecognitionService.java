// Stand-in for com.baidu.speech.VoiceRecognitionService, the maker's speech engine, written from the
// app's callers, not the maker's code. There is no engine here: a session opens, hears nothing, and
// when listening stops it reports that no speech came in.
package com.baidu.speech;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;

public class VoiceRecognitionService extends RecognitionService {

    @Override
    protected void onStartListening(Intent recognizerIntent, Callback listener) {
        try {
            listener.readyForSpeech(new Bundle());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStopListening(Callback listener) {
        try {
            listener.endOfSpeech();
            listener.error(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCancel(Callback listener) {
        // Nothing records or runs between start and stop, so a cancelled session leaves nothing to stop;
        // RecognitionService itself forgets the listener.
    }
}
