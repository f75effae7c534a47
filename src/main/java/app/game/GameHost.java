package app.game;

/**
 * Marks the owner of a game thread; the thread tells it through its uiHandler when it stops.
 */
public interface GameHost
{
}
