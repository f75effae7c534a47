/*
 * Holds five constant int arrays and no methods. The values in each array are in ascending order.
 */
package app.styles;

public abstract class StyleAttrs {
    /**
     * attrsA and attrsE begin with the same value, but they are separate arrays, so a change to
     * one leaves the other as it is.
     */
    public static final int[] attrsA = {
        16843173,
        16843551,
        16844359,
        2130968622,
        2130969189
    };

    public static final int[] attrsB = {
        2130969087,
        2130969088,
        2130969089,
        2130969090,
        2130969091,
        2130969092,
        2130969093
    };

    public static final int[] attrsC = {
        16844082,
        16844083,
        16844095,
        16844143,
        16844144,
        2130969085,
        2130969094,
        2130969095,
        2130969096,
        2130969784
    };

    public static final int[] attrsD = {
        16843165,
        16843166,
        16843169,
        16843170,
        16843171,
        16843172,
        16843265,
        16843275,
        16844048,
        16844049,
        16844050,
        16844051
    };

    public static final int[] attrsE = {
        16843173,
        16844052
    };
}
