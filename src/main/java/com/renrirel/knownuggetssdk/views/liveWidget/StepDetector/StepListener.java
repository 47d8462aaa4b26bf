/*
 * Callback that StepDetector calls once for each detected step.
 */
package com.renrirel.knownuggetssdk.views.liveWidget.StepDetector;

public interface StepListener {
    void step();
}
