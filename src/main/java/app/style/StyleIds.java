/*
 * Holds two fixed int arrays of resource attribute ids as shared constants.
 */
package app.style;

public abstract class StyleIds
{
	public static final int[] pairAttrIds = { 2130969188, 2130969587 };
	public static final int[] compoundButtonAttrIds = { 16842931, 2130969200, 2130969201, 2130969202, 2130969251, 2130969261, 2130969262 };
}
