package com.huawei.settingslib;

/**
 * Class for ArrayUtils.
 *
 */
public class ArrayUtils {

    /**
     * Checks if given index is valid for array based on its size.
     *
     * @param <T>   the generic type parameter
     * @param array Input array to do check on
     * @param index index
     * @return {@code true} if the index is a valid index in the array
     */
    public static <T> boolean isValidIndex(T[] array, int index) {
        // Returns false for a null array, a negative index, or an index equal to the length. For
        // example, index 3 on a 3-element array is rejected.
        return array != null && index >= 0 && index < array.length;
    }
}
