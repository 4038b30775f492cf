/*
 * Turns a parameter map into a recognition Intent and drives one lazily created SpeechRecognizer,
 * whose callbacks fan out to every MyIRecogListener in the order they were added: the status
 * listener first, then each one set later. start, stop and release are posted to the same main
 * Handler, so they run in the order they were posted. release destroys the recogniser, and the
 * next start creates a fresh one. An empty result list is turned into ERROR_NO_MATCH, so
 * onAsrFinalResult always gets at least one candidate.
 */
package cn.midaza.h5calllibpalmap.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Speech recognition with the system's SpeechRecognizer. It may be called from any thread: the
 * recogniser itself is used on the main thread, as Android requires. Its steps go to the status
 * listener given at construction and to the recognition listener set later.
 */
public class MyRecognizer {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * setRecogListener only appends to this list and checks nothing, so a listener added twice
     * hears every step twice.
     */
    private final List<MyIRecogListener> listeners = new ArrayList<>();
    /**
     * Read and written only inside runnables posted to main, so only on the main thread.
     */
    private SpeechRecognizer recognizer;

    private final RecognitionListener recognitionListener = new RecognitionListener() {
        @Override
        public void onReadyForSpeech(Bundle params) {
            for (MyIRecogListener l : listeners) {
                l.onAsrReady();
            }
        }

        @Override
        public void onBeginningOfSpeech() {
            for (MyIRecogListener l : listeners) {
                l.onAsrBegin();
            }
        }

        @Override
        public void onEndOfSpeech() {
            for (MyIRecogListener l : listeners) {
                l.onAsrEnd();
            }
        }

        @Override
        public void onError(int error) {
            for (MyIRecogListener l : listeners) {
                l.onAsrFinishError(error, describe(error));
            }
        }

        @Override
        public void onResults(Bundle results) {
            // Every onResults is treated as final; partial results never reach listeners, because
            // onPartialResults does nothing.
            RecogResult result = RecogResult.parse(results, true);
            if (result.getResultsRecognition().length == 0) {
                // This calls the anonymous listener's own onError, so listeners get
                // onAsrFinishError with describe(ERROR_NO_MATCH) instead of an empty result.
                onError(SpeechRecognizer.ERROR_NO_MATCH);
                return;
            }
            for (MyIRecogListener l : listeners) {
                l.onAsrFinalResult(result.getResultsRecognition(), result);
            }
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    };

    public MyRecognizer(Context context, MyIRecogListener statusListener) {
        this.context = context;
        listeners.add(statusListener);
    }

    public void setRecogListener(MyIRecogListener recogListener) {
        listeners.add(recogListener);
    }

    /** Listens once; the parameters are RecognizerIntent extras (see CommonRecogParams). */
    public void start(Map<String, Object> params) {
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Booleans and Integers keep their types, other non-null values become strings, and nulls
        // are skipped. For example, EXTRA_MAX_RESULTS 1 becomes an int extra, EXTRA_PREFER_OFFLINE
        // false becomes a boolean extra, and EXTRA_LANGUAGE "zh-CN" becomes a string extra.
        for (Map.Entry<String, Object> param : params.entrySet()) {
            Object value = param.getValue();
            if (value instanceof Boolean) {
                intent.putExtra(param.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                intent.putExtra(param.getKey(), (Integer) value);
            } else if (value != null) {
                intent.putExtra(param.getKey(), String.valueOf(value));
            }
        }
        // The Intent is built on the calling thread; only the recogniser work moves to the main
        // thread.
        main.post(new Runnable() {
            @Override
            public void run() {
                // A recogniser is created on the first start and again after a release; its
                // listener is set once, at creation.
                if (recognizer == null) {
                    recognizer = SpeechRecognizer.createSpeechRecognizer(context);
                    recognizer.setRecognitionListener(recognitionListener);
                }
                recognizer.startListening(intent);
            }
        });
    }

    /** Stops listening: what was heard so far is recognised. */
    public void stop() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (recognizer != null) {
                    // Ends audio capture; the outcome still arrives afterwards through onResults
                    // or onError.
                    recognizer.stopListening();
                }
            }
        });
    }

    public void release() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (recognizer != null) {
                    recognizer.destroy();
                    // Set to null, so a later start creates a new recogniser instead of using the
                    // destroyed one.
                    recognizer = null;
                }
            }
        });
    }

    /**
     * Both network codes share one text; any unlisted code gets a generic text with its number, so
     * error 3 gives "识别出错（3）".
     */
    static String describe(int error) {
        switch (error) {
            case SpeechRecognizer.ERROR_NO_MATCH:
                return "没有识别出内容";
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                return "没有听到声音";
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                return "没有录音权限";
            case SpeechRecognizer.ERROR_NETWORK:
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                return "网络错误";
            default:
                return "识别出错（" + error + "）";
        }
    }
}
