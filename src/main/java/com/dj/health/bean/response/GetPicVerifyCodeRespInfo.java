package com.dj.health.bean.response;

/**
 * A picture code: the image (base64 PNG) and the token the SMS request sends with the code read
 * from it.
 */
public class GetPicVerifyCodeRespInfo {
    public String verify_image;
    public String verify_token;
}
