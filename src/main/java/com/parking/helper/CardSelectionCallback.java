package com.parking.helper;

public interface CardSelectionCallback {

	/**
	 * Receives the chosen card's id and title (-1 and "" when cancelled), and the payLater flag, in one call.
	 */
	void cardSelected(int cardId, String cardTitle, boolean payLater);
}
