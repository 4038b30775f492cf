/*
 * Keeps at most one MediaPlayer in a static field: playSound releases the previous player before
 * preparing the next, and release frees it. getDuration uses its own metadata reader on each call.
 */
package com.dj.health.tools.voice;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

import java.util.HashMap;

/**
 * Plays voice messages (one at a time) and reads their length.
 */
public class MediaManager {
    private static MediaPlayer player;

    /**
     * The length in milliseconds of a local file or an address, 0 when it cannot be read.
     */
    public static long getDuration(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Any path starting with "http", https included, goes through the overload for network
            // sources; anything else is read as a local file path.
            if (path.startsWith("http")) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata is text in milliseconds, so "12500" gives 12500; missing metadata or a
            // parse failure gives 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            // Release errors are swallowed so they cannot replace the result already returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static void playSound(String path, MediaPlayer.OnCompletionListener listener) {
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(listener);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // Preparation runs in the background and playback begins in onPrepared, so this call
            // returns before any sound plays.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    public static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
