/*
 * Runnable posted by GpsLocationListener with one SpeedSample; run iterates a copy-on-write
 * snapshot of the connector's speed listeners on the handler thread.
 */
package unnamed;

final class NotifySpeedTask implements Runnable {

    final SpeedSample speedData;
    final GpsConnector connector;
    
    NotifySpeedTask(final GpsConnector connector, final SpeedSample speedData) {
    	this.connector = connector;
        this.speedData = speedData;
    }
    
    public final void run() {
        for (Object object : connector.speedListeners) {
        }
    }
}
