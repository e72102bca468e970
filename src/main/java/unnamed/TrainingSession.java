/*
 * Runs a video-based training session from loading through resume, start, per-tick updates and
 * finish. onPartLoaded counts its calls and acts only from the third on, picking between resuming
 * a given activity, offering a resume dialog for a pending one, or becoming ready to start.
 * startTraining starts the equipment, schedules an ElapsedTicker on a Timer, plays the video and
 * creates the activity and session rows that handleTick later fills with samples. handleTick feeds
 * the physics state into the equipment, adjusts the playback rate, records samples, refreshes the
 * charts and detects the end of the route. Every status change goes through setTrainingStatus,
 * which may release equipment control and always notifies the listener.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.media.AudioManager;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.gms.maps.MapFragment;

import java.util.Timer;

public class TrainingSession {
	static final String TAG = TrainingSession.class.getSimpleName();

    /**
     * Current workout state; the shown code writes it only inside setTrainingStatus, so each
     * change reaches the listener.
     */
    WorkoutState status = WorkoutState.LOADING_DATA;
    PrimarySensorState profileStatus = PrimarySensorState.NO_PROFILE;
    AdditionalPowerState powerStatus = AdditionalPowerState.NO_ADDITIONAL_POWER;

    public ApiClient settings = ApiClient.getInstance();
	public Context context = null;
	public Video videoInfo = null;
	/**
	 * When positive, onPartLoaded loads the activity with this id directly instead of searching
	 * for a pending one; -1 means no such id.
	 */
	public long startTime = -1;
	public int mode = PlayMode.DEFAULT;
	WorkoutListener listener = null;
    public VideoInfoTask downloadTask = null;
	public VideoUrlTask loadTask = null;
	public TrainingDataTask progressTask = null;
	public MapFragment mapFragment = null;
	public ChartFragment chartFragment = null;
	public DashboardFragment statsFragment = null;
	public VideoPlayer player = null;
    public RouteOverlayController mapOverlay = new RouteOverlayController();
	public ElevationChartView profileChart = new ElevationChartView();
	/**
	 * Counts onPartLoaded calls; the loading logic runs on the third call and again on any later
	 * call.
	 */
	public int resumeCount = 0;
	public EquipmentManager profile = EquipmentManager.getInstance();
    public boolean ready = true;
    public Timer timer = null;
	private ElapsedTicker ticker = null;
    TrainingValues workout = TrainingValues.getInstance();
	/**
	 * Training time of the latest tick; loadActivity restores it from realTrainingTime and
	 * startTraining starts the ticker from it.
	 */
	public int position = 0;
	public TrainingSession2 state = new TrainingSession2();
	public HdMenuController videoSource = null;
	public int startOffset = 0;
	int lastLap = -1;
	public boolean paused = false;
	/**
	 * Set by ForegroundCheckTask when another app is on top; while true, onPartLoaded skips the
	 * pending-activity lookup and dialog, and it is cleared once loading completes with a profile.
	 */
	boolean resumePending = false;
	public Timer pauseTimer = null;
	public ForegroundCheckTask foregroundTask = null;
	public UpdateInterval simulationMode = null;
	public ActivityDataManager recorder;
	public AudioManager audioManager;
	/**
	 * Applied through setVolume when training starts, capped at maxVolume.
	 */
	public int volume = 0;
	public int maxVolume = 0;
	public boolean started = false;

	/**
	 * A physics model is only built with metric units and a READY device; its presence chooses the
	 * simulation interval, which is copied into state and later used as the ticker period.
	 */
	public TrainingSession(WorkoutListener listener) {
		this.listener = listener;
        if (this.profile.useMetricUnits && this.profile.getDeviceType() == PluginState.READY) {
            this.state.physics = new ForceModel(
                    this.profile.currentLevel + this.profile.levelOffset,
                    this.profile.profile.rollingResistance,
                    this.profile.profile.windResistance,
                    this.profile.currentSpeed
            );
		}
		if (this.state.hasPhysics()) {
			simulationMode = UpdateInterval.SIMULATION_ENGINE;
		} else {
			simulationMode = UpdateInterval.DEFAULT;
		}
		this.state.updateInterval = simulationMode.milliseconds;
	}

	public ChartCallback layoutListener = new ChartLayoutListener(this);

	TickListener speedListener = new SessionTickListener(this);

    public EquipmentStateListener connectionListener = new SessionEquipmentListener(this);

    public VideoInfoListener sessionListener = new SessionVideoInfoListener(this);

	AuthCallback videoUrlListener = new VideoUrlListener(this);

    TrainingDataListener profileListener = new TrainingDataLoadListener(this);

	public PlayerCallback playerListener = new SessionPlayerCallback(this);

    // continues once the video urls, the training data and the player have all reported
    static void onPartLoaded(TrainingSession session) {
        // Nothing happens before the third call.
        session.resumeCount++;
        if (session.resumeCount >= 3) {
            // Without primary equipment only the profile status is set; resumePending and the
            // pause timer are left as they are.
            if (session.profile.primaryEquipment == null) {
                session.setProfileStatus(PrimarySensorState.NO_PROFILE);
            } else {
                if (session.startTime > 0) {
                    session.loadActivity(session.startTime);
                } else if (!session.resumePending) {
                    ActivityDataManager recorder = session.recorder;
                    int type = session.profile.primaryEquipment.type;
                    Activity2 entity;
                    // Pending activities are looked up for this video and either this user's
                    // hashed id or rows with no user.
                    if (recorder.account.isLoggedIn()) {
                        String where = "act_video_id = " + recorder.video.id;
                        // quotes in the user id are doubled so they stay inside the SQL string
                        entity = recorder.activityStore.findPending(type, where + " AND act_user_id = \""
                                + String.valueOf(recorder.account.hashId).replace("\"", "\"\"") + "\"");
                    } else {
                        String where = "act_video_id = " + recorder.video.id;
                        entity = recorder.activityStore.findPending(type, where + " AND act_user_id IS NULL");
                    }
                    // The dialog is offered only for an activity that has sessions and when the
                    // mode allows resuming; otherwise the session is ready at once.
                    if (entity != null && entity.hasSessions() && session.mode != PlayMode.NO_RESUME) {
                        session.setTrainingStatus(WorkoutState.WAIT_FOR_RESUME);
                        // Metres of the route left, shown in km: views (the route's length) 15000 and
                        // a last distance of 4500 give 10.5.
                        float remainingTime = (float) ((session.videoInfo.views - entity.getLastSession().getLastRecord().distance) / 1000.0);
                        String localizedDateTime = Utils.formatDateTime(session.context, entity.getLastSession().startDate);
                        new AlertDialog.Builder(session.context)
                                .setTitle(session.context.getString(StringResources2.training_select_title))
                                .setMessage(String.format(session.context.getString(StringResources2.training_select_old_details),
                                        localizedDateTime,
                                        Float.valueOf(remainingTime)))
                                .setPositiveButton(session.context.getString(StringResources2.training_select_old), new ResumeWorkoutClickListener(session, entity))
                                .setNegativeButton(session.context.getString(StringResources2.training_select_new), new NewWorkoutClickListener(session))
                                .setOnCancelListener(new ResumeDialogCancelListener(session))
                                .show();
                    } else {
                        session.setTrainingStatus(WorkoutState.READY_TO_START);
                    }
                } else {
                    session.setTrainingStatus(WorkoutState.READY_TO_START);
                }
                // Reached after every branch with a profile: the flag is reset and the pause timer
                // stopped.
                session.resumePending = false;
                session.cancelTimer();
                if (!session.profile.isEquipmentConnected()) {
                    session.setProfileStatus(PrimarySensorState.PRIMARY_DISCONNECTED);
                }
                // NO_RESUME never shows the dialog, so training can start right away.
                if (session.mode == PlayMode.NO_RESUME) {
                    session.startTraining();
                }
            }
        }
    }

    /**
     * Gives holders of a session access to the private loadActivity.
     */
    static void resumeActivity(TrainingSession session, long id) {
        session.loadActivity(id);
    }

    static void updateProfileStatus(TrainingSession session, PrimarySensorState status) {
        session.setProfileStatus(status);
    }

    static void handleTick(TrainingSession session, int time) {
        session.position = time;
        // The physics state advances using the live values, the player's time and the tick time.
        session.state.update(session.workout, session.player.getCurrentTime(), time);
        EquipmentManager profile = session.profile;
        boolean simulated;
        // Slope is simulated only with primary equipment, slope support in the device settings and
        // the slope feature enabled.
        if (profile.primaryEquipment != null && profile.deviceSettings.slopeSupported) {
            simulated = profile.primaryEquipment.featureEnabled.get(FeatureType.FEATURE_SLOPE).booleanValue();
        } else {
            simulated = false;
        }
        if (simulated) {
            // The state's currentSpeed is stored in profile.currentPower and the same value is
            // sent to the equipment as the slope.
            float slope = session.profile.currentPower = session.state.currentSpeed;
            if (session.profile.deviceSettings.slopeSupported) {
                session.profile.primaryEquipment.updateFeature(FeatureType.FEATURE_SLOPE, slope);
            }
        } else if (session.profile.primaryEquipment != null) {
            // Without slope simulation, a level matching the current speed, if any, yields a
            // message for the listener.
            EquipmentLevel level = session.profile.primaryEquipment.findLevel(session.state.currentSpeed);
            if (level != null) {
                session.listener.onMessage(level.message);
            }
        }
        int progress = session.state.progressPercent;
        // The completion percentage goes to the equipment only when it changes, not on every tick.
        if (progress != profile.progressPercent) {
            profile.progressPercent = progress;
            if (profile.primaryEquipment != null) {
                profile.primaryEquipment.updateFeature(FeatureType.FEATURE_PERCENTAGE_COMPLETE, progress);
            }
        }
        VideoPlayer player = session.player;
        int speed = session.state.lapDistance;
        // The rate is recomputed only when the position, rounded to the player's interval, lands
        // on a whole second, the rate is not locked, and lapDistance differs from the last value
        // used.
        if (Math.round(session.position / player.interval) * player.interval % 1000 == 0 && !player.rateLocked && speed != player.lastSpeed) {
            player.lastSpeed = speed;
            // playback rate follows the speed in quarter steps, below 0.5 the video pauses
            float rate = (float) (6e-05 * speed * speed + 0.0229 * speed + 1.0);
            if (rate >= 2.0) {
                rate = 2.0F;
            } else if (rate >= 1.75) {
                rate = 1.75F;
            } else if (rate >= 1.5) {
                rate = 1.5F;
            } else if (rate >= 1.25) {
                rate = 1.25F;
            } else if (rate < 1.25 && rate > 0.75) {
                rate = 1.0F;
            } else if (rate > 0.5) {
                rate = 0.75F;
            } else if (rate > 0.0F) {
                rate = 0.5F;
            } else if (rate <= 0.0F) {
                rate = 0.0F;
            }
            // After the banding only a rate of 0 is below 0.5, so the video pauses only when the
            // formula gives zero or less.
            if (rate < 0.5) {
                if (player.mediaPlayer.isPlaying()) {
                    player.mediaPlayer.pauseHandler();
                    player.autoPaused = true;
                    for (PlayerCallback callback : player.listeners) {
                        callback.onPausedChanged(player.autoPaused);
                    }
                }
            } else {
                if (player.mediaPlayer.getRate() != rate) {
                    player.mediaPlayer.setRateHandler(rate);
                }
                // After an automatic pause, play resumes only at rate 1.0 or more; rates of 0.5 or
                // 0.75 change the rate but leave the video paused.
                if (player.autoPaused) {
                    if (rate >= 1.0F) {
                        player.autoPaused = false;
                        if (!player.mediaPlayer.isPlaying()) {
                            player.mediaPlayer.play();
                            for (PlayerCallback callback : player.listeners) {
                                callback.onPausedChanged(player.autoPaused);
                            }
                        }
                    }
                } else if (!player.mediaPlayer.isPlaying()) {
                    player.mediaPlayer.play();
                }
            }
        }
        // NO_RESUME sessions record no samples.
        if (session.mode != PlayMode.NO_RESUME) {
            ActivityDataManager recorder = session.recorder;
            int currentPosition = session.position;
            TrainingValues workout = session.workout;
            int elapsed = session.state.distance;
            // A sample is stored on whole-second positions while the session exists and is
            // unsaved, and only when the distance has grown past the last stored value, so repeats
            // at the same distance are skipped.
            if (Math.round(currentPosition / recorder.recordInterval) * recorder.recordInterval % 1000 == 0 && !recorder.sessionSaved && recorder.currentSession != null && elapsed > recorder.lastRecordedTime) {
                // The session is linked to its activity once, before its first stored sample;
                // startTraining resets the flag for each new session.
                if (!recorder.sessionLinked) {
                    recorder.sessionLinker.syncSession(recorder.currentActivity.id, recorder.currentSession.id);
                    recorder.sessionLinked = true;
                }
                // The distance is capped at the route's length before it is stored.
                if (recorder.video != null && elapsed > recorder.video.length) {
                    elapsed = (int) recorder.video.length;
                }
                // lastRecordedTime and hasSamples move only when the row is actually written.
                if (recorder.database.isOpen() && workout != null) {
                    recorder.sampleStore.insertSessionData(recorder.currentSession.id, currentPosition, elapsed, workout.distance, workout.resistance, workout.gear, workout.heartRate);
                    recorder.hasSamples = true;
                    recorder.lastRecordedTime = elapsed;
                }
            }
        }
        session.refreshCharts();
        // The finish is reached when the distance reaches the route length; the FINISH check keeps
        // the data from being saved twice.
        if (session.state.distance >= session.videoInfo.views && session.status != WorkoutState.FINISH) {
            session.setTrainingStatus(WorkoutState.FINISH);
            session.recorder.saveActivityData(session.position, session.player.getCurrentTime());
            // Stopping the tick timer ends further handleTick calls from it.
            if (session.timer != null) {
                session.timer.cancel();
                session.timer = null;
            }
            // ONCE mode rewinds and restarts after a delay; see RestartScheduler.
            if (session.mode == PlayMode.ONCE) {
                session.position = 0;
                session.profile.startEquipment();
                ((Activity) session.context).runOnUiThread(new RestartScheduler(session));
            }
        }
    }

    /**
     * An activity without sessions is treated as not found, yet the session still becomes
     * READY_TO_START. Times come from the last session, while the distance comes from the last
     * session that has data; a negative video time is clamped to 0.
     */
    private void loadActivity(long id) {
		Activity2 entity = recorder.activityStore.findById(id);
		if (!entity.hasSessions()) {
			entity = null;
		}
		if (entity != null) {
			int videoTime = (int)entity.getLastSession().videoResumeTime;
			int trainingTime = (int)entity.getLastSession().realTrainingTime;
			int distance = (int)entity.getLastSessionWithData().getLastRecord().distance;
			if (videoTime < 0) {
				videoTime = 0;
			}
			recorder.currentActivity = entity;
			position = trainingTime;
			player.mediaPlayer.setTime(videoTime);
			// startOffset carries the earlier distance into the resumed run.
			startOffset = distance;
			state.distance = startOffset;
			// The state is recomputed at the restored video time and position so the charts show
			// the resumed point.
			state.update(workout, videoTime, position);
			refreshCharts();
		}
		setTrainingStatus(WorkoutState.READY_TO_START);
		if (!profile.isEquipmentConnected()) {
			setProfileStatus(PrimarySensorState.PRIMARY_DISCONNECTED);
		}
	}

	public final boolean hasVideo() {
		return profile.primaryEquipment.finished;
	}

	final void startTraining() {
        // Guards against starting twice or starting when not allowed.
        if (status == WorkoutState.CANNOT_START || status == WorkoutState.STARTING) {
            return;
        }
        setTrainingStatus(WorkoutState.STARTING);
        // The check passes only if status is still STARTING after the listener was notified.
        if (status == WorkoutState.STARTING) {
            mapOverlay.setActivityType(profile.getDeviceType());
            HdMenuController videoSource = this.videoSource;
            if (videoSource.hdMenuItem != null && videoSource.pendingToggle) {
                ((Activity) videoSource.context).runOnUiThread(new HdMenuUpdater(videoSource));
            }
        }
        // If the equipment fails to start, status stays STARTING, so later calls return at the
        // guard until the status is changed elsewhere.
        if (profile.startEquipment()) {
            // The ticker continues from the current position, first firing at once, then every
            // simulation interval.
            ticker = new ElapsedTicker(position);
            ticker.listener = speedListener;
            timer = new Timer();
            timer.schedule(ticker, 0, simulationMode.milliseconds);
            player.mediaPlayer.play();
            ActivityDataManager recorder = this.recorder;
            // The activity row is created only once per activity: with the user's hashed id when
            // logged in, otherwise with just the video id.
            if (recorder.currentActivity == null) {
                if (recorder.account.isLoggedIn()) {
                    recorder.currentActivity = recorder.activityStore.insertActivity(recorder.video.id, recorder.account.hashId);
                } else {
                    long videoId = recorder.video.id;
                    ContentValues values = new ContentValues();
                    values.put("act_video_id", Long.valueOf(videoId));
                    recorder.currentActivity = recorder.activityStore.insert(values);
                }
            }
            recorder.userProfile = recorder.equipment.findActiveEquipment();
            recorder.trainerProfile = recorder.equipment.getAdditionalEquipment();
            recorder.trainer = recorder.equipment.getProfile();
            recorder.hasSamples = false;
            // Each start opens a new session row under the current activity, built from the
            // equipment and trainer settings just read.
            recorder.currentSession = recorder.sessionStore.insertSession(recorder.currentActivity.id, recorder.lastKnownTime,
                    recorder.userProfile.jalriliaEquipmentId, recorder.getSessionStart(), recorder.trainer.manufacturerId, recorder.trainer.modelId,
                    recorder.sessionType, recorder.trainer.wheelCircumference, recorder.equipment.profile, recorder.trainer.isSimulationEngineEnabled(),
                    recorder.trainer.bikeWeight, Utils.getTimeZoneOffsetSeconds());
            recorder.sessionLinked = false;
            recorder.recording = true;
            started = true;
            setVolume(volume);
            setTrainingStatus(WorkoutState.STARTED);
        }
    }

    public final void setTrainingStatus(WorkoutState status) {
        this.status = status;
        // Control of every controllable equipment present is released when the session waits to
        // start or pauses for a disconnected device; the listener is notified in every state.
        if (TrainingSession.this.status == WorkoutState.READY_TO_START || TrainingSession.this.status == WorkoutState.PAUSED_EQUIPMENT_DISCONNECTED) {
            EquipmentManager profile = this.profile;
            if (profile.primaryEquipment != null && profile.primaryEquipment.controllable) {
                profile.primaryEquipment.releaseControl();
            }
            if (profile.secondaryEquipment != null && profile.secondaryEquipment.controllable) {
                profile.secondaryEquipment.releaseControl();
            }
            if (profile.tertiaryEquipment != null && profile.tertiaryEquipment.controllable) {
                profile.tertiaryEquipment.releaseControl();
            }
            if (profile.quaternaryEquipment != null && profile.quaternaryEquipment.controllable) {
                profile.quaternaryEquipment.releaseControl();
            }
        }
        listener.onStateChanged(status);
    }

    private void setProfileStatus(PrimarySensorState status) {
        profileStatus = status;
        listener.onProfileChanged(status);
    }

    /**
     * Each view is updated only while its fragment is visible, and dashboard changes are posted to
     * the activity's UI thread.
     */
    public final void refreshCharts() {
        if (chartFragment.getUserVisibleHint()) {
            profileChart.setProgress(state.distance);
        }
        if (this.statsFragment.getUserVisibleHint()) {
            DashboardFragment statsFragment = this.statsFragment;
            TrainingSession2 state = this.state;
            Coordinate coordinate = state.currentLap;
            if (statsFragment.rootView != null && coordinate != null) {
                statsFragment.activity.runOnUiThread(new DashboardDistanceUpdate(statsFragment, coordinate));
            }
            float gradient = state.currentPower;
            // A gradient of -9999 marks a missing value and is not shown.
            if (statsFragment.rootView != null && gradient != -9999.0F) {
                statsFragment.activity.runOnUiThread(new DashboardSlopeUpdate(statsFragment, gradient));
            }
            if (statsFragment.rootView != null) {
                TrainingValues values = state.activity;
                if (values != null) {
                    statsFragment.activity.runOnUiThread(new DashboardMetricsUpdate(statsFragment, state, values));
                }
            }
        }
        if (mapFragment.getUserVisibleHint()) {
            mapOverlay.applyTelemetry(state);
        }
        VideoPlayer player = this.player;
        float rate;
        // A locked rate reports the stored value; otherwise the player's rate is read and cached
        // in currentRate.
        if (player.rateLocked) {
            rate = player.currentRate;
        } else {
            player.currentRate = player.mediaPlayer.getRateHandler();
            rate = player.currentRate;
        }
        listener.onProgress(state, rate);
    }

    public final void attachSurface(Surface surface, SurfaceHolder holder, boolean isFullscreen) {
        // Nothing is attached until the video library is ready.
        if (VideoPlayer.isLibVlcReady()) {
            boolean playState = false;
            // In fullscreen with HD available, playback pauses while the surface is swapped and
            // resumes after; otherwise the surface is attached directly.
            if (isFullscreen) {
                if (VideoPlayer.isHdAvailable()) {
                    playState = true;
                }
                if (playState) {
                    player.pause();
                }
                player.attachSurface(surface, holder);
                if (playState) {
                    player.mediaPlayer.play();
                }
            } else {
                player.attachSurface(surface, holder);
            }
        }
    }

    /**
     * Safe to call repeatedly: the timer is cancelled and nulled only when present.
     */
    public final void cancelTimer() {
		if (pauseTimer != null) {
			pauseTimer.cancel();
			pauseTimer = null;
		}
	}

	/**
	 * Values above maxVolume are capped; flag 0 changes the music stream without showing volume
	 * UI.
	 */
	public final void setVolume(int value) {
		int level = value;
		if (value > maxVolume) {
			level = maxVolume;
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
	}

}
