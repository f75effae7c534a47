package app.game;

/**
 * Frame timing of the game thread: the time of the last report, advanced at most every 2 seconds.
 */
public final class FpsCounter
{
    public long lastReportTime = 0;
}
