/*
 * Stand-in for Umeng share's PlatformConfig (com.umeng.socialize): one configuration per platform.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class PlatformConfig {

    public static class Platform {
    }

    public static Platform getPlatform(SHARE_MEDIA media) {
        return new Platform();
    }
}
