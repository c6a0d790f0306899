package app.ble;

/**
 * 地図データ: the two lines of the MAP_DATA reply, map info and bin.
 */
public class MapData {
    private String labelText;

    private String valueText;

    /**
     * The no-argument constructor gives empty strings rather than null.
     */
    public MapData() {
        labelText = "";
        valueText = "";
    }

    public MapData(String mapInfo, String bin) {
        labelText = mapInfo;
        valueText = bin;
    }

    public String getLabelText() {
        return labelText;
    }

    public String getValueText() {
        return valueText;
    }
}
