package torrolio;

/**
 * Marker interface; nothing reads from it.
 */
public interface Debug {
}
