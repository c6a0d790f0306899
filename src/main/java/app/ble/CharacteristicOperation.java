package app.ble;

import java.util.UUID;

/**
 * Queued read or write operation on a characteristic.
 */
class CharacteristicOperation {
    /**
     * Controller that queued this operation.
     */
    final BleDeviceController controller;
    /** Type of operation "READ" or "WRITE". */
    AccessMode operationType;
    /** Characteristic UUID. */
    UUID characteristicUuid;
    /**
     * Bytes to write; stays null for operations built with the three-argument constructor, such as
     * reads.
     */
    byte[] data;


    /**
     * Constructor, just sets fields as set in parameters.
     * @param operationType Type of operation "READ" or "WRITE".
     * @param characteristicUuid Characteristic UUID which should be handled.
     */
    public CharacteristicOperation(BleDeviceController owner, AccessMode operationType, UUID characteristicUuid) {
        this.controller = owner;
        this.operationType = operationType;
        this.characteristicUuid = characteristicUuid;
    }
    /**
     * Constructor, just sets fields as set in parameters.
     * @param operationType Type of operation "READ" or "WRITE".
     * @param characteristicUuid Characteristic UUID which should be handled.
     * @param data Data used when writing
     */
    public CharacteristicOperation(BleDeviceController owner, AccessMode operationType, UUID characteristicUuid, byte[] data) {
        // The array is stored as given, not copied, so later changes by the caller show up here.
        this.controller = owner;
        this.operationType = operationType;
        this.characteristicUuid = characteristicUuid;
        this.data = data;
    }
}
