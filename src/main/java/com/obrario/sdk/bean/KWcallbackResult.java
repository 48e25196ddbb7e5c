package com.obrario.sdk.bean;

/**
* SDK回调结果
*/
public class KWcallbackResult {
}
