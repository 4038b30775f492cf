package cn.midaza.h5calllibpalmap.record;

import android.content.Context;
import android.speech.RecognizerIntent;

/**
 * Parameters of an online recognition: the recogniser's server may be used.
 */
public class OnlineRecogParams extends CommonRecogParams {

    @Override
    public void init(Context context) {
        super.init(context);
        defaults.put(RecognizerIntent.EXTRA_PREFER_OFFLINE, false);
    }
}
