package cn.midaza.h5calllibpalmap.record;

import android.content.Context;
import android.content.SharedPreferences;
import android.speech.RecognizerIntent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The recognition parameters: RecognizerIntent extras with their defaults, each of which a user
 * setting of the same key (in the given preferences, of the same type) replaces.
 */
public class CommonRecogParams {
    protected final Map<String, Object> defaults = new LinkedHashMap<>();

    public void init(Context context) {
        defaults.put(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        defaults.put(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        defaults.put(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        defaults.put(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
    }

    public Map<String, Object> fetch(SharedPreferences sp) {
        Map<String, ?> settings = sp.getAll();
        Map<String, Object> params = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            Object setting = settings.get(entry.getKey());
            boolean sameType = setting != null && setting.getClass() == entry.getValue().getClass();
            params.put(entry.getKey(), sameType ? setting : entry.getValue());
        }
        return params;
    }
}
