/*
 * Contract for supplying CardView items by position, with a base elevation and a shared elevation
 * factor.
 */
package com.vallero.king.custominterface;

import androidx.cardview.widget.CardView;

public interface CardAdapter {

    int MAX_ELEVATION_FACTOR = 8;

    int getCount();

    float getBaseElevation();

    CardView getCardViewAt(int position);
}
