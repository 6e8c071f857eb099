/*
 * Empty marker interface: it declares no methods or constants.
 */
package com.melvebex.app.base;

public interface BaseData {
}
