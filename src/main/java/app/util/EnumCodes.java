/*
 * Each pair of methods maps one enum's codes to names and back through a private name array, where
 * the name at index i has code i + 1, so the order of each array fixes the stored codes. name goes
 * through ordinal, so code 0 throws NullPointerException and a code past the array's end throws
 * ArrayIndexOutOfBoundsException; valueOf rejects null the same way and an unknown name with
 * IllegalArgumentException.
 */
package app.util;

// The app's enums are stored as int codes, ordinal + 1 (0 is none): these give each code's name and
// back, for the texts that keep them.
public final class EnumCodes {
    /**
     * Codes follow array order: here REQUIZ_SAME_CARD is 2 and REQUIZ_ROUNDS is 3, and inserting
     * or reordering a name shifts the code of every name after it.
     */
    private static final String[] REQUIZ_MODES = {"NO_REQUIZ", "REQUIZ_SAME_CARD", "REQUIZ_ROUNDS"};
    private static final String[] ANSWER_MODES = {"ALL_IN_ORDER", "ALL_SHUFFLED", "ONE_RANDOM"};
    private static final String[] CHECK_MODES = {"EXACT", "LETTERS", "LETTERS_AND_SPACES"};
    private static final String[] GAME_STATES = {"GAME_NEW", "GAME_NEXT"};
    private static final String[] ORDER_MODES = {"IN_ORDER", "REVERSED", "RANDOM"};
    private static final String[] ENGINE_MODES = {"NONE", "DEFAULT_ENGINE", "NAMED_ENGINE"};
    private static final String[] BUTTON_TYPES = {"OK", "OK_CANCEL", "YES_NOTNOW_NEVER"};

    private static String name(String[] names, int code) {
        return names[ordinal(code)];
    }

    /**
     * Linear search with exact, case-sensitive equals, where the first match wins; for example
     * "LETTERS" in CHECK_MODES returns 2.
     */
    private static int valueOf(String[] names, String name) {
        // Null is rejected as NullPointerException, the same as code 0 in ordinal.
        if (name == null) {
            throw new NullPointerException();
        }
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i + 1;
            }
        }
        throw new IllegalArgumentException(name);
    }

    public static String requizModeName(int requizMode) {
        return name(REQUIZ_MODES, requizMode);
    }

    public static int requizMode(String requizMode) {
        return valueOf(REQUIZ_MODES, requizMode);
    }

    public static String answerModeName(int answerMode) {
        return name(ANSWER_MODES, answerMode);
    }

    public static int answerMode(String answerMode) {
        return valueOf(ANSWER_MODES, answerMode);
    }

    public static String checkModeName(int checkMode) {
        return name(CHECK_MODES, checkMode);
    }

    public static int checkMode(String checkMode) {
        return valueOf(CHECK_MODES, checkMode);
    }

    public static String gameStateName(int state) {
        return name(GAME_STATES, state);
    }

    public static int gameState(String state) {
        return valueOf(GAME_STATES, state);
    }

    public static String orderModeName(int orderMode) {
        return name(ORDER_MODES, orderMode);
    }

    public static int orderMode(String orderMode) {
        return valueOf(ORDER_MODES, orderMode);
    }

    public static String engineModeName(int engineMode) {
        return name(ENGINE_MODES, engineMode);
    }

    public static int engineMode(String engineMode) {
        return valueOf(ENGINE_MODES, engineMode);
    }

    public static String buttonTypeName(int buttonType) {
        return name(BUTTON_TYPES, buttonType);
    }

    public static int buttonType(String buttonType) {
        return valueOf(BUTTON_TYPES, buttonType);
    }

    /** The codes of an enum with count constants: 1..count. */
    public static int[] codes(int count) {
        // Count 3 gives {1, 2, 3}, count 0 gives an empty array, and a negative count throws
        // NegativeArraySizeException.
        int[] codes = new int[count];
        for (int k = 0; k < count; k++) {
            codes[k] = k + 1;
        }
        return codes;
    }

    /** The ordinal of a code; 0 stands for none. */
    public static int ordinal(int code) {
        // Treating none like null makes every name lookup throw on 0 instead of reading index -1.
        if (code == 0) {
            throw new NullPointerException();
        }
        return code - 1;
    }
}
