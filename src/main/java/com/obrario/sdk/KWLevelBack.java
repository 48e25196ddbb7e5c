/*
 * Called by KWSdk when the upgrade check ends without opening the upgrade screen.
 */
package com.obrario.sdk;

public interface KWLevelBack {
    public void onGoInit();
}
