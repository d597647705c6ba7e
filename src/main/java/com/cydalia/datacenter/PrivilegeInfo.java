/*
 * Extends MediaInfo with a boolean enabled flag and a String note, each held in a private field
 * and read and written through a final getter and setter pair.
 */
package com.cydalia.datacenter;

public class PrivilegeInfo extends MediaInfo
{
    private boolean enabled;
    private String note;

    public final boolean getEnabled()
    {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public final String getNote()
    {
        return this.note;
    }

    public final void setNote(String note)
    {
        this.note = note;
    }
}
