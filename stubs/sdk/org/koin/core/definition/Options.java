// Stand-in for Koin 2.0: the options of a definition, with the constructor Kotlin generates for its defaults.
package org.koin.core.definition;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Options {
    public final boolean isCreatedAtStart;
    public final boolean override;

    public Options(boolean isCreatedAtStart, boolean override) {
        this.isCreatedAtStart = isCreatedAtStart;
        this.override = override;
    }

    public Options(boolean isCreatedAtStart, boolean override, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) == 0 && isCreatedAtStart, (mask & 2) == 0 && override);
    }
}
