package com.cydalia.datacenter;

/**
 * Data that holds other data it can let go of (its lists, their images) once a screen is done.
 */
public interface Recyclable {
	void recycle();
}
