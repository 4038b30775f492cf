/*
 * Button that records voice from the microphone while it is pressed and saves it as an AMR file in
 * the cache's voice folder. A press creates and starts a MediaRecorder and notes the time. A
 * release stops the recorder and, if the file has data, posts a Recorder with the path and the
 * whole seconds held over EventBus. A cancelled gesture stops the recorder and deletes the file. A
 * non-null recorder field marks a recording in progress.
 */
package com.dj.health.views;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.bean.Recorder;
import com.dj.health.constants.Event;
import com.dj.health.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Hold to talk: records while pressed; on release the recording is posted as
 * Event.AudioFinishVoiceRecordEvent (runtime: the seconds held).
 */
public class AudioRecorderButton extends TextView {
    private MediaRecorder recorder;
    private String filePath;
    private long startTime;

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The file of the recording going on, or of the last one. */
    public String getFilePath() {
        return filePath;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start();
                return true;
            case MotionEvent.ACTION_UP:
                stop(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                stop(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void start() {
        File dir = new File(getContext().getCacheDir(), "voice");
        dir.mkdirs();
        // Each press gets a new name from the current milliseconds, so earlier recordings are
        // kept.
        filePath = new File(dir, "voice_" + System.currentTimeMillis() + ".amr").getPath();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // A failure to prepare or start is only printed and the recorder stays set. The
            // release then stops and releases it, finds an empty file, deletes it and shows the
            // failure toast.
            e.printStackTrace();
        }
        startTime = System.currentTimeMillis();
        setText(R.string.txt_release_to_send);
    }

    private void stop(boolean send) {
        // An up or cancel event with no recording in progress is ignored.
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recorder.release();
        recorder = null;
        setText(R.string.txt_hold_to_talk);
        File file = new File(filePath);
        if (!send || file.length() == 0) {
            file.delete();
            if (send) {
                ToastUtil.showToast(getContext(), getContext().getString(R.string.txt_record_failed));
            }
            return;
        }
        Recorder result = new Recorder();
        result.filePath = filePath;
        // Integer division cuts off the fraction, so a press of 1.9 s gives a runtime of 1, and
        // any press under one second gives 0.
        result.runtime = (int) ((System.currentTimeMillis() - startTime) / 1000);
        EventBus.getDefault().post(new Event.AudioFinishVoiceRecordEvent(result));
    }
}
