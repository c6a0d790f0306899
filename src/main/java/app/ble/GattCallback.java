/*
 * Turns each Android GATT callback for one BleDeviceController into CommandResult values, handed
 * to its complete or notifyListener methods. Setup callbacks move the controller's ProcessState
 * forward one step at a time. Characteristic reads rebuild chunked replies in lobjReceivedData,
 * writes send the remaining sendQueue chunks one by one, and notifications are filtered by
 * lastRequest, the pending timers and the screen mode. All progress is kept in bleManager fields
 * (state, lastRequest, sentCount, timers, pendingState, gatt), so the callbacks only make sense in
 * the order the controller issued its requests.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import app.util.PreferenceStore;

import java.nio.ByteBuffer;
import java.util.UUID;

//コールバック
class GattCallback extends BluetoothGattCallback {
	/**
	 * Runs the connection sequence one GATT callback per step: Connection, MTU_Setting,
	 * Services_Discovered, Notify_Permission_Setting_1 to 5, then Acceptable. Each step sets
	 * bleManager.state before it starts the asynchronous request, because the next callback checks
	 * that state. Every reply is handed to BleDeviceController as a CommandResult.
	 */
	final BleDeviceController bleManager;

	GattCallback(final BleDeviceController bleManager1) {
		bleManager = bleManager1;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @param gatt
	 * @param characteristic
	 *            {@inheritDoc}
	 */
	@Override
	public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
		LogHelper.logError(BleDeviceController.TAG, "@@@@ onCharacteristicChanged[" + characteristic.toString() + "]");
		super.onCharacteristicChanged(gatt, characteristic);

		// When the service has no MAP_DATA characteristic (falseValue, set in
		// onServicesDiscovered) and the map screen is active, every notification is dropped here,
		// before any state check.
		if (bleManager.falseValue && bleManager.dataListener == ScreenMode.MapMode) {
			return;
		}

		// A notification is dropped when the controller holds no handle but the callback brings
		// one. Processing continues when both are null.
		if (bleManager.gatt == null) {
			LogHelper.logError(BleDeviceController.TAG, "@@@@ mBluetoothGatt = null");
			if (gatt != null) {
				return;
			}
		} else {
			LogHelper.logError(BleDeviceController.TAG, "@@@@ mBluetoothGatt = " + bleManager.gatt);
		}

		LogHelper.logError(BleDeviceController.TAG, "@@@@ gatt = " + gatt);

		// Notifications are only parsed once the connection sequence has finished; anything that
		// arrives during setup is ignored.
		if (bleManager.state != ProcessState.Acceptable) {
			return;
		}

		final UUID uuid = characteristic.getUuid();
		final byte[] result = characteristic.getValue();

		LogHelper.logInfo(BleDeviceController.TAG, "@@@@ C : " + uuid);
		LogHelper.logInfo(BleDeviceController.TAG, "@@@@ R : " + BleDeviceController.toHex(result));

		final CommandResult data = bleManager.parseNotify(uuid, result);
		// A registration result only counts while REGIST is the pending request. Its timeout is
		// cancelled and lastRequest reset so that a later duplicate notification is ignored.
		if (data.getType() == CommandType.REGIST_RESULT && bleManager.lastRequest == CommandType.REGIST) {
			// タイムアウトをキャンセル
			if (bleManager.registTimer != null) {
				bleManager.registTimer.cancel();
				bleManager.registTimer.purge();
				bleManager.registTimer = null;
			}

			bleManager.lastRequest = CommandType.UNKNOWN;

			// リスナに通知
			bleManager.complete(data);
		} else if (data.getType() == CommandType.WIFI_STATUS && bleManager.lastRequest == CommandType.SSID_PSK_SETUP) {
			// A machine id of "2" ends the SSID/PSK request only if an earlier notification
			// already set pendingState to Connecting. For example, the sequence "0" then "2" first
			// marks Connecting and then reports ConnectionFailed.
			if (data.getWifi().getMachineId().equals("2")) {
				if (bleManager.pendingState != ConnectionState.Connecting) {
					return;
				}

				if (bleManager.ssidPskTimer != null) {
					bleManager.ssidPskTimer.cancel();
					bleManager.ssidPskTimer.purge();
					bleManager.ssidPskTimer = null;
				}

				bleManager.pendingState = ConnectionState.ConnectionFailed;
			} else if (data.getWifi().getMachineId().equals("1")) {
				// タイムアウトをキャンセル
				if (bleManager.ssidPskTimer != null) {
					bleManager.ssidPskTimer.cancel();
					bleManager.ssidPskTimer.purge();
					bleManager.ssidPskTimer = null;
				}

				// Only on "1" are the pending SSID, PSK and certificate written to preferences,
				// before the listener is told.
				bleManager.pendingState = ConnectionState.ConnectionSuccessful;
				PreferenceStore.saveSsidPsk(bleManager.context, bleManager.pendingSsid, bleManager.pendingPsk, bleManager.pendingCert);
			} else {
				// Any other id keeps the request open: nothing is delivered and lastRequest stays
				// SSID_PSK_SETUP. While its timer runs, pendingState becomes Connecting so that a
				// later "2" is accepted.
				if (bleManager.ssidPskTimer != null) {
					bleManager.pendingState = ConnectionState.Connecting;
				}

				return;
			}

			bleManager.lastRequest = CommandType.UNKNOWN;

			// リスナに通知
			bleManager.complete(data);
		} else if (data.getType() == CommandType.SETUP_READY) {
			// A readiness notification becomes a plain CONNECT success only while setupReadyTimer
			// is running and the device id is "1". Other values, or a notification after the timer
			// is gone, are dropped.
			if (bleManager.setupReadyTimer != null && "1".equals(data.getSetup().getDeviceId())) {
				bleManager.setupReadyTimer.cancel();
				bleManager.setupReadyTimer.purge();
				bleManager.setupReadyTimer = null;
				CommandResult result1 = new CommandResult(CommandType.CONNECT, ResultCode.SUCCESS);
				// リスナに通知
				bleManager.complete(result1);
			}
		} else if (data.getType() == CommandType.MAP_STATUS) {
			// A new result carrying just the value is sent for "1" or "0". Any other map status
			// value is dropped.
			if ("1".equals(data.getPayload().getSsid())) {
				CommandResult result1 = new CommandResult(CommandType.MAP_STATUS, ResultCode.SUCCESS, new SsidHolder("1"));
				// リスナに通知
				bleManager.complete(result1);
			} else if ("0".equals(data.getPayload().getSsid())) {
				CommandResult result1 = new CommandResult(CommandType.MAP_STATUS, ResultCode.SUCCESS, new SsidHolder("0"));
				// リスナに通知
				bleManager.complete(result1);
			}
		}

		// This is a separate if, not part of the chain above, so range results reach the listener
		// whatever lastRequest is.
		if (data.getType() == CommandType.REG_MAP_RANGE_RESULT) {
			bleManager.complete(data);
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * @param gatt
	 * @param characteristic
	 * @param status
	 */
	@Override
	public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
		CommandResult result;
		ResultCode ret;
		super.onCharacteristicRead(gatt, characteristic, status);
		LogHelper.logError(BleDeviceController.TAG, "@@@@ onCharacteristicRead start[" + status + "]");

		// The boolean returned decides below whether follow-up reads go directly through nextData
		// or are queued with enqueueGattRequest.
		final boolean call = bleManager.processGattQueue();
		// When the controller is not busy the read result is discarded and no CommandResult is
		// produced.
		if (!bleManager.isBusy()) {
			LogHelper.logError(BleDeviceController.TAG, "@@@@ onCharacteristicRead isRunning[" + bleManager.isBusy() + "]");
			return;
		}

		if (status == BluetoothGatt.GATT_SUCCESS) {
			final byte[] bytes = characteristic.getValue();

			// Values shorter than three bytes, or without the 0xFF marker at index 0, skip this
			// block and end as FAIL at the bottom.
			if (bytes != null && bytes.length >= 3) {
				LogHelper.logInfo(BleDeviceController.TAG, "@@@@ [" + characteristic.getUuid() + "]");
				LogHelper.logInfo(BleDeviceController.TAG, "@@@@ onCharacteristicRead len[" + bytes.length + "]");
				LogHelper.logInfo(BleDeviceController.TAG, "@@@@ onCharacteristicRead 000[" + bytes[0] + "]");
				LogHelper.logInfo(BleDeviceController.TAG, "@@@@ onCharacteristicRead 001[" + bytes[1] + "]");
				LogHelper.logInfo(BleDeviceController.TAG, "@@@@ onCharacteristicRead 002[" + bytes[2] + "]");
				LogHelper.logInfo(BleDeviceController.TAG, "@@@@ onCharacteristicRead 999[" + BleDeviceController.toHex(bytes) + "]");

				final UUID uuid = characteristic.getUuid();

				if (bytes[0] == (byte) 0xFF) {
					final byte max = bytes[1];// 現在の読み取り位置（何回目の分割送信か）
					final byte current = bytes[2];// 今回受信分の分割送信の指定個数（分割数）

					// bytes[1] is the chunk index and bytes[2] the chunk count. Java bytes are
					// signed, so a count of 0x80 or more is negative and, for a positive index, is
					// rejected by max > current.
					if (max == (byte) 0x00 || current == (byte) 0x00 || max > current) {
						// 異常
						ret = ResultCode.ERROR;
						// A failed read of the setup-ready characteristic is reported as a CONNECT
						// error rather than under its own type.
						if (bleManager.uuidToRequestType(uuid) == CommandType.SETUP_READY) {
							result = new CommandResult(CommandType.CONNECT, ret);
						} else {
							result = new CommandResult(bleManager.uuidToRequestType(uuid), ret);
						}

						// リスナに通知
						bleManager.complete(result);
						LogHelper.logWarning(BleDeviceController.TAG, "@@@@ onCharacteristicRead end-1[" + ret + "]");
						return;
					}
					// Each chunk's index must be exactly sentCount + 1. For example, with
					// sentCount 1 a header FF 02 03 is accepted and sentCount becomes 2.
					if (max - bleManager.sentCount != 1) {
						// If the first chunk read is not chunk 1, it is discarded and the same
						// characteristic is read again. A gap later in the transfer is an error
						// instead.
						if (bleManager.sentCount == 0) {
							// 読み飛ばし
							if (!call) {
								bleManager.nextData(gatt, uuid);
							} else {
								bleManager.enqueueGattRequest(new CharacteristicOperation(bleManager, AccessMode.READ, uuid));
							}
							LogHelper.logWarning(BleDeviceController.TAG, "@@@@ onCharacteristicRead end-1.2[読み飛ばし]");
							return;
						}

						// 異常
						ret = ResultCode.ERROR;
						if (bleManager.uuidToRequestType(uuid) == CommandType.SETUP_READY) {
							result = new CommandResult(CommandType.CONNECT, ret);
						} else {
							result = new CommandResult(bleManager.uuidToRequestType(uuid), ret);
						}

						// リスナに通知
						bleManager.complete(result);
						LogHelper.logWarning(BleDeviceController.TAG, "@@@@ onCharacteristicRead end-1.1[" + ret + "]");
						return;
					}
					// sentCount only advances after the index check passes, so a rejected chunk
					// leaves it unchanged.
					bleManager.sentCount = max;

					// The transfer is complete when index equals count, for example FF 03 03 after
					// chunks 1 and 2.
					if (bytes[1] == bytes[2]) {
						bleManager.appendReceived(bytes);
						// receivedLength() must equal the total size of lobjReceivedData, or put()
						// overflows. The buffer is allocated to that exact size, so array() holds
						// only the joined chunks in arrival order.
						final ByteBuffer buffer = ByteBuffer.allocate(bleManager.receivedLength());
						for (byte[] src : bleManager.lobjReceivedData) {
							buffer.put(src);
						}
						// The list is cleared before parsing, so the next transfer starts empty
						// even if parsing throws.
						bleManager.lobjReceivedData.clear();
						final byte[] data = buffer.array();
						result = bleManager.parseResponse(uuid, data);

						// The readiness reply is mapped to CONNECT: success when the device id is
						// "1", error for any other value.
						if (result.getType() == CommandType.SETUP_READY) {
							if ("1".equals(result.getSetup().getDeviceId())) {
								result = new CommandResult(CommandType.CONNECT, ResultCode.SUCCESS);
							} else {
								result = new CommandResult(CommandType.CONNECT, ResultCode.ERROR);
							}
							bleManager.complete(result);

						} else {
							// リスナに通知
							bleManager.complete(result);
						}
						return;
					} else if (bytes[1] < bytes[2]) {
						// 読み取り継続
						bleManager.appendReceived(bytes);
						// More chunks remain (index below count), so the same UUID is read again.
						// The next chunk comes back through this callback.
						if (!call) {
							bleManager.nextData(gatt, uuid);
						} else {
							bleManager.enqueueGattRequest(new CharacteristicOperation(bleManager, AccessMode.READ, uuid));
						}
						return;
					}
				}
			}
		}

		// 異常
		ret = ResultCode.FAIL;
		// Reached on a non-success status, a short or null value, or a missing 0xFF marker. FAIL
		// is used here, while bad chunk headers above report ERROR.
		result = new CommandResult(bleManager.uuidToRequestType(characteristic.getUuid()), ret);
		// リスナに通知
		bleManager.complete(result);
		LogHelper.logWarning(BleDeviceController.TAG, "@@@@ onCharacteristicRead end-3[" + ret + "]");
	}

	/**
	 * {@inheritDoc}
	 *
	 * @param gatt
	 * @param characteristic
	 * @param status
	 *            {@inheritDoc}
	 */
	@Override
	public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
		LogHelper.logError(BleDeviceController.TAG, "@@@@ onCharacteristicWrite[" + status + "]");
		super.onCharacteristicWrite(gatt, characteristic, status);
		// As in onCharacteristicRead, the returned flag decides whether the next chunk is written
		// directly or queued.
		final boolean call = bleManager.processGattQueue();
		if (!bleManager.isBusy()) {
			return;
		}
		final UUID uuid = characteristic.getUuid();

		if (status == BluetoothGatt.GATT_SUCCESS) {
			final byte[] result = characteristic.getValue();

			LogHelper.logInfo(BleDeviceController.TAG, "@@@@ C : " + uuid);
			LogHelper.logInfo(BleDeviceController.TAG, "@@@@ R : " + BleDeviceController.toHex(result));

			// A write only counts as progress when its UUID is the characteristic that belongs to
			// the pending lastRequest. Any other successful write falls through to the ERROR
			// result below.
			if ((bleManager.lastRequest == CommandType.REGIST && BleDeviceController.REGIST_UUID.equals(uuid))
					|| (bleManager.lastRequest == CommandType.SSID_PSK_SETUP && BleDeviceController.SSID_PSK_UUID.equals(uuid))
					|| (bleManager.lastRequest == CommandType.BT_END && BleDeviceController.BT_END_UUID.equals(uuid))
					|| (bleManager.lastRequest == CommandType.DRIVE_CONTROL && BleDeviceController.DRIVE_CONTROL_UUID.equals(uuid))
					|| (bleManager.lastRequest == CommandType.STATUS_RESPONSE && BleDeviceController.STATUS_RESPONSE_UUID.equals(uuid))
					|| (bleManager.lastRequest == CommandType.MAP_START_END && BleDeviceController.MAP_START_END_UUID.equals(uuid))
					|| (bleManager.lastRequest == CommandType.BT_START && BleDeviceController.BT_START_UUID.equals(uuid))
					|| (bleManager.lastRequest == CommandType.REG_MAP_RANGE_START && BleDeviceController.REG_MAP_RANGE_START_UUID.equals(uuid))
					|| (bleManager.lastRequest == CommandType.REG_MAP_RANGE && BleDeviceController.REG_MAP_RANGE_UUID.equals(uuid))
					|| (bleManager.lastRequest == CommandType.REG_MAP_RANGE_RESULT_RESPONSE && BleDeviceController.REG_MAP_RANGE_RESULT_RESPONSE_UUID.equals(uuid))) {
				// 分割送信：キューに積まれているデータがあれば、次のデータを送信
				final byte[] data = bleManager.sendQueue.poll();

				if (data != null) {
					// 送信キューが残っている
					bleManager.startResponseTimeout(uuid);

					if (!call) {
						bleManager.writeCharacteristic(uuid, data);
					} else {
						bleManager.enqueueGattRequest(new CharacteristicOperation(bleManager, AccessMode.WRITE, uuid, data));
					}
				} else {
					// 分割送信：完了

					// レスポンスタイマーをキャンセル
					if (bleManager.responseTimer != null) {
						bleManager.responseTimer.cancel();
						bleManager.responseTimer.purge();
						bleManager.responseTimer = null;
					}

					// SSID_PSK_SETUP reports through notifyListener(true, ...) instead of
					// complete, so the final Wi-Fi result can still come later as a notification.
					// REGIST and BT_START get no result here and rely on the timeout started
					// below.
					if (bleManager.lastRequest == CommandType.SSID_PSK_SETUP) {
						// SSID_PSK_SETUPだけは特別対応
						bleManager.notifyListener(true, new CommandResult(bleManager.uuidToRequestType(uuid), ResultCode.SUCCESS));
					} else if (bleManager.lastRequest == CommandType.BT_END || bleManager.lastRequest == CommandType.DRIVE_CONTROL || bleManager.lastRequest == CommandType.STATUS_RESPONSE
							|| bleManager.lastRequest == CommandType.MAP_START_END || bleManager.lastRequest == CommandType.REG_MAP_RANGE_START || bleManager.lastRequest == CommandType.REG_MAP_RANGE
							|| bleManager.lastRequest == CommandType.REG_MAP_RANGE_RESULT_RESPONSE) {
						bleManager.complete(new CommandResult(bleManager.uuidToRequestType(uuid), ResultCode.SUCCESS));
					}

					// レスポンスタイマーをセット
					bleManager.startTimeout(bleManager.lastRequest, uuid);
				}

				return;
			}
		}

		// Reached on a failed write status or a write that did not match the pending request.
		bleManager.complete(new CommandResult(bleManager.uuidToRequestType(uuid), ResultCode.ERROR));
		LogHelper.logWarning(BleDeviceController.TAG, "@@@@ onCharacteristicWrite[****]");
	}

	/**
	 * {@inheritDoc}
	 *
	 * @param gatt
	 * @param status
	 * @param newState
	 */
	@Override
	public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
		super.onConnectionStateChange(gatt, status, newState);
		LogHelper.logError(BleDeviceController.TAG, "@@@@ onConnectionStateChange[" + newState + "]");

		if (newState == BluetoothProfile.STATE_CONNECTED) {
			// A connect event is only accepted while the controller is in the Connection step.
			// Otherwise the link is dropped and CONNECT ERROR is reported.
			if (bleManager.state == ProcessState.Connection) {
				bleManager.gatt = gatt;
				LogHelper.logInfo(BleDeviceController.TAG, "@@@@ onConnectionStateChange STATE_CONNECTED[" + gatt.toString() + "]");

				bleManager.state = ProcessState.MTU_Setting;
				// If the MTU request cannot be issued, the code falls through to the CONNECT error
				// below, so no further setup callback arrives.
				boolean ret = gatt.requestMtu(bleManager.mtuSize);
				if (ret) {
					LogHelper.logError(BleDeviceController.TAG, "@@@@ Requested MTU successfully");
					return;
				}
				LogHelper.logWarning(BleDeviceController.TAG, "@@@@ Failed to request MTU");
			} else {
				gatt.disconnect();
			}

			bleManager.complete(new CommandResult(CommandType.CONNECT, ResultCode.ERROR));
			return;
		}

		// 切断された場合
		if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			LogHelper.logError(BleDeviceController.TAG, "@@@@ onConnectionStateChange STATE_DISCONNECTED[" + gatt.toString() + "]");
			// A drop during these map, drive or status commands is reported as BT_RECONNECT
			// success. The method then returns without closing the handle or resetting state, and
			// lastRequest stays BT_RECONNECT so that repeated drops report the same.
			if (bleManager.lastRequest == CommandType.MAP_START_END
					|| bleManager.lastRequest == CommandType.MAP_DATA
					|| bleManager.lastRequest == CommandType.DRIVE_CONTROL
					|| bleManager.lastRequest == CommandType.MAP_STATUS
					|| bleManager.lastRequest == CommandType.STATUS_RESPONSE
					|| bleManager.lastRequest == CommandType.BT_RECONNECT) {
				bleManager.lastRequest = CommandType.BT_RECONNECT;
				bleManager.complete(new CommandResult(CommandType.BT_RECONNECT, ResultCode.SUCCESS));
				return;
			}

			// The stored handle is cleared only if it is the same object, so a disconnect callback
			// for an older handle does not remove a newer one.
			if (bleManager.gatt == gatt) {
				LogHelper.logError(BleDeviceController.TAG, "@@@@ onConnectionStateChange STATE_DISCONNECTED[" + bleManager.gatt.toString() + "]");
				bleManager.gatt = null;
			}

			gatt.close();

			// An UNKNOWN ERROR is reported only when state was not already Disconnection, meaning
			// the drop was not expected. busyS is cleared under the same lock in every case.
			synchronized (bleManager.lock) {
				if (bleManager.isBusy() || bleManager.state != ProcessState.Disconnection) {
					if (bleManager.state != ProcessState.Disconnection) {
						bleManager.complete(new CommandResult(CommandType.UNKNOWN, ResultCode.ERROR));
					}
				}
				bleManager.busyS.set(false);
			}

			bleManager.state = ProcessState.Disconnection;


			// Map screens are also told DISCONNECT success, and the screen mode is reset to None,
			// so this message is sent only once.
			if (bleManager.dataListener == ScreenMode.MapMode || bleManager.dataListener == ScreenMode.MapRangeMode) {
				bleManager.dataListener = ScreenMode.None;
				// リスナに通知
				bleManager.complete(new CommandResult(CommandType.DISCONNECT, ResultCode.SUCCESS));
			}
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * @param gatt
	 * @param descriptor
	 * @param status
	 */
	@Override
	public void onDescriptorRead(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
		LogHelper.logError(BleDeviceController.TAG, "@@@@ onDescriptorRead[" + status + "]");
		super.onDescriptorRead(gatt, descriptor, status);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @param gatt
	 * @param descriptor
	 * @param status
	 *            {@inheritDoc}
	 */
	@Override
	public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
		LogHelper.logError(BleDeviceController.TAG, "@@@@ onDescriptorWrite[" + status + "]");
		super.onDescriptorWrite(gatt, descriptor, status);
		CommandResult result;
		ResultCode ret;

		if (status == BluetoothGatt.GATT_SUCCESS) {

			// Each successful descriptor write starts the next registration. The state set here
			// names the step whose reply comes next. Order: WIFI_STATUS, REGIST_RESULT,
			// REG_MAP_RANGE_RESULT (only if falseValueCopy and not falseValue), MAP_STATUS (unless
			// falseValue), SETUP_READY. With falseValue true this is WIFI_STATUS, REGIST_RESULT,
			// SETUP_READY.
			if (bleManager.state == ProcessState.Notify_Permission_Setting_1) {
				if (bleManager.service != null) {
					if (bleManager.falseValue) {
						bleManager.state = ProcessState.Notify_Permission_Setting_4;
					} else if (!bleManager.falseValueCopy) {
						bleManager.state = ProcessState.Notify_Permission_Setting_3;
					} else {
						bleManager.state = ProcessState.Notify_Permission_Setting_2;
					}
					if (bleManager.registerNotification(BleDeviceController.REGIST_RESULT_UUID)) {
						return;
					}
				}
			} else if (bleManager.state == ProcessState.Notify_Permission_Setting_2) {
				if (bleManager.service != null) {
					bleManager.state = ProcessState.Notify_Permission_Setting_3;
					if (bleManager.registerNotification(BleDeviceController.REG_MAP_RANGE_RESULT_UUID)) {
						return;
					}
				}
			} else if (bleManager.state == ProcessState.Notify_Permission_Setting_3) {
				if (bleManager.service != null) {
					bleManager.state = ProcessState.Notify_Permission_Setting_4;
					if (bleManager.registerNotification(BleDeviceController.MAP_STATUS_UUID)) {
						return;
					}
				}
			} else if (bleManager.state == ProcessState.Notify_Permission_Setting_4) {
				if (bleManager.service != null) {
					bleManager.state = ProcessState.Notify_Permission_Setting_5;
					if (bleManager.registerNotification(BleDeviceController.SETUP_READY_UUID)) {
						return;
					}
				}
			} else if (bleManager.state == ProcessState.Notify_Permission_Setting_5) {
				// 接続手順終了
				bleManager.state = ProcessState.Acceptable;

				// In Wi-Fi mode, connecting finishes only when the setup-ready reply arrives under
				// the SETUP_READY timeout. Map modes succeed at once, and other modes get no
				// result here.
				if (bleManager.dataListener == ScreenMode.WifiMode) {
					if (!bleManager.falseValue) {
						bleManager.startRegResultAsync();
					}

					bleManager.startTimeout(CommandType.SETUP_READY, BleDeviceController.SETUP_READY_UUID);
				} else if (bleManager.dataListener == ScreenMode.MapMode || bleManager.dataListener == ScreenMode.MapRangeMode) {
					// リスナに通知
					bleManager.complete(new CommandResult(CommandType.CONNECT, ResultCode.SUCCESS));
				}

				return;
			}
		}

		// Reached on a failed status, a missing service, a registerNotification call that returns
		// false, or a descriptor write in an unexpected state.
		ret = ResultCode.ERROR;
		result = new CommandResult(CommandType.CONNECT, ret);

		// リスナに通知
		bleManager.complete(result);

		LogHelper.logWarning(BleDeviceController.TAG, "@@@@ onDescriptorWrite ret[" + ret + "]");
	}

	/**
	 * {@inheritDoc}
	 *
	 * @param gatt
	 * @param mtu
	 * @param status
	 */
	@Override
	public void onMtuChanged(BluetoothGatt gatt, final int mtu, final int status) {
		super.onMtuChanged(gatt, mtu, status);

		LogHelper.logError(BleDeviceController.TAG, "@@@@ onMtuChanged[" + mtu + "][" + status + "]");

		// MTU callbacks in any other state, or with a failed status, end the connection attempt
		// with CONNECT ERROR.
		if (bleManager.state == ProcessState.MTU_Setting && status == BluetoothGatt.GATT_SUCCESS && gatt != null) {
			bleManager.state = ProcessState.Services_Discovered;
			boolean ret = gatt.discoverServices();

			if (ret) {
				LogHelper.logError(BleDeviceController.TAG, "@@@@ Started discovering services");
				return;
			}
		}

		bleManager.complete(new CommandResult(CommandType.CONNECT, ResultCode.ERROR));
	}

	/**
	 * {@inheritDoc}
	 *
	 * @param gatt
	 * @param status
	 * @param rssi
	 */
	@Override
	public void onReadRemoteRssi(final BluetoothGatt gatt, final int status, final int rssi) {
		LogHelper.logError(BleDeviceController.TAG, "@@@@ onReadRemoteRssi[" + rssi + "]");
		super.onReadRemoteRssi(gatt, status, rssi);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @param gatt
	 * @param status
	 */
	@Override
	public void onReliableWriteCompleted(final BluetoothGatt gatt, final int status) {
		LogHelper.logError(BleDeviceController.TAG, "@@@@ onReliableWriteCompleted[" + status + "]");
		super.onReliableWriteCompleted(gatt, status);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @param gatt
	 * @param status
	 *            {@inheritDoc}
	 */
	@Override
	public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
		CommandResult result;
		ResultCode ret;
		super.onServicesDiscovered(gatt, status);

		LogHelper.logError(BleDeviceController.TAG, "@@@@ onServicesDiscovered[" + status + "]");

		if (status == BluetoothGatt.GATT_SUCCESS) {
			// The service is stored even when the state check below fails, and the attempt is then
			// reported as an error.
			bleManager.service = gatt.getService(BleDeviceController.SERVICE_UUID);

			if (bleManager.service != null && bleManager.state == ProcessState.Services_Discovered) {
				// These flags choose which notifications are registered in onDescriptorWrite. This
				// method only ever sets them to true.
				if (bleManager.service.getCharacteristic(BleDeviceController.MAP_DATA_UUID) == null) {
					bleManager.falseValue = true;
				}
				if (bleManager.service.getCharacteristic(BleDeviceController.REG_MAP_RANGE_START_UUID) != null) {
					bleManager.falseValueCopy = true;
				}
				bleManager.state = ProcessState.Notify_Permission_Setting_1;
				if (bleManager.registerNotification(BleDeviceController.WIFI_STATUS_UUID)) {
					return;
				}
			}
		}

		ret = ResultCode.ERROR;
		result = new CommandResult(CommandType.CONNECT, ret);

		// リスナに通知
		bleManager.complete(result);
		LogHelper.logError(BleDeviceController.TAG, "@@@@ onServicesDiscovered ret[" + ret + "]");
	}
}
