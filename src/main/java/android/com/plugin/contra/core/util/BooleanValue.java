/*
 * Maps the integers 0 and 1 to FALSE and TRUE constants and back again.
 */
package android.com.plugin.contra.core.util;

public enum BooleanValue {
    FALSE(0), TRUE(1);

    private int value;

    public int getValue() {
        return value;
    }

    BooleanValue(int i) {
        value = i;
    }

    public static BooleanValue getBooleanValue(int value) {

        switch (value) {
            case 0:
                return FALSE;
            case 1:
                return TRUE;
            default:
                // Any other integer gives null, so callers must check the result.
                return null;
        }
    }
}
