package app.map.data;

/**
 * Unlike the other request holders, this class does not implement Serializable.
 */
public class MannerModeRequest {
	@m3.c_2("manner_mode_status")
	String mannerModeStatus;

	public void setMannerModeStatus(String mode) {
		this.mannerModeStatus = mode;
	}
}
