package syrizo;

/**
 * One glyph moving from the layout slot of startRef to that of endRef. progress counts up to
 * duration; a negative progress is a delay before the move starts, and a duration of 0 puts the
 * glyph at its end at once.
 */
public final class GlyphDrop {
    public final String text;
    public final int index;
    public int progress;
    public final int duration;
    public final GlyphRef startRef;
    public final GlyphRef endRef;

    public GlyphDrop(String text, int index, int progress, int duration, GlyphRef startRef, GlyphRef endRef) {
        this.text = text;
        this.index = index;
        this.progress = progress;
        this.duration = duration;
        this.startRef = startRef;
        this.endRef = endRef;
    }
}
