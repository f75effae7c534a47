package m;

// The app's enums as int codes (ordinal + 1).
public final class h_2 {

    /** The codes of an enum with count constants: 1..count. */
    public static int[] b(int count) {
        int[] codes = new int[count];
        for (int k = 0; k < count; k++) {
            codes[k] = k + 1;
        }
        return codes;
    }

    /** The ordinal of a code; 0 stands for none. */
    public static int a(int code) {
        if (code == 0) {
            throw new NullPointerException();
        }
        return code - 1;
    }
}
