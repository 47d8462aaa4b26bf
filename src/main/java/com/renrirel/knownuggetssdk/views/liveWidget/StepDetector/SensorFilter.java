/*
 * Static vector helpers for the step detector: cross and dot products of three-element vectors,
 * Euclidean length, scaling to unit length, and the sum of an array of any length.
 */
package com.renrirel.knownuggetssdk.views.liveWidget.StepDetector;

public class SensorFilter {


    /**
     * Reads only indices 0 to 2 of each input, as dot does, so a longer array is treated as its
     * first three components.
     */
    public static float[] cross(float[] arrA, float[] arrB)
    {
        float[] retArr = new float[3];
        retArr[0] = arrA[1] * arrB[2] - arrA[2] * arrB[1];
        retArr[1] = arrA[2] * arrB[0] - arrA[0] * arrB[2];
        retArr[2] = arrA[0] * arrB[1] - arrA[1] * arrB[0];
        return retArr;
    }

    public static float dot(float[] a, float[] b)
    {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    public static float norm(float[] x)
    {
        float n = 0;
        for(int i = 0; i < x.length; i++)
        {
            n += x[i] * x[i];
        }

        return (float)Math.sqrt(n);
    }

    /**
     * Returns a new array and leaves the input unchanged; a zero vector gives NaN elements, since
     * float 0/0 is NaN.
     */
    public static float[] normalize(float[] a)
    {
        float[] retArr = new float[a.length];
        float n = norm(a);
        for(int i = 0; i < a.length; i++)
        {
            retArr[i] = a[i] / n;
        }

        return retArr;
    }

    public static float sum(float[] array)
    {
        float retval = 0;
        for (int i = 0; i < array.length; i++) {
            retval += array[i];
        }
        return retval;
    }
}
