/*
 * Runnable posted by GpsLocationListener with one GpsData sample; run iterates a copy-on-write
 * snapshot of the connector's listeners on the handler thread.
 */
package unnamed;

final class NotifyGpsDataTask implements Runnable {

    final GpsData gpsData;
    final GpsConnector connector;
    
    NotifyGpsDataTask(final GpsConnector connector, final GpsData gpsData) {
    	this.connector = connector;
        this.gpsData = gpsData;
    }
    
    public final void run() {
        for (Object object : connector.listeners) {
        }
    }

}
