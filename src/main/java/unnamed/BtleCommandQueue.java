/*
 * Sends GATT requests one at a time. Callers add requests with queueCommand, and a 1000 ms poll
 * task sends the head of the queue. The request stays in flight until completeCommand or
 * completeDescriptor matches a GATT callback against it. A request not completed after 5 s is
 * re-sent by the poll, and it is dropped once its count passes 3. All queue state lives in one
 * QueueState, and every method that touches it locks on it. GattHost supplies the BluetoothGatt on
 * each tick and receives send errors, and write completion times are tallied per packet type and
 * logged every 20 polls.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.Map;

public final class BtleCommandQueue {
    static final Logger log = new Logger("BTLEGattCommandQueue");

    /**
     * working is the request sent but not yet completed, and queue holds requests not yet sent.
     * The poll sends a new request only while working is null.
     */
    final QueueState state = new QueueState(); // guarded by state

    /**
     * Each tick does one of three things under the lock: it re-sends a stalled in-flight request,
     * sends the next queued request, or stops itself when nothing is left. With no GATT available,
     * the tick only logs and leaves the queue untouched.
     */
    final PeriodicTask pollTask = new PeriodicTask(1000) {
        @Override protected void onTick() {
            synchronized (state) { // sync on state
                final BluetoothGatt bluetoothGatt = host.getGatt();

                if (bluetoothGatt == null) {
                    log.error("onPoll bluetoothGatt is null");

                } else if (state.working != null) {
                    // Retry working command if it's been working for too long
                    if (state.working.getElapsedMillis() >= 5*1000) {
                        // Its age and count come from the request itself and are updated by
                        // recordAccess after each send.
                        final int attempt = state.working.getCount();

                        if (attempt <= 3) {
                            log.error("onPoll retrying attempt",attempt,state.working);

                            // The retried request stays as working even when re-sending fails; the
                            // error is only reported.
                            final BtleErrorCode errorCode = executeCommand(bluetoothGatt, state.working);

                            state.working.recordAccess();

                            if (errorCode != null) {
                                log.error("onPoll", errorCode);
                                host.reportError(errorCode);
                            }
                        } else {
                            log.error("onPoll retries exceeded, goodbye", state.working);
                            // The request is dropped without calling reportError, which lets the
                            // next tick move on to the head of the queue.
                            state.working = null;
                        }
                    }
                } else {
                    // poll removes the head. A request whose send fails below is not put back, so
                    // it is lost after reportError.
                    final CharacteristicRequest command = state.queue.poll();

                    if (command != null) {
                        log.verbose("onPoll sending next command");

                        final BtleErrorCode errorCode = executeCommand(bluetoothGatt, command);

                        command.recordAccess();

                        if (errorCode == null) {
                            // Only a request the stack accepted becomes working, and that blocks
                            // further sends until a completion call or the retry limit clears it.
                            state.working = command;
                        } else {
                            log.error("onPoll", errorCode);
                            host.reportError(errorCode);
                        }
                    } else {
                        log.verbose("onPoll no more commands, stop poll");
                        // The poll stops only when no request is in flight and the queue is empty;
                        // updatePolling starts it again.
                        stop();
                    }
                }
            } // synchronized

            // Statistics run on every tick, including the one that stopped the poll. Example: at
            // the 20th tick, a packet type with 4 writes totalling 200 ms logs count 4 and mean
            // 50, and then the map and the counter reset.
            synchronized (state) {
            if (++state.pollCount >= 20) {
                for (final Map.Entry<PacketType, WriteStats> entry : state.writeStats.entrySet()) {
                    final WriteStats stats = entry.getValue();
                    log.info("WRITE_TIMES",
                            entry.getKey(),
                            stats.count,
                            stats.count == 0 ? 0 : stats.totalTimeMs/stats.count
                    );
                }
                state.writeStats.clear();

                state.pollCount = 0;
            }
            } // synchronized
        }
    };

    final GattHost host;

    /**
     * Checks only requests still waiting in the queue, not the one in flight, and matches them by
     * the write's packet type.
     */
    public final boolean isWritePending(final PacketType packetType) {
        synchronized (state) {
            for (final CharacteristicRequest c : state.queue) {
                if (c instanceof BtleWriteCommand) {
                    if (((BtleWriteCommand) c).writeType == packetType) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    BtleCommandQueue(final GattHost host) {
        this.host = host;
    } // ctor

    /**
     * Drops the in-flight request and every queued one, then stops the poll. Later queueCommand
     * calls return QUEUE_DISABLED until enable is called.
     */
    final void disable() {
        synchronized (state) {
            if (state.enabled) {
                log.verbose("disable");
            }
            state.enabled = false;
            state.working = null;
            state.queue.clear();
            pollTask.stop();
        }
    }

    /**
     * A disabled queue accepts nothing, so enabling right after disable finds an empty queue and
     * leaves the poll stopped.
     */
    final void enable() {
        synchronized (state) {
            if (!state.enabled) {
                log.verbose("enable");
            }
            state.enabled = true;
            updatePolling();
        }
    }

    /**
     * queueCommand does not touch the poll task, so this must be called after queueing to get a
     * newly queued request sent.
     */
    public final void updatePolling() {
        synchronized (state) {
            if (!state.queue.isEmpty()) {
                pollTask.restart(true);
            } else {
                pollTask.stop();
            }
        }
    }

    /**
     * Matches a GATT callback against the in-flight request by operation type and characteristic.
     * On a match the request is cleared and returned. Otherwise null is returned and the in-flight
     * request stays, so the poll re-sends it after 5 s.
     */
    final CharacteristicRequest completeCommand(final BleCharacteristic characteristic, final RequestType requestType) {
        CharacteristicRequest command = null;

        synchronized (state) {
            if (state.working != null) {
                if (state.working.getOperationType() == requestType) {
                    if (state.working.characteristic.equals(characteristic)) {
                        command = state.working;
                        state.working = null;
                        final long elapsedMillis = command.getElapsedMillis();
                        log.verbose("markCompleted", elapsedMillis, command);

                        // Collect write timing statistics
                        if (command.getOperationType() == RequestType.WRITE) {
                            // Every WRITE-type request is assumed to be a BtleWriteCommand, the
                            // same cast that executeCommand makes.
                            final PacketType writeType = ((BtleWriteCommand) command).writeType;

                            WriteStats stats = state.writeStats.get(writeType);

                            if (stats == null) {
                                stats = new WriteStats();
                                state.writeStats.put(writeType, stats);
                            }

                            stats.totalTimeMs += elapsedMillis;
                            stats.count++;
                        }

                    } else {
                        log.error("markCompleted exected", state.working, "received", characteristic, requestType);
                    }
                } else {
                    log.error("markCompleted exected", state.working, "received", characteristic, requestType);
                }
            } else {
                log.error("markCompleted workingCommand is null", characteristic, requestType);
            }
            // Runs on every outcome, so a completion restarts the poll whenever requests are
            // waiting.
            updatePolling();
        }
        return command;
    } // method

    /**
     * Only a BtleKeyedCommand in flight can match, through its characteristic2. A keyed command
     * with a different descriptor gives null with no log, while any other request type logs an
     * error. In both cases the in-flight request is kept.
     */
    final CharacteristicRequest completeDescriptor(final BleDescriptor descriptor) {
        CharacteristicRequest command = null;

        synchronized (state) {
            if (state.working != null) {
                if ((state.working instanceof BtleKeyedCommand)) {

                    if (((BtleKeyedCommand) state.working).characteristic2.equals(descriptor)) {
                        command = state.working;
                        state.working = null;
                        log.verbose("markCompleted", command.getElapsedMillis(), command);

                    } else {
                        command = null;
                    }
                } else {
                    log.error("markCompleted expected", state.working, "received", descriptor);
                }
            } else {
                log.error("markCompleted workingCommand is null", descriptor);
            }
            updatePolling();
        }

        return command;
    } // method

    /**
     * An equal request already waiting is removed and the new one appended, so a duplicate moves
     * to the tail instead of being queued twice. The in-flight request is not compared.
     */
    final QueueResult queueCommand(final CharacteristicRequest command) {
        if (command == null) {
            // Null is rejected before taking the lock, so nothing changes.
            throw new AssertionError();
        }

        synchronized (state) {
            final QueueResult result;
            if (state.enabled) {
                final boolean replaced = state.queue.remove(command);
                state.queue.add(command);

                if (replaced) {
                    log.warn("queueCommand identical command replaced", command);
                    result = QueueResult.QUEUE_COMMAND_REPLACED;
                } else {
                    result = QueueResult.QUEUE_COMMAND_OK;
                }
            } else {
                log.error("queueCommand queue is disabled", command);
                result = QueueResult.QUEUE_DISABLED;
            }

            return result;
        }
    }

    /**
     * Hands one request to the Android GATT stack and returns null when the stack accepted it, or
     * the matching error code when it did not. Acceptance is not completion: the result arrives
     * later through completeCommand or completeDescriptor.
     */
    private static BtleErrorCode executeCommand(final BluetoothGatt bluetoothGatt, final CharacteristicRequest request) {
        final BtleErrorCode errorCode;

        switch (request.getOperationType()) {

            case READ: {
                final BtleReadCommand command = (BtleReadCommand) request;

                if (bluetoothGatt.readCharacteristic(command.characteristic.gattCharacteristic)) {
                    log.verbose(">> GATT readCharacteristic OK", command.characteristic);
                    errorCode = null;
                } else {
                    log.error(">> GATT readCharacteristic FAILED", command.characteristic);
                    errorCode = BtleErrorCode.BTLE_READ_CHARACTERISTICS_ERROR;
                }
                break;
            }

            case WRITE: {
                final BtleWriteCommand command = (BtleWriteCommand) request;
                final BluetoothGattCharacteristic characteristic = command.characteristic.gattCharacteristic;

                // Acknowledged write is preferred, so a characteristic with both properties gets
                // WRITE_TYPE_DEFAULT. With neither property, the write is still attempted with
                // whatever write type the characteristic already has.
                final int propertyMask = characteristic.getProperties();
                final String writeType;
                if ((propertyMask & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                    writeType = "ack";
                    characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                } else if ((propertyMask & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0) {
                    writeType = "noack";
                    characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                } else {
                    writeType = "err";
                    log.error("sendWrite unable to set write type for property mask", propertyMask);
                }

                if (characteristic.setValue(command.data)) {
                    if (bluetoothGatt.writeCharacteristic(characteristic)) {
                        log.verbose(">> GATT writeCharacteristic OK", writeType, command, ByteUtils4.toHexString(command.data));
                        errorCode = null;
                    } else {
                        log.error(">> GATT writeCharacteristic FAILED", command, ByteUtils4.toHexString(command.data));
                        errorCode = BtleErrorCode.BTLE_WRITE_CHARACTERISTICS_ERROR;
                    }
                } else {
                    errorCode = BtleErrorCode.BTLE_CHARACTERISTIC_SET_VALUE_ERROR;
                    log.error("sendWrite characteristic.setValue() FAILED");
                }

                break;
            }

            case SET_NOTIF: {
                final BtleSetNotificationCommand command = (BtleSetNotificationCommand) request;
                final BluetoothGattDescriptor configDescriptor = command.characteristic2.gattDescriptor;

                // value must hold at least two bytes. Notifications are turned on locally when
                // either of those bytes is above zero.
                final boolean enable = (command.value[0] > 0) || (command.value[1] > 0);

                final byte[] descriptorWriteValue = configDescriptor.getValue();
                // The requested bits are merged into the descriptor's current value with
                // ByteUtils4.orBytes, or used as they are when the descriptor has no value yet.
                final byte[] notificationValue = (descriptorWriteValue != null) ? ByteUtils4.orBytes(descriptorWriteValue, command.value) : command.value;

                if (configDescriptor.setValue(notificationValue)) {
                    if (bluetoothGatt.writeDescriptor(configDescriptor)) {
                        log.verbose(">> GATT writeDescriptor OK", command.characteristic, ByteUtils4.toHexString(notificationValue));

                        // setCharacteristicNotification runs only after the descriptor write was
                        // accepted. The indication case below skips this local step and only
                        // writes the descriptor.
                        if (bluetoothGatt.setCharacteristicNotification(command.characteristic.gattCharacteristic, enable)) {
                            log.verbose(">> GATT setCharacteristicNotification OK", enable, command.characteristic);
                            errorCode = null;
                        } else {
                            log.error(">> GATT setCharacteristicNotification FAILED", enable, command.characteristic);
                            errorCode = BtleErrorCode.BTLE_SET_CHARACTERISTIC_NOTIFICATION_ERROR;
                        }
                    } else {
                        log.error(">> GATT writeDescriptor FAILED", command.characteristic, ByteUtils4.toHexString(notificationValue));
                        errorCode = BtleErrorCode.BTLE_WRITE_DESCRIPTOR_ERROR;
                    }
                } else {
                    log.error("sendNotif descriptor.setValue() FAILED");
                    errorCode = BtleErrorCode.BTLE_DESCRIPTOR_SET_VALUE_ERROR;
                }

                break;
            }

            case SET_INDIC: {
                final BtleSetIndicationCommand command = (BtleSetIndicationCommand) request;
                final BluetoothGattDescriptor configDescriptor = command.characteristic2.gattDescriptor;

                final byte[] descriptorWriteValue = configDescriptor.getValue();
                final byte[] notificationValue = (descriptorWriteValue != null) ? ByteUtils4.orBytes(descriptorWriteValue, command.indicationValue) : command.indicationValue;

                if (configDescriptor.setValue(notificationValue)) {
                    if (bluetoothGatt.writeDescriptor(configDescriptor)) {
                        log.verbose(">> GATT writeDescriptor OK", command.characteristic, ByteUtils4.toHexString(notificationValue));
                        errorCode = null;
                    } else {
                        log.error(">> GATT writeDescriptor FAILED", command.characteristic, ByteUtils4.toHexString(notificationValue));
                        errorCode = BtleErrorCode.BTLE_WRITE_DESCRIPTOR_ERROR;
                    }
                } else {
                    log.error("sendIndic descriptor.setValue() FAILED");
                    errorCode = BtleErrorCode.BTLE_DESCRIPTOR_SET_VALUE_ERROR;
                }

                break;
            }

            default: {
                throw new AssertionError("Unexpected enum constant " + request.getOperationType());
            }
        }

        return errorCode;
    }
} // class
