/*
 * Discovery callbacks; note rssi comes first in onRssiUpdate's parameters.
 */
package unnamed;

interface DiscoveryListener {

	void onRssiUpdate( int rssi, AntSensorType sensorType, int number );
	void onDeviceFound( AntSensorType sensorType, int number, String deviceName );

}
