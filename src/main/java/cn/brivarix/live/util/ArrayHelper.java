/*
 * In-place shuffle and prefix-fill helpers for int arrays.
 */
package cn.brivarix.live.util;

import java.util.Arrays;
import java.util.Random;

public class ArrayHelper {

    /**
     * 随机排序数组
     *
     * @param srcArray 要打乱的数组
     */
    public static void broken(int[] srcArray) {
        Random random = new Random();
        int length = srcArray.length;
        int position = -1;
        int temp;
        for (int i = 0; i < length; i++) {
            // Each index is swapped in place with a random index anywhere in the array. An empty
            // array is left unchanged.
            position = random.nextInt(length);
            temp = srcArray[i];
            srcArray[i] = srcArray[position];
            srcArray[position] = temp;
        }
    }

    public static int[] getFillArray(int maxCount, int fillCount) {
        int[] array = new int[maxCount];
        // maxCount 5 with fillCount 2 gives [1, 1, 0, 0, 0]. A fillCount above maxCount throws.
        Arrays.fill(array, 0, fillCount, 1);
        return array;
    }

}
