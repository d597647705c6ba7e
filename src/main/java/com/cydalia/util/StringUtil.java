package com.cydalia.util;

/**
 * The name some screens give StringUtils.
 */
public class StringUtil extends StringUtils {
}
