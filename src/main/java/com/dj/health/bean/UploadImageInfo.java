package com.dj.health.bean;

import android.net.Uri;

/**
 * A picture uploaded: its address on the server and the picture it was picked as.
 */
public class UploadImageInfo {
    public String imageUrl;
    public Uri uriKey;
}
