/*
 * Drives one Kettler machine through a KettlerProtocolDevice and turns its reported values into
 * workout samples. begin marks the device connected and starts the handler; when the link comes
 * up, onConnected asks for authentication, and onAuthenticated starts the workout and runs the
 * subclass's poll task every second. The poll task requests readings, the on... callbacks store
 * them, and publishData emits them. A lost or failed link retries begin after five seconds, but
 * only while the device is both active and connected.
 */
package unnamed;

import android.content.Context;

import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class KettlerDevice extends Workout implements ConnectionCallbacks, DeviceListener2 {
	private static final String TAG = KettlerDevice.class.getSimpleName();
	protected Context context = null;
	protected String connectionString = "";
	protected int minBrakeLevel = 1;
	protected int maxBrakeLevel = 5;
	protected final int minSlope;
	protected final int maxSlope;
	protected final int defaultSlope;
	protected float currentLevel;
	protected boolean connected;
	private ScheduledExecutorService scheduler;
	private ScheduledFuture scheduledTask;
	protected Runnable pollTask;
	protected int lapCount;
	protected int startDistance;
	private int totalDistance;
	/**
	 * The reading fields start at -1, meaning no value yet, and publishData passes -1 on so the
	 * workout sees that reading as absent.
	 */
	protected int powerRaw;
	private float speedValue;
	private int timeValue;
	private int caloriesValue;
	private int rpm;
	private int heartRate4;
	/**
	 * Set when power first differs from the first reading, which triggers a single flush; onTick
	 * clears it again.
	 */
	protected boolean powerChanged;
	private int firstPower;
	protected KettlerProtocolDevice protocolHandler;

	public KettlerDevice(Context context, String connectionString) {
		this.minSlope = -10;
		this.maxSlope = 10;
		this.defaultSlope = 5;
		this.currentLevel = 0.0f;
		this.connected = false;
		this.scheduler = Executors.newScheduledThreadPool(1);
		this.scheduledTask = null;
		this.pollTask = null;
		this.lapCount = 0;
		this.startDistance = -1;
		this.totalDistance = -1;
		this.powerRaw = -1;
		this.speedValue = -1.0f;
		this.timeValue = -1;
		this.caloriesValue = -1;
		this.rpm = -1;
		this.heartRate4 = -1;
		this.powerChanged = false;
		this.firstPower = -1;
		this.context = context;
		this.connectionString = connectionString;
		this.protocolHandler = new KettlerProtocolDevice(context, connectionString, this);
		this.protocolHandler.listener = this;
		this.hasLevels = false;
	}

	@Override
	public final void begin() {
		this.connected = true;
		this.protocolHandler.start();
	}

	@Override
	public final void reset() {
		this.hasLevels = false;
		// The poll is stopped first; connected is then cleared so that scheduleReconnect does
		// nothing and a late onConnected resets instead of authenticating.
		cancelScheduledTask();
		this.connected = false;
		this.protocolHandler.stop();
	}

	@Override
	public final void onTick() {
		this.powerChanged = false;
	}

	@Override
	public final void onUpdate() {
	}

	@Override
	public final void onEnd() {
	}

	private void scheduleReconnect() {
		new StringBuilder("=========Reconnection ").append(this.active).append(" ").append(this.connected);
		// Reconnects only a device that is active and still marked connected. A Timer runs
		// ReconnectTask once after 5000 ms, and that task calls begin.
		if ((this.active) && (this.connected)) {
			Timer t = new Timer();
			ReconnectTask rt = new ReconnectTask(this);
			t.schedule(rt, 5000L);
		}
	}

	@Override
	public final void onConnected() {
		new StringBuilder("EquipmentKettler.onDeviceConnected ").append(this.connected);

		// A link that comes up after reset is shut down again instead of being authenticated.
		if (this.connected)
			this.protocolHandler.send(ParameterId.AUTHENTIFICATION, MessageType2.READ, null);
		else
			reset();
	}

	@Override
	public final void onConnectionFailed() {
		super.pause();
		scheduleReconnect();
	}

	@Override
	public final void onDisconnected() {
		super.stop();
		cancelScheduledTask();
		scheduleReconnect();
	}

	@Override
	public final void updateFeature(FeatureType id, float value) {
		super.updateFeature(id, value);

		// A brake level write goes out only when the new slope differs from previousSlope.
		if (id == FeatureType.FEATURE_SLOPE)
			if (this.previousSlope != this.slope) {
				// With the default range 1 to 5, slope 15 gives level 5 and slope -7.5 gives
				// (-22.5 * -4 / -22.5) + 5 = 1. Slope 0 gives (int)(-2.67) + 5 = 3, because the
				// cast truncates toward zero.
				float slope = this.slope;
				int minLevel = this.minBrakeLevel;
				int maxLevel = this.maxBrakeLevel;
				// map the slope onto the device's brake level range
				int level = (int) ((slope - 15.0F) * (minLevel - maxLevel) / -22.5F) + maxLevel;

				this.protocolHandler.send(ParameterId.BRAKE_LEVEL, MessageType2.WRITE, KettlerProtocol.toByte(level));
			}
	}

	@Override
	public void onDataReceived(byte[] data) {
	}

	public final void shutdown() {
		this.protocolHandler.close();
		this.hasLevels = false;
	}

	protected final void publishData() {
		if (this.levels != null)
			this.levels.get(this.levelIndex);
		float speed;
		short power;
		int distance;
		if (this.featureRequested.get(FeatureType.FEATURE_SPEED))
			speed = this.speedValue;
		else {
			speed = -1.0F;
		}
		if (this.featureRequested.get(FeatureType.FEATURE_POWER)) {
			power = (short) this.powerRaw;

			// The first non-negative power is remembered. The first later value that differs
			// flushes the workout and sets powerChanged until the next onTick, so readings 0, 0,
			// 40 flush on 40.
			if (this.powerRaw >= 0) {
				if (this.firstPower == -1)
					this.firstPower = power;
				else if ((this.firstPower != power) && (!this.powerChanged)) {
					super.flush();
					this.powerChanged = true;
				}
			}
		} else {
			power = -1;
		}
		// Distance is counted from startDistance: a total of 1530 with a start of 1200 gives 330,
		// and a total below the start gives -1.
		if ((this.featureRequested.get(FeatureType.FEATURE_DISTANCE)) && (this.startDistance != -1)) {
			distance = this.totalDistance - this.startDistance;
			if (distance < 0)
				distance = -1;
		} else {
			distance = -1;
		}
		// Heart rate is sent only when requested, while rpm is always sent; the first and third
		// arguments are fixed at -1.
		super.emitSample((short) -1, distance, -1.0F, this.featureRequested.get(FeatureType.FEATURE_HEART_RATE) ? this.heartRate4 : -1, this.rpm, speed, power);
	}

	@Override
	public void onAuthenticated() {
		super.start2();
		if (this.connected) {
			// The scheduler is recreated if it is missing, and then the subclass supplies the poll
			// task; the base class supplies none, so no polling is scheduled for it.
			if (this.scheduler == null)
				this.scheduler = Executors.newScheduledThreadPool(1);
			createPollTask();
			if (this.pollTask != null) {
				// The first run starts at once and then repeats every second. The future is kept
				// so that cancelScheduledTask can cancel it with interruption.
				this.scheduledTask = this.scheduler.scheduleAtFixedRate(this.pollTask, 0L, 1L, TimeUnit.SECONDS);
			}
		}
	}

	@Override
	public final void onAuthenticationFailed() {
		super.pause();
	}

	@Override
	public void onDistance(int distance) {
		this.totalDistance = distance;
	}

	@Override
	public final void onRpm(int rpm) {
		new StringBuilder("onRpm ").append(rpm).append(" mult ").append(rpm * 7.5D).append(" div ")
				.append(rpm > 0 ? rpm / 7.5D : rpm);
		this.rpm = rpm;
	}

	@Override
	public void onPower(int power) {
		this.powerRaw = power;
	}

	@Override
	public final void onPulse(int pulse) {
		this.heartRate4 = pulse;
	}

	@Override
	public void onSpeed(float speed) {
		this.speedValue = speed;
	}

	@Override
	public final void onSpeedTarget(int speed) {
		this.timeValue = speed;
	}

	@Override
	public final void onSpeedMax(int speed) {
		this.caloriesValue = speed;
	}

	@Override
	public final void onBrakeLevelMin(int minLevel) {
		this.minBrakeLevel = minLevel;
	}

	@Override
	public final void onBrakeLevelMax(int maxLevel) {
		this.maxBrakeLevel = maxLevel;
	}

	private void cancelScheduledTask() {
		if ((this.scheduler != null) && (this.scheduledTask != null))
			this.scheduledTask.cancel(true);
	}

	protected void createPollTask() {
	}
}
