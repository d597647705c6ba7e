/*
 * Inherits all behaviour from CommoditySheetAgent and adds no members.
 */
package com.cydalia.datacenter;

public class MedicineSheetAgent extends CommoditySheetAgent {
}
