package com.cydalia.util;

import java.util.HashMap;

/**
 * The arguments of a data request sent to WccApplication's handler: "MapKey", "DataType",
 * "Callback" and the request's own values.
 */
public class MapArgs extends HashMap<String, Object> {
}
