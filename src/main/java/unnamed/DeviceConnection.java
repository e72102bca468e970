package unnamed;

/** Connection that helpers report their capabilities to. */
public interface DeviceConnection {

	/** Add a Capability to the List of Capabilities of the connected session. */
	void addCapability(DataPageType capability);

	/** Retrieve the helper for the given capability. */
	CapabilityData getHelper(DataPageType type);

	boolean isConnected();

	DeviceModel getSession();

}
