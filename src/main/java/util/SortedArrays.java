package util;

import checks.Checks;

public abstract class SortedArrays {


    public static final int[] EMPTY_INTS = new int[0];

    public static final Object[] EMPTY_OBJECTS = new Object[0];




    /**
     * Binary search over the first {@code total} sorted values of {@code table}.
     *
     * @return the index of {@code target}, or the bitwise complement of its insertion point
     */
    public static final int binarySearchInts(int total, int target, int[] table) {
        Checks.checkNotNull("array", table);

        int low = 0;
        // Only the first total entries are searched. A total of 0 returns ~0, which is -1, without
        // reading the array.
        int high = total - 1;
        while (low <= high) {
            // The unsigned shift keeps the midpoint non-negative even if low + high overflows int.
            int mypos = (low + high) >>> 1;
            int mycell = table[mypos];

            if (mycell < target) {
                low = mypos + 1;
                continue;
            }

            // Here mycell >= target already holds, so this test means equality. With duplicates,
            // any matching index may be returned.
            if (mycell <= target) {
                return mypos;
            }


            high = mypos - 1;
        }
        // The result is always negative. For example, searching {1,3,5} for 4 ends with low 2 and
        // returns -3; ~(-3) gives back 2.
        return ~low;
    }

    /**
     * Same as {@link #binarySearchInts} for a long array.
     */
    public static final int binarySearchLongs(long[] key, int total, long target) {
        Checks.checkNotNull("array", key);

        int low = 0;
        int high = total - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            long cell = key[mid];

            if (cell < target) {
                low = mid + 1;
                continue;
            }

            if (cell <= target) {
                return mid;
            }

            high = mid - 1;
        }
        return ~low;
    }
}
