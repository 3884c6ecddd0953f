/*
 * Declares one cleanup hook, releaseResources, which the quiz activity calls from onDestroy.
 */
package com.belrorio.quizvocaboliit;

public interface ActivityDynamics {
    void releaseResources();
}
