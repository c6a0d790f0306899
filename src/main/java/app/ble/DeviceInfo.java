package app.ble;

/**
 * 機器情報: the three values of the GET_MACHINE_ID reply, in line order.
 */
public class DeviceInfo {
    private String machineId;

    private String modelName;

    private String serialNumber;

    /**
     * The no-argument constructor gives empty strings rather than null.
     */
    public DeviceInfo() {
        machineId = "";
        modelName = "";
        serialNumber = "";
    }

    public DeviceInfo(String machineId, String modelName, String serialNumber) {
        this.machineId = machineId;
        this.modelName = modelName;
        this.serialNumber = serialNumber;
    }

    public String getMachineId() {
        return machineId;
    }

    public String getModelName() {
        return modelName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
