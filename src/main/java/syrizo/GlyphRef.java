/*
 * Immutable slot reference of a kind, character index and layout index; SceneRenderer.findLayout
 * resolves kind 0 only.
 */
package syrizo;

public final class GlyphRef {
    public final byte kind;
    public final int charIndex;
    public final int layoutIndex;

    public GlyphRef(byte kind, int charIndex, int layoutIndex) {
        this.kind = kind;
        this.charIndex = charIndex;
        this.layoutIndex = layoutIndex;
    }
}
