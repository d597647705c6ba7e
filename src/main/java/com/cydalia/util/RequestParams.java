package com.cydalia.util;

/**
 * The arguments of a request that AppUtils.sendRequest hands to WccApplication's handler, like
 * MapArgs.
 */
public class RequestParams extends MapArgs {
}
