/*
 * Callback for a click on a recommended item, identified by its position.
 */
package com.vallero.king.custominterface;

public interface onRecommendItemClickLinstener {
    void onRecommendItemClick(int position);
}
