package androidx.activity.result;

// The app's enums are stored as int codes, ordinal + 1 (0 is none): these give each code's name and
// back, for the texts that keep them.
public final class c_2 {
    private static final String[] REQUIZ_MODES = {"NO_REQUIZ", "REQUIZ_SAME_CARD", "REQUIZ_ROUNDS"};
    private static final String[] ANSWER_MODES = {"ALL_IN_ORDER", "ALL_SHUFFLED", "ONE_RANDOM"};
    private static final String[] CHECK_MODES = {"EXACT", "LETTERS", "LETTERS_AND_SPACES"};
    private static final String[] GAME_STATES = {"GAME_NEW", "GAME_NEXT"};
    private static final String[] ORDER_MODES = {"IN_ORDER", "REVERSED", "RANDOM"};
    private static final String[] ENGINE_MODES = {"NONE", "DEFAULT_ENGINE", "NAMED_ENGINE"};
    private static final String[] BUTTON_TYPES = {"OK", "OK_CANCEL", "YES_NOTNOW_NEVER"};

    private static String name(String[] names, int code) {
        if (code == 0) {
            throw new NullPointerException();
        }
        return names[code - 1];
    }

    private static int valueOf(String[] names, String name) {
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

    public static String q(int requizMode) {
        return name(REQUIZ_MODES, requizMode);
    }

    public static int B(String requizMode) {
        return valueOf(REQUIZ_MODES, requizMode);
    }

    public static String n(int answerMode) {
        return name(ANSWER_MODES, answerMode);
    }

    public static int y(String answerMode) {
        return valueOf(ANSWER_MODES, answerMode);
    }

    public static String m(int checkMode) {
        return name(CHECK_MODES, checkMode);
    }

    public static int x(String checkMode) {
        return valueOf(CHECK_MODES, checkMode);
    }

    public static String o(int state) {
        return name(GAME_STATES, state);
    }

    public static int z(String state) {
        return valueOf(GAME_STATES, state);
    }

    public static String p(int orderMode) {
        return name(ORDER_MODES, orderMode);
    }

    public static int A(String orderMode) {
        return valueOf(ORDER_MODES, orderMode);
    }

    public static String r(int engineMode) {
        return name(ENGINE_MODES, engineMode);
    }

    public static int C(String engineMode) {
        return valueOf(ENGINE_MODES, engineMode);
    }

    /** The engine mode's text in debug output. */
    public static String w(int engineMode) {
        return r(engineMode);
    }

    public static String s(int buttonType) {
        return name(BUTTON_TYPES, buttonType);
    }

    public static int D(String buttonType) {
        return valueOf(BUTTON_TYPES, buttonType);
    }

    /** The point at fraction t from b towards a, plus offset: (a - b) * t + offset. */
    public static float e(float a, float b, float t, float offset) {
        return (a - b) * t + offset;
    }

    public static String f(String a, String b) {
        return a + b;
    }
}
