/*
 * Wraps the RESULTS_RECOGNITION string list of a recognition Bundle as an array.
 */
package cn.midaza.h5calllibpalmap.record;

import android.os.Bundle;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * What a recognition gave: the candidate texts, best first, and whether they are final.
 */
public class RecogResult {
    /**
     * Starts as an empty array, so a null bundle or a missing list yields length 0, never null,
     * and MyRecognizer can test the length directly.
     */
    private String[] resultsRecognition = new String[0];
    private boolean finalResult;

    static RecogResult parse(Bundle bundle, boolean finalResult) {
        RecogResult result = new RecogResult();
        ArrayList<String> texts = bundle == null ? null : bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (texts != null) {
            result.resultsRecognition = texts.toArray(new String[0]);
        }
        result.finalResult = finalResult;
        return result;
    }

    public String[] getResultsRecognition() {
        return resultsRecognition;
    }

    public boolean isFinalResult() {
        return finalResult;
    }
}
