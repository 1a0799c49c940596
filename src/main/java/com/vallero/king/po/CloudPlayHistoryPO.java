/*
 * Declares a subtype of PlayHistoryPO that adds no fields or methods of its own.
 */
package com.vallero.king.po;

public class CloudPlayHistoryPO extends PlayHistoryPO {
}
