/*
 * Declares an empty class with no fields or methods.
 */
package com.cydalia.datacenter;

public class ScanAdInfo {
}
