package unnamed;

/*
 * Bike types
 */
public enum BikeType {
	/**
	 * Triathlon or time trial bike
	 */
	TRI_BIKE(0, "triathlonBike", StringResources2.bikeTypeTriBike, 0.3457f, 0.0033f),
	/**
	 * Road bike ridden in the drops
	 */
	ROAD_BIKE_IN_DROPS(1, "roadBikeInDrops", StringResources2.bikeTypeRoadBikeInDrops, 0.416f, 0.0033f),
	/**
	 * Each id equals ordinal(). windResistance runs from 0.3457 for the tri bike to 0.7 for the
	 * mountain bike; rollingResistance is 0.0033 except 0.0046 for the mountain bike.
	 */
	ROAD_BIKE(2, "roadBike", StringResources2.bikeTypeRoadBike, 0.6f, 0.0033f),
	MOUNTAIN_BIKE(3, "mountainBike", StringResources2.bikeTypeMountainBike, 0.7f, 0.0046f);
	
	public int id;
	public String key;
	/** String resource id */
	public int iconRes;
	public float windResistance;
	public float rollingResistance;
	
	private BikeType(int id, String key, int iconRes, float windResistance, float rollingResistance) {
		this.id = id;
		this.key = key;
		this.iconRes = iconRes;
		this.windResistance = windResistance;
		this.rollingResistance = rollingResistance;
	}
}
