package enums;

/**
 * Enums passed as ints: 0 stands for null, any other value for the constant of ordinal value - 1.
 */
public final class EnumIndex {
    private EnumIndex() {
    }

    public static int ordinal(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }

    /**
     * The int values of an enum with count constants: 1 to count.
     */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
