package TimeLine;

/**
 * Refreshes what depends on the time.
 */
public class TLRefresh {
}
