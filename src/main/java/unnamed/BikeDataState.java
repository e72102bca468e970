/*
 * Holds the latest decoded bike readings and the torque accumulator, each replaced under
 * BikePowerHelper's lock on this object.
 */
package unnamed;

final class BikeDataState {

	CodedValueAccumulator torqueAccumulator;

	BikeDeadSpotAnglesData deadSpotAngles;
	BikeEnergyData energy;
	BikeExtremeMagnitudesData extremeMagnitudes;
	BikePedalPowerBalanceData pedalPowerBalance;
	BikePedalPowerContributionData pedalPowerContribution;
	BikePowerData power;
	BikeTorqueData torque;

}
