package com.cydalia.datacenter;

/**
 * One policy of PolicysInfo: a name, a title, a web site and an image, the fields of a
 * SoftWareItemInfo.
 */
public class PolicyItemInfo extends SoftWareItemInfo {
}
