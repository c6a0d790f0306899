/*
 * Timer task that fails a pending request when no response arrives in time. It acts only while the
 * controller's responseTimer is still set, and it clears that field so the timeout is handled
 * once. Depending on the request type mapped from deviceUuid, it either resets controller state or
 * empties the send queue. It then completes the request with TIMEOUT, or with CONNECT/ERROR for a
 * setup-ready request.
 */
package app.ble;

import java.util.TimerTask;
import java.util.UUID;

class ConnectTimeoutTask extends TimerTask {
    final BleDeviceController controller;
    final UUID deviceUuid;

    ConnectTimeoutTask(BleDeviceController owner, UUID uuid) {
        controller = owner;
        deviceUuid = uuid;
    }

    @Override
    public void run() {
        // A null responseTimer means the response has already been handled or the timer was
        // dropped, so nothing is reported.
        if (null == controller.responseTimer) {
            return;
        }
        controller.responseTimer = null;
        // Only the seven listed request types, GET_MAC_ADDR through MAP_DATA, go to resetState.
        // Every other type only has its send queue cleared.
        if (false == (controller.uuidToRequestType(deviceUuid) == CommandType.GET_MAC_ADDR
                || controller.uuidToRequestType(deviceUuid) == CommandType.GET_SSID_LIST
                || controller.uuidToRequestType(deviceUuid) == CommandType.GET_MACHINE_ID
                || controller.uuidToRequestType(deviceUuid) == CommandType.WIFI_STATUS
                || controller.uuidToRequestType(deviceUuid) == CommandType.REGIST_RESULT
                || controller.uuidToRequestType(deviceUuid) == CommandType.SETUP_READY
                || controller.uuidToRequestType(deviceUuid) == CommandType.MAP_DATA)) {
            controller.clearSendQueue();

        } else {
            controller.resetState();
        }
        CommandResult comres;
        // A SETUP_READY timeout is not reported as TIMEOUT. It becomes a failed CONNECT with
        // ERROR.
        if (controller.uuidToRequestType(deviceUuid) == CommandType.SETUP_READY) {
            comres = new CommandResult(CommandType.CONNECT, ResultCode.ERROR);
        } else {
            comres = new CommandResult(controller.uuidToRequestType(deviceUuid), ResultCode.TIMEOUT);
        }
        controller.complete(comres);
    }
}
