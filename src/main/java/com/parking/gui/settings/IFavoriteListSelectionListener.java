package com.parking.gui.settings;

import com.parking.model.Favorite;

/**
 * Callback from the favorites list to its host when a row is tapped.
 */
public interface IFavoriteListSelectionListener {
    void favoriteSelected(Favorite favorite);
}
