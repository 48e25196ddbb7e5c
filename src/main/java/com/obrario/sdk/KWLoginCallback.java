/*
 * Login outcome callbacks: onSuccess, onFailure and onQiehuan. KWSdk.kwLogin stores the instance.
 */
package com.obrario.sdk;

public interface KWLoginCallback {
    public void onSuccess();
    public void onFailure();
    public void onQiehuan();

}
