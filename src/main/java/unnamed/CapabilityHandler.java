package unnamed;

/**
 * What a connection hands out for one DataPageType; each message interface (HeartrateMessage,
 * SpeedListener, ...) extends it with its own getters and listeners.
 */
public interface CapabilityHandler {
}
