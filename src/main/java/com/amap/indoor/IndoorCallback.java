/*
 * A type with no methods, held in BaseRequest's callback field.
 */
package com.amap.indoor;

public interface IndoorCallback {
}
