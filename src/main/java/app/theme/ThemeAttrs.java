/*
 * Holds named, fixed groups of int values as public static final arrays, and has no methods or
 * instance state. Each array lists its values in ascending order with no value repeated inside it.
 * Several values appear in more than one array. Each array is its own literal, so editing one
 * array leaves the others unchanged.
 */
package app.theme;

/**
 * Declared abstract, so it can't be instantiated directly. final fixes only each array reference:
 * any code can still overwrite elements, and every reader of that array would then see the change.
 */
public abstract class ThemeAttrs {
    /**
     * Nine values. The first and fourth also appear in CardAttrs.
     */
    public static final int[] FrameAttrs = {
        0x10100d4, 0x101048f, 0x1010540, 0x7f04019e, 0x7f0401ba, 0x7f0402b5, 0x7f0402b6, 0x7f0402b7,
        0x7f0403f4
    };

    public static final int[] ProgressAttrs = {
        0x7f0402b1, 0x7f0402b2, 0x7f0402b3
    };

    /**
     * Twenty-seven values, all at or above 0x7f04003c.
     */
    public static final int[] SearchViewAttrs = {
        0x7f04003c, 0x7f040048, 0x7f040052, 0x7f040053, 0x7f040054, 0x7f040055, 0x7f040056, 0x7f040058,
        0x7f040059, 0x7f04005a, 0x7f04005b, 0x7f04005c, 0x7f04005d, 0x7f04005e, 0x7f04005f, 0x7f040060,
        0x7f040061, 0x7f040062, 0x7f040224, 0x7f040225, 0x7f040269, 0x7f040305, 0x7f040309, 0x7f040354,
        0x7f040356, 0x7f0404be, 0x7f0404bf
    };

    /**
     * Twenty-four values. Its first three also begin ContainerAttrs.
     */
    public static final int[] ListViewAttrs = {
        0x101011f, 0x1010120, 0x1010440, 0x7f040050, 0x7f040069, 0x7f04006a, 0x7f04006b, 0x7f04006c,
        0x7f04006d, 0x7f04006f, 0x7f040070, 0x7f040071, 0x7f040072, 0x7f04020e, 0x7f0402d0, 0x7f0402d1,
        0x7f0402d2, 0x7f040361, 0x7f040363, 0x7f040364, 0x7f040368, 0x7f0403b2, 0x7f0403ba, 0x7f0403be
    };

    /**
     * Forty-two values, the largest array after CoordinatorAttrs. Its first value also begins
     * TabAttrs and RecyclerAttrs.
     */
    public static final int[] ButtonAttrs = {
        0x1010034, 0x1010095, 0x1010098, 0x10100ab, 0x101011f, 0x101014f, 0x10101e5, 0x7f0400b6,
        0x7f0400b7, 0x7f0400bb, 0x7f0400bc, 0x7f0400bf, 0x7f0400c0, 0x7f0400c1, 0x7f0400c3, 0x7f0400c4,
        0x7f0400c5, 0x7f0400c6, 0x7f0400c7, 0x7f0400c8, 0x7f0400c9, 0x7f0400ce, 0x7f0400cf, 0x7f0400d0,
        0x7f0400d2, 0x7f0400e0, 0x7f0400e1, 0x7f0400e2, 0x7f0400e3, 0x7f0400e4, 0x7f0400e5, 0x7f0400e6,
        0x7f0401ae, 0x7f04021a, 0x7f040228, 0x7f04022c, 0x7f04039f, 0x7f0403b2, 0x7f0403ba, 0x7f0403c3,
        0x7f040459, 0x7f040468
    };

    public static final int[] GradientAttrs = {
        0x7f0400dc, 0x7f0400df
    };

    public static final int[] TextAppearanceAttrs = {
        0x7f0400dd, 0x7f0402ef, 0x7f0403b0
    };

    public static final int[] ImageAttrs = {
        0x7f040067, 0x7f040068
    };

    /**
     * Holds just the first value of ImageAttrs.
     */
    public static final int[] SpinnerAttrs = {
        0x7f040067
    };

    public static final int[] SwitchAttrs = {
        0x1010109, 0x1010200, 0x7f04020b
    };

    public static final int[] ToolbarAttrs = {
        0x1010220, 0x101048c, 0x7f040196, 0x7f0403ca, 0x7f0403cb, 0x7f0403cc, 0x7f0403cd
    };

    /**
     * Twenty-two values. The second to fifth match the first four of RatingAttrs.
     */
    public static final int[] CardAttrs = {
        0x10100d4, 0x10101b7, 0x10101b8, 0x10101b9, 0x10101ba, 0x10101e5, 0x7f040050, 0x7f040051,
        0x7f040153, 0x7f04019e, 0x7f040227, 0x7f040229, 0x7f04022a, 0x7f04022b, 0x7f04022d, 0x7f04022e,
        0x7f04039f, 0x7f0403b2, 0x7f0403ba, 0x7f0403f6, 0x7f0403f7, 0x7f040496
    };

    public static final int[] MenuAttrs = {
        0x101000e, 0x7f0400b4, 0x7f0403af, 0x7f0403d0
    };

    public static final int[] SeekBarAttrs = {
        0x101020d, 0x7f040050, 0x7f04016e, 0x7f04016f, 0x7f040170, 0x7f040171, 0x7f040353, 0x7f040390,
        0x7f0404d8, 0x7f0404d9, 0x7f0404da
    };

    public static final int[] RatingAttrs = {
        0x10101b7, 0x10101b8, 0x10101b9, 0x10101ba, 0x7f040246, 0x7f040252, 0x7f040253, 0x7f04025a,
        0x7f04025b, 0x7f040260
    };

    public static final int[] PopupAttrs = {
        0x1010107, 0x7f040091, 0x7f040093, 0x7f040095, 0x7f040096, 0x7f04009a, 0x7f0400ae, 0x7f0400bd,
        0x7f0401af, 0x7f0401b6, 0x7f0404bc
    };

    /**
     * Both values also appear in PopupAttrs, as its sixth and last.
     */
    public static final int[] AutoCompleteAttrs = {
        0x7f04009a, 0x7f0404bc
    };

    /**
     * These two values also appear in ListViewAttrs, ButtonAttrs, CardAttrs, ContainerAttrs,
     * LayoutAttrs and CoordinatorAttrs.
     */
    public static final int[] DialogAttrs = {
        0x7f0403b2, 0x7f0403ba
    };

    /**
     * ChipAttrs and TabAttrs end in the same two values and differ only in the first.
     */
    public static final int[] ChipAttrs = {
        0x10104b6, 0x101057f, 0x7f0402b9
    };

    public static final int[] TabAttrs = {
        0x1010034, 0x101057f, 0x7f0402b9
    };

    public static final int[] DrawerAttrs = {
        0x7f0402cc, 0x7f0402ce, 0x7f04034d, 0x7f0403ff, 0x7f040488
    };

    /**
     * Its single value is the second value of TextAppearanceAttrs.
     */
    public static final int[] StateAttrs = {
        0x7f0402ef
    };

    public static final int[] ViewAttrs = {
        0x7f04006e
    };

    public static final int[] SliderAttrs = {
        0x7f04014e, 0x7f04014f, 0x7f040150, 0x7f040151, 0x7f040152, 0x7f040154, 0x7f040155, 0x7f040156,
        0x7f040157, 0x7f040158
    };

    public static final int[] ContainerAttrs = {
        0x101011f, 0x1010120, 0x1010440, 0x7f040050, 0x7f040069, 0x7f04014d, 0x7f0403b2, 0x7f0403ba
    };

    public static final int[] LayoutAttrs = {
        0x101011f, 0x7f040024, 0x7f040035, 0x7f04004d, 0x7f040050, 0x7f040051, 0x7f04019e, 0x7f040303,
        0x7f0403b2, 0x7f0403ba
    };

    public static final int[] FontAttrs = {
        0x7f04040b, 0x7f04040c, 0x7f04040d, 0x7f04040e, 0x7f04040f, 0x7f040410, 0x7f040411, 0x7f040412,
        0x7f040413, 0x7f040414, 0x7f040415, 0x7f040416, 0x7f040417, 0x7f040418, 0x7f040419, 0x7f04041a,
        0x7f04041b, 0x7f04041c, 0x7f04041d, 0x7f04041e, 0x7f04041f, 0x7f040420, 0x7f040422, 0x7f040423,
        0x7f040425, 0x7f040426, 0x7f040427
    };

    public static final int[] ColorAttrs = {
        0x1010095, 0x1010096, 0x1010097, 0x1010098, 0x101009a, 0x101009b, 0x1010161, 0x1010162,
        0x1010163, 0x1010164, 0x10103ac, 0x1010585, 0x7f0401fe, 0x7f040207, 0x7f04042c, 0x7f040463
    };

    public static final int[] BadgeAttrs = {
        0x7f04045e
    };

    /**
     * Seventy-four values, the largest array here. Its first value is shared with MenuAttrs.
     */
    public static final int[] CoordinatorAttrs = {
        0x101000e, 0x101009a, 0x101011f, 0x101013f, 0x1010150, 0x1010157, 0x101015a, 0x7f040080,
        0x7f040081, 0x7f040082, 0x7f040083, 0x7f040084, 0x7f040085, 0x7f040086, 0x7f040087, 0x7f040088,
        0x7f040089, 0x7f04008a, 0x7f040159, 0x7f04015a, 0x7f04015b, 0x7f04015c, 0x7f04015d, 0x7f04015e,
        0x7f040161, 0x7f040162, 0x7f0401a4, 0x7f0401a5, 0x7f0401a6, 0x7f0401a7, 0x7f0401a8, 0x7f0401a9,
        0x7f0401aa, 0x7f0401ab, 0x7f0401b0, 0x7f0401b1, 0x7f0401b2, 0x7f0401b3, 0x7f0401b4, 0x7f0401b5,
        0x7f0401b7, 0x7f0401b8, 0x7f0401bb, 0x7f040215, 0x7f040216, 0x7f040217, 0x7f040218, 0x7f04021e,
        0x7f04021f, 0x7f040220, 0x7f040221, 0x7f04036c, 0x7f04036d, 0x7f04036e, 0x7f04036f, 0x7f040370,
        0x7f040379, 0x7f04037a, 0x7f04037b, 0x7f040382, 0x7f040383, 0x7f040384, 0x7f0403b2, 0x7f0403ba,
        0x7f0403e3, 0x7f0403e4, 0x7f0403e5, 0x7f0403e6, 0x7f0403e7, 0x7f0403e8, 0x7f0403e9, 0x7f040403,
        0x7f040404, 0x7f040405
    };

    /**
     * Three values. The first matches the first of ButtonAttrs and TabAttrs.
     */
    public static final int[] RecyclerAttrs = {
        0x1010034, 0x7f0401ac, 0x7f0401ad
    };
}
