package com.parking.helper;

public interface CardSelectionCallback {

	/**
	 * Receives the chosen card type, its token, and the payLater flag together in one call.
	 */
	void cardSelected(int cardType, String token, boolean payLater);
}
