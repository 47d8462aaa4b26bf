/*
 * Turns accelerometer samples into step events. A 50-sample running mean estimates gravity, and
 * each sample's part along that direction minus gravity's length goes into a 10-slot history.
 * updateAccel calls the registered listener when the history's sum rises past 50, so
 * registerListener must come before the first step.
 */
package com.renrirel.knownuggetssdk.views.liveWidget.StepDetector;

public class StepDetector {

    public int sampleCount = 0;
    public float[] xSamples = new float[50];
    public float[] ySamples = new float[50];
    public float[] zSamples = new float[50];

    public float[] dotHistory = new float[10];
    public int historyCount = 0;

    public long lastStepNanos = 0;

    public float lastSum = 0;

    public StepListener listener;

    public void registerListener(StepListener listener)
    {
        this.listener = listener;
    }

    public void updateAccel(long timeNanos, float x, float y, float z)
    {
        float[] currentAccel = new float[3];
        currentAccel[0] = x;
        currentAccel[1] = y;
        currentAccel[2] = z;

        // Incremented before writing, so the first sample lands in slot 1. Until 50 samples
        // arrive, the empty slots hold zero, and dividing by min(sampleCount, 50) still gives the
        // true mean.
        sampleCount++;

        xSamples[sampleCount % 50] = currentAccel[0];
        ySamples[sampleCount % 50] = currentAccel[1];
        zSamples[sampleCount % 50] = currentAccel[2];

        float[] averageVector = new float[3];

        averageVector[0] = SensorFilter.sum(xSamples) / Math.min(sampleCount, 50); // x
        averageVector[1] = SensorFilter.sum(ySamples) / Math.min(sampleCount, 50); // y
        averageVector[2] = SensorFilter.sum(zSamples) / Math.min(sampleCount, 50); // z
        float n = SensorFilter.norm(averageVector);
        averageVector[0] /= n;
        averageVector[1] /= n;
        averageVector[2] /= n;


        // At rest with gravity on z, say (0,0,9.8), the scaled mean is (0,0,1) and n is 9.8, so
        // the result is about 0.
        float average = SensorFilter.dot(averageVector, currentAccel) - n;

        historyCount++;
        dotHistory[historyCount % 10] = average;

        //Now lets find the sum of the dot products
        float sum = SensorFilter.sum(dotHistory);

        //Now we check to see if we have a step
        if(sum > 50 && lastSum <= 50 && timeNanos - lastStepNanos > 250000000)
        {
            // Fires only when the sum crosses from at most 50 to above 50, and only if at least
            // 250 ms (250000000 ns) have passed since the previous step.
            listener.step();
            lastStepNanos = timeNanos;
        }

        lastSum = sum;
    }
}
