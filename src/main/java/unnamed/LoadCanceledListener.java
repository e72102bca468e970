package unnamed;

/**
 * Registered with a Loader to hear of its cancelled loads.
 */
public interface LoadCanceledListener<D> {
}
