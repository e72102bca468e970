package unnamed;

/**
 * Registered with a Loader to hear of its finished loads.
 */
public interface LoadCompleteListener<D> {
}
