/*
 * Receives equipment events and updates the shared TrainingSession. Primary connect and disconnect
 * go through updateProfileStatus, and group-three equipment sets powerStatus and notifies the
 * listener. A pause stops the timer, pauses the player, clears the baseline lastLap and saves
 * state.distance as startOffset, then picks the paused status from the two connection statuses.
 * onConnectFailed compares cadence with a baseline to start or resume. Some events go to
 * differently named listener methods: onResumed to onStart, onStopped to onResume,
 * onResistanceChanged to onStop.
 */
package unnamed;

/**
 * Maps equipment events onto the session status; only group-three equipment changes the additional
 * power status.
 */
final class SessionEquipmentListener implements EquipmentStateListener {
        /**
         * Every event reads and writes this session's fields directly, the same fields the other
         * session callbacks use.
         */
        final TrainingSession session;

		SessionEquipmentListener(TrainingSession trainingSession) {
            session = trainingSession;
		}

		@Override
		public final void onConnected() {
			TrainingSession.updateProfileStatus(session, PrimarySensorState.PRIMARY_CONNECTED);
		}

		@Override
		public final void onAdditionalConnected(Equipment equipment) {
			// Equipment outside group three changes nothing here.
			if (equipment.isGroupThree()) {
				session.powerStatus = AdditionalPowerState.POWER_CONNECTED;
				session.listener.onAdditionalPowerChanged(session.powerStatus);
			}

		}

		@Override
		public final void onConnectFailed() {
			// Cadence is tracked only while neither the primary nor the power equipment is marked
			// disconnected.
			if (session.profileStatus != PrimarySensorState.PRIMARY_DISCONNECTED) {
				if (session.powerStatus != AdditionalPowerState.POWER_DISCONNECTED) {
					// The first call stores the cadence as a baseline. A later call with a higher
					// cadence starts or resumes the workout.
					if (session.lastLap == -1) {
						// With lastLap at -1, the current cadence becomes the baseline; a later
						// call that finds cadence above the baseline may start training.
						session.lastLap = session.workout.cadence;
					} else if (session.lastLap < session.workout.cadence) {
						// Both case groups call startTraining; STARTED, STOP and any other status
						// match no case and do nothing.
						switch(session.status) {
						case READY_TO_START:
							session.startTraining();
							break;
						case PAUSED_BY_USER:
						case PAUSED_EQUIPMENT_DISCONNECTED:
							session.startTraining();
						}
					}

					TrainingValues workout = session.workout;
					workout.cadence += session.startOffset;
				}
			}

		}

		@Override
		public final void onDisconnected() {
			TrainingSession.updateProfileStatus(session, PrimarySensorState.PRIMARY_DISCONNECTED);
			// Pauses a running workout. -1 clears the cadence baseline, and startOffset keeps the
			// elapsed time for the resume. The primary status was just set to disconnected, so
			// this always ends in PAUSED_EQUIPMENT_DISCONNECTED.
			if (session.status == WorkoutState.STARTED) {
				session.lastLap = -1;
				session.startOffset = session.state.distance;
				// The timer is cancelled and set to null, so a later pause path finds null and
				// skips the cancel.
				if (session.timer != null) {
					session.timer.cancel();
					session.timer = null;
				}

				session.player.pause();
				if (session.profileStatus == PrimarySensorState.PRIMARY_DISCONNECTED) {
					session.setTrainingStatus(WorkoutState.PAUSED_EQUIPMENT_DISCONNECTED);
				} else if (session.powerStatus == AdditionalPowerState.POWER_DISCONNECTED) {
					session.setTrainingStatus(WorkoutState.PAUSED_EQUIPMENT_DISCONNECTED);
				} else {
					session.setTrainingStatus(WorkoutState.PAUSED_BY_USER);
				}
			}

		}

		@Override
		public final void onAdditionalDisconnected(Equipment equipment) {
			if (equipment.isGroupThree()) {
				// Set before the pause below, so that the pause's status choice sees the
				// disconnection.
				session.powerStatus = AdditionalPowerState.POWER_DISCONNECTED;
				session.listener.onAdditionalPowerChanged(session.powerStatus);
				// Same pause as in onDisconnected; the power status set above makes it
				// PAUSED_EQUIPMENT_DISCONNECTED.
				if (session.status == WorkoutState.STARTED) {
					session.lastLap = -1;
					session.startOffset = session.state.distance;
					if (session.timer != null) {
						session.timer.cancel();
						session.timer = null;
					}

					session.player.pause();
					if (session.profileStatus == PrimarySensorState.PRIMARY_DISCONNECTED) {
						session.setTrainingStatus(WorkoutState.PAUSED_EQUIPMENT_DISCONNECTED);
					} else if (session.powerStatus == AdditionalPowerState.POWER_DISCONNECTED) {
						session.setTrainingStatus(WorkoutState.PAUSED_EQUIPMENT_DISCONNECTED);
					} else {
						session.setTrainingStatus(WorkoutState.PAUSED_BY_USER);
					}
				}
			}

		}

		@Override
		public final void onPaused() {
		}

		@Override
		public final void onResumed() {
			session.listener.onStart();
		}

		@Override
		public final void onResumedFromPause() {
			// Pauses a running workout; the result is PAUSED_BY_USER only while both primary and
			// power are connected.
			if (session.status == WorkoutState.STARTED) {
				session.lastLap = -1;
				session.startOffset = session.state.distance;
				if (session.timer != null) {
					session.timer.cancel();
					session.timer = null;
				}

				session.player.pause();
				if (session.profileStatus == PrimarySensorState.PRIMARY_DISCONNECTED) {
					session.setTrainingStatus(WorkoutState.PAUSED_EQUIPMENT_DISCONNECTED);
				} else if (session.powerStatus == AdditionalPowerState.POWER_DISCONNECTED) {
					session.setTrainingStatus(WorkoutState.PAUSED_EQUIPMENT_DISCONNECTED);
				} else {
					session.setTrainingStatus(WorkoutState.PAUSED_BY_USER);
				}
			}

		}

		@Override
		public final void onAdditionalPaused(Equipment equipment) {
			// Only a running workout is paused, and only when group-three equipment reports the
			// pause.
			if (equipment.isGroupThree() && session.status == WorkoutState.STARTED) {
				session.lastLap = -1;
				session.startOffset = session.state.distance;
				if (session.timer != null) {
					session.timer.cancel();
					session.timer = null;
				}

				session.player.pause();
				if (session.profileStatus == PrimarySensorState.PRIMARY_DISCONNECTED) {
					session.setTrainingStatus(WorkoutState.PAUSED_EQUIPMENT_DISCONNECTED);
				} else if (session.powerStatus == AdditionalPowerState.POWER_DISCONNECTED) {
					session.setTrainingStatus(WorkoutState.PAUSED_EQUIPMENT_DISCONNECTED);
				} else {
					session.setTrainingStatus(WorkoutState.PAUSED_BY_USER);
				}
			}

		}

		@Override
		public final void onStopped() {
			// The equipment is stopped before the listener is told.
			session.profile.stopEquipment();
			session.listener.onResume();
		}

		@Override
		public final void onAdditionalFailed(Equipment equipment) {
			// Only a group-three failure stops the equipment; the status fields are untouched, so
			// a running workout keeps its status.
			if (equipment.isGroupThree()) {
				session.profile.stopEquipment();
			}

		}

		@Override
		public final void onDataUpdated() {
			// A user pause becomes STOP; other states are left alone.
			if (session.status == WorkoutState.PAUSED_BY_USER) {
				session.setTrainingStatus(WorkoutState.STOP);
			}

		}

		@Override
		public final void onAdditionalDisconnectedFromAdapter(Equipment equipment) {
			// Same effect as onDataUpdated, limited to group-three equipment: a user pause becomes
			// STOP.
			if (equipment.isGroupThree() && session.status == WorkoutState.PAUSED_BY_USER) {
				session.setTrainingStatus(WorkoutState.STOP);
			}

		}

		@Override
		public final void onLevelChanged() {
			// Starts from READY_TO_START or an equipment pause, never from a user pause.
			if (session.status == WorkoutState.READY_TO_START) {
				session.startTraining();
			} else if (session.status == WorkoutState.PAUSED_EQUIPMENT_DISCONNECTED) {
				session.startTraining();
			}
		}

		@Override
		public final void onResistanceChanged() {
			session.listener.onStop();
		}

		@Override
		public final void onMessage(String title, String message) {
			session.listener.onMessageWithTitle(title, message);
		}
	}
