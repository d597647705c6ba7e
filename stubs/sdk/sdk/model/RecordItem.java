// Stand-in for the missing marketing-automation SDK: one stored analytics record.
package sdk.model;

public class RecordItem {
    public String property;
}
