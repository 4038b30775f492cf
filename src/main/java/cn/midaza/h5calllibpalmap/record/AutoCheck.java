package cn.midaza.h5calllibpalmap.record;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Checks, before a recognition, what it needs: the record permission, the network for an online
 * recognition, a recognition service on the device and a language. The outcome goes to the
 * Handler: MSG_PASSED, or MSG_PROBLEMS with the problems as text.
 */
public class AutoCheck {
    public static final int MSG_PASSED = 100;
    public static final int MSG_PROBLEMS = 101;

    private final Context context;
    private final Handler handler;
    private final boolean enableOffline;

    public AutoCheck(Context context, Handler handler, boolean enableOffline) {
        this.context = context;
        this.handler = handler;
        this.enableOffline = enableOffline;
    }

    public void checkAsr(Map<String, Object> params) {
        List<String> problems = new ArrayList<>();
        if (!granted(Manifest.permission.RECORD_AUDIO)) {
            problems.add("没有录音权限");
        }
        if (!enableOffline && !granted(Manifest.permission.INTERNET)) {
            problems.add("没有网络权限，不能在线识别");
        }
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            problems.add("本机没有语音识别服务");
        }
        if (params.get(RecognizerIntent.EXTRA_LANGUAGE) == null) {
            problems.add("没有设置识别语言");
        }
        if (problems.isEmpty()) {
            handler.obtainMessage(MSG_PASSED).sendToTarget();
        } else {
            handler.obtainMessage(MSG_PROBLEMS, problems.toString()).sendToTarget();
        }
    }

    private boolean granted(String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
