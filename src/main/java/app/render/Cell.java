package app.render;

/** State of one selectable cell. */
public final class Cell {
    public boolean active = false;
    public String label = "";
    /**
     * Counts 12 to 0 after deactivation. Pulse is the tap lockout and fade is the grow animation.
     */
    public int timer;
    public int pulse;
    public int fade;
}
