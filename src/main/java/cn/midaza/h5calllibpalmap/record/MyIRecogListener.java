package cn.midaza.h5calllibpalmap.record;

/**
 * Hears a MyRecognizer's recognition: each callback does nothing unless overridden.
 */
public class MyIRecogListener {

    /** The recogniser is listening. */
    public void onAsrReady() {
    }

    /** The speaker has started. */
    public void onAsrBegin() {
    }

    /** The speaker has stopped; the result follows. */
    public void onAsrEnd() {
    }

    /** The recognised text: candidates, best first. */
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
    }

    /** The recognition ended without a text (an android.speech.SpeechRecognizer error code). */
    public void onAsrFinishError(int errorCode, String description) {
    }
}
