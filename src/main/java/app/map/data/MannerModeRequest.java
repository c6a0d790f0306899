/*
 * Builds the JSON body carrying a manner mode status string, stored exactly as the caller gives
 * it.
 */
package app.map.data;

import com.google.gson.annotations.SerializedName;

public class MannerModeRequest {
	@SerializedName("manner_mode_status")
	String mannerModeStatus;

	public void setMannerModeStatus(String mode) {
		this.mannerModeStatus = mode;
	}
}
