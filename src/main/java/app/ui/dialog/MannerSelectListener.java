/*
 * Receives the manner dialog's result: onConfirm with the chosen value after OK, onCancel after
 * cancel.
 */
package app.ui.dialog;

public interface MannerSelectListener {
	public void onConfirm(boolean manner);
	
	public void onCancel();
}
