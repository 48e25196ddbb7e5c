/*
 * Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize.bean), a service not served here.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only WEIXIN exists here; Umeng's enum lists many more platforms.
     */
    WEIXIN
}
