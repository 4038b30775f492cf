/*
 * Starts the gallery or the camera for a result and turns the returned pictures into file paths.
 * The screen must forward onActivityResult, which gathers uris from the camera file or from the
 * picker's single or multiple results, copies content uris into the cache, and posts the uris
 * together with the paths that could be read.
 */
package com.dj.health.tools.takephoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.dj.health.constants.Event;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the gallery or takes one with the camera. The screen hands its
 * onActivityResult on to onActivityResult here, which posts Event.TakePhotoResultEvent with the
 * pictures' uris and their files on the device.
 */
public class TakephotoUtil {
    public static final int REQUEST_ALBUM = 0x701;
    public static final int REQUEST_CAMERA = 0x702;
    /**
     * The camera target is kept statically between openCarema and the result, so only the latest
     * capture is tracked.
     */
    private static File cameraFile;

    public static void openImage(Context context, int max) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // max only switches multiple selection on when it is above 1; the number itself is not
        // enforced.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
        ((Activity) context).startActivityForResult(intent, REQUEST_ALBUM);
    }

    public static void openCarema(Context context) {
        File dir = new File(context.getCacheDir(), "photo");
        dir.mkdirs();
        cameraFile = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        // The authority is the package name plus ".fileprovider", which has to match the provider
        // declared for the app.
        Uri output = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        ((Activity) context).startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * True when the result was one of these requests.
     */
    public static boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Foreign request codes return false so the caller can handle them itself.
        if (requestCode != REQUEST_ALBUM && requestCode != REQUEST_CAMERA) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled or failed pick still belongs here, so it returns true and posts no
            // event.
            return true;
        }
        List<Uri> uris = new ArrayList<>();
        if (requestCode == REQUEST_CAMERA) {
            // An empty or missing file means the camera wrote nothing, so no uri is added.
            if (cameraFile != null && cameraFile.length() > 0) {
                uris.add(Uri.fromFile(cameraFile));
            }
        } else if (data != null && data.getClipData() != null) {
            // Several picked pictures arrive as ClipData; a single one arrives only as the
            // intent's data.
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            String path = toFile(context, uri);
            if (path != null) {
                paths.add(path);
            }
        }
        // The event goes out only when at least one picture became a file; uris still holds any
        // that failed, so it can be longer than paths.
        if (!paths.isEmpty()) {
            EventBus.getDefault().post(new Event.TakePhotoResultEvent(uris, paths));
        }
        return true;
    }

    /** The picture's file: a file uri's own, else a copy in the cache. */
    private static String toFile(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File dir = new File(context.getCacheDir(), "photo");
        dir.mkdirs();
        File copy = new File(dir, "pick_" + System.nanoTime() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, a stream that cannot be opened included, gives null and the caller
            // skips that picture; a partly written copy stays in the cache.
            return null;
        }
    }
}
