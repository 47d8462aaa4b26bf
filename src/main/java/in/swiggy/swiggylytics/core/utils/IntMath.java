/*
 * Returns the largest argument, or Integer.MIN_VALUE when called with no values.
 */
package in.swiggy.swiggylytics.core.utils;

public class IntMath {

    public static int max(int... values) {

        int tempValue = Integer.MIN_VALUE;
        for (int value: values) {
            if(value > tempValue) {
                tempValue = value;
            }
        }
        return tempValue;
    }

}
