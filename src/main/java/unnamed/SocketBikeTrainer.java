/*
 * Trainer that uses a line-based text protocol over TCP. begin connects on a background thread,
 * tells the handler to start the workout, then passes each received line to SocketTrainerHandler.
 * That handler parses the line into the speed, power, heart rate, cadence and distance fields and
 * emits a sample. Slope changes are written back as g= lines. reset closes the socket and streams,
 * then stops.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketBikeTrainer extends Workout {

    private static final String TAG = SocketBikeTrainer.class.getSimpleName();
    String host;
    int port;
    Socket socket;
    BufferedReader reader;
    OutputStreamWriter writer;

    /**
     * -1 means no value received yet; samples carry -1 until the first reading arrives.
     */
    float speedKph=-1;
    short watts = -1;
    int heartRate =-1;
    int cadence = -1;

    /**
     * Metres added up by the handler from kph readings; onUpdate sets it back to zero.
     */
    double distance = 0;
    /**
     * nanoTime of the previous kph reading, or -1 before the first one.
     */
    long lastSampleTime = -1;

    Handler handler = new SocketTrainerHandler(this);

    public SocketBikeTrainer(String host, int port) {
        super();
        this.host = host;
        this.port = port;
        type= PluginState.DISCONNECTED;

        // Slope is enabled as a feature, and the other five are requested as data.
        featureEnabled.put(FeatureType.FEATURE_SLOPE, true);

        featureRequested.put(FeatureType.FEATURE_DISTANCE, true);
        featureRequested.put(FeatureType.FEATURE_SPEED, true);
        featureRequested.put(FeatureType.FEATURE_POWER, true);
        featureRequested.put(FeatureType.FEATURE_CADENCE, true);
        featureRequested.put(FeatureType.FEATURE_HEART_RATE, true);

    }

    @Override
    public void onUpdate() {
        distance=0;
    }

    @Override
    public void onEnd() {

    }

    @Override
    public void onTick() {

    }

    @Override
    public void updateFeature(FeatureType featureType, float value) {
        super.updateFeature(featureType, value);

        // Writes only when the slope actually changed, one line per slope.
        if( featureType== FeatureType.FEATURE_SLOPE )
            if( previousSlope != slope && writer != null) {
                try {
                    writer.write("g=" + slope + "\n");
                    writer.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
    }

    @Override
    public void begin() {

        Thread thread = new Thread() {
            public void run() {
                try {
                    InetAddress addr = InetAddress.getByName(host);
                    socket = new Socket(addr, port);

                    reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    writer = new OutputStreamWriter(socket.getOutputStream());
                    // Sent only after both streams exist, so start2 runs with writer already set.
                    Message.obtain(handler, 1).sendToTarget();
                    String strMessage; //the messages arrive here
                    // The loop ends when the server closes the stream; closing the socket in reset
                    // ends it with an IOException.
                    while ((strMessage = reader.readLine()) != null) {
                        Message.obtain(handler, 0, strMessage).sendToTarget();//sends the message to the handler
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    @Override
    public void reset() {
        super.reset();
        //tries to close the socket(s) in good order
        try {
            if (socket != null)
                socket.close();
            if (reader != null)
                reader.close();
            if (writer != null)
                writer.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // stop runs after the socket and streams are closed.
        super.stop();
    }

}
