package com.parking.helper;

//callback interface for dialogs
public interface WarningDialogCallback {

	/**
	 * ok and cancel report which dialog button was chosen.
	 */
	public void ok();
	public void cancel();
}
