/*
 * In-memory copy of one profile row as filled by ProfileDao.cursorToProfile, with the bike type
 * resolved from a stored code.
 */
package unnamed;

final public class Profile {
	public long id;
	public String name;

	long dateUsed;

	int bikeTypeCode;
	public float wheelCircumference;
	public int bikeWeight;

	public int manufacturerId;
	public boolean manufacturerIdFixed;

	public int modelId;
	public String modelFilter;

	public EquipmentCategory sensorType;
	boolean simulationEngineEnabled;

	/**
	 * Falls back to TRI_BIKE when bikeTypeCode matches no BikeType id; TRI_BIKE is also the
	 * profile table's column default.
	 */
	public BikeType getBikeType() {
		BikeType type = BikeType.TRI_BIKE;
		for(BikeType t : BikeType.values()) {
			if (t.id == bikeTypeCode) {
				type = t;
				break;
			}
		}

		return type;
	}

  @Override
  public String toString() { return name; }

  public boolean isSimulationEngineEnabled() {
    new StringBuilder().append("////////////////////////////////////////////////////////// isSimulationEngineEnabled ").append(simulationEngineEnabled);
    return simulationEngineEnabled;
  }
}
