/*
 * Drives a trainer over a ByteUtil connection and turns slope changes into resistance levels. The
 * constructor builds the connection and links it back to this trainer, and begin starts it. Once
 * connected, connect commands are looked up in the commands map by message type and sent. A failed
 * or lost connection pauses or stops the workout and may schedule a new begin after five seconds.
 * A changed slope is mapped linearly onto the level range and sent as a resistance command.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class BaseTrainer extends Workout implements ConnectionCallbacks {

    private static final String TAG = BaseTrainer.class.getSimpleName();

    /**
     * Keyed by message type; onConnected always sends SEND_CONNECT, sends DKN_SEND_CONNECT only
     * when that key is present, and updateFeature sends SEND_SET_RESISTANCE.
     */
    protected HashMap<MessageType, ProtocolMessage> commands = new HashMap<MessageType, ProtocolMessage>();
    protected HashMap<MessageType, ProtocolMessage> pendingCommands = new HashMap<MessageType, ProtocolMessage>();
    protected HashMap<MessageType, ProtocolMessage> responseCommands = new HashMap<MessageType, ProtocolMessage>();
    protected DataFrame dataSource = null;

    protected Context context = null;
    protected ByteUtil connection = null;
    protected String deviceName = "";
    protected Timer timer = null;

    protected final int minLevel = 1;
    protected int maxLevel = 5;

    /**
     * The slope bounds are the divisors for slopeFactor, and baseLevel is the level a slope of
     * zero maps to.
     */
    protected final int minSlope = -10, maxSlope = 10;
    protected final int baseLevel = 5;

    /**
     * Levels per unit of slope. It is only recomputed for a non-zero slope, but at slope 0 it is
     * multiplied by zero, so the level is still baseLevel.
     */
    protected float slopeFactor = 0;

    protected final byte minLevelCode = (byte) -16;
    protected final byte startLevelCode = 0;
    protected final byte statusCode = 0;

    protected boolean running = false;
    protected boolean ready = false;


    public BaseTrainer(Context ctx, String deviceName) {
        super();
        this.deviceName = deviceName;
        context = ctx;

        connection = new ByteUtil(context, this.deviceName);
        // Gives the connection a reference back to this trainer.
        connection.trainer = this;

        hasLevels = false;
    }

    @Override
    public final void onUpdate() {

    }

    @Override
    public void onTick() {

    }

    @Override
    public final void onEnd() {

    }

    @Override
    public void begin() {
        connection.start();
    }

    @Override
    public final void reset() {
        if (timer != null)
            timer.cancel();

        hasLevels = false;
        connection.stop();

        running = false;
    }

    @Override
    public final void onConnected() {
        connection.send(commands.get(MessageType.SEND_CONNECT));

        if (commands.containsKey(MessageType.DKN_SEND_CONNECT))
            connection.send(commands.get(MessageType.DKN_SEND_CONNECT));
    }

    @Override
    public final void onConnectionFailed() {
        // Pauses rather than stops, so the workout can resume if the retry scheduled below
        // connects.
        super.pause();

        scheduleTimer();
    }

    @Override
    public final void onDisconnected() {
        super.stop();

        // The -1 values mark every reading as absent while the time still comes from the data
        // source; nothing is emitted before a data source exists.
        if (dataSource != null)
            emitSample((short) -1, (int) dataSource.getTime(), -1, -1, -1, -1, (short) -1);

        scheduleTimer();
    }

    private void scheduleTimer() {
        // A retry needs both active and hasLevels. Each call builds a new Timer that calls begin
        // once after 5000 ms.
        if (active && hasLevels) {

            new Timer().schedule(new TimerTask() {

                @Override
                public void run() {
                    begin();

                }
            }, 5000);
        }
    }

    @Override
    public void updateFeature(FeatureType featureType, float value) {
        super.updateFeature(featureType, value);

        if (featureType == FeatureType.FEATURE_SLOPE) {
            // Only a real change sends a command, so repeated identical slopes cause no traffic.
            if (previousSlope != slope) {
                // float division of the level range by the slope range
                if (slope < 0) {
                    // The division runs in float. For example, (1 - 5) / -10 gives 0.4. With
                    // maxLevel 25, the positive branch gives (25 - 5) / 10 = 2, so
                    // slope 3 yields level 5 + 6 = 11.
                    slopeFactor = (float) (minLevel - baseLevel) / minSlope;

                    // Keeps the factor non-negative so that a negative slope lowers the level
                    // below baseLevel.
                    if (slopeFactor < 0)
                        slopeFactor *= -1;
                } else if (slope > 0)
                    slopeFactor = (float) (maxLevel - baseLevel) / maxSlope;

                // The result is truncated toward zero. For example, slope -10 gives 5 + 0.4 * -10
                // = 1. With the default maxLevel of 5 the positive factor is (5 - 5) / 10 = 0, so
                // every positive slope gives level 5.
                int resistance = (int) ((float) baseLevel + (float) (slopeFactor * (float) slope));
                // Clamps to 1..maxLevel.
                if (resistance <= 0) resistance = 1;
                else if (resistance > maxLevel) resistance = maxLevel;
                connection.send(commands.get(MessageType.SEND_SET_RESISTANCE), resistance);
            }
        }
    }


    @Override
    public void onDataReceived(byte[] data) {

    }

    /**
     * Called by the connection with each reply frame: prefix, code, cid, mid, payload, checksum.
     */
    public void handleResponse(byte[] in) {
    }

    /**
     * Clearing hasLevels also blocks scheduleTimer from reconnecting until it is set again.
     */
    public final void resetState() {
        connection.running = false;
        hasLevels = false;
    }

}
