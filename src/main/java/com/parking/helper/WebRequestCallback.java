package com.parking.helper;

import com.parking.model.Status;

//callback interface for web communication
public interface WebRequestCallback {

	/**
	 * Both outcomes receive a Status, so callers read error details from the same type as a
	 * success.
	 */
	void onSuccess(Status status);
	void onError(Status status);
}
