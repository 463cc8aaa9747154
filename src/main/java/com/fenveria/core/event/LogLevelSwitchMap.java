/*
 * Holds three int tables indexed by EventLevel ordinal. Each table maps ERROR, LOG, WARNING and
 * NETWORK to 1 through 4 and is filled once in the static initializer when the class loads. Levels
 * that are not listed read 0.
 */
package com.fenveria.core.event;

/**
 * Ordinal lookup tables for switches over {@link EventLevel}.
 */
public final class LogLevelSwitchMap {

    /**
     * Indexed by EventLevel ordinal, entries hold case numbers 1 to 4. Levels not listed read 0 and
     * match no case.
     */
    public static final int[] $SwitchMap$com$fenveria$core$event$LogLevel = new int[EventLevel.values().length];

    /**
     * Same contents as the first table, but allocated and filled separately in the static block. A
     * new EventLevel case must be added to every table meant to match it.
     */
    public static final int[] $SwitchMap$com$fenveria$core$event$LogLevel$;

    /**
     * Third copy, allocated and filled last in the static block.
     */
    public static final int[] $SwitchMap$com$fenveria$core$event$LogLevel$$;

    static {
        // Ordinals are read when the class loads, so all three tables follow any reordering of the
        // enum constants.
        final EventLevel error = EventLevel.ERROR;
        $SwitchMap$com$fenveria$core$event$LogLevel[error.ordinal()] = 1;
        final EventLevel log = EventLevel.LOG;
        $SwitchMap$com$fenveria$core$event$LogLevel[log.ordinal()] = 2;
        final EventLevel warning = EventLevel.WARNING;
        $SwitchMap$com$fenveria$core$event$LogLevel[warning.ordinal()] = 3;
        final EventLevel network = EventLevel.NETWORK;
        $SwitchMap$com$fenveria$core$event$LogLevel[network.ordinal()] = 4;
        $SwitchMap$com$fenveria$core$event$LogLevel$ = new int[EventLevel.values().length];
        $SwitchMap$com$fenveria$core$event$LogLevel$[error.ordinal()] = 1;
        $SwitchMap$com$fenveria$core$event$LogLevel$[log.ordinal()] = 2;
        $SwitchMap$com$fenveria$core$event$LogLevel$[warning.ordinal()] = 3;
        $SwitchMap$com$fenveria$core$event$LogLevel$[network.ordinal()] = 4;
        $SwitchMap$com$fenveria$core$event$LogLevel$$ = new int[EventLevel.values().length];
        $SwitchMap$com$fenveria$core$event$LogLevel$$[error.ordinal()] = 1;
        $SwitchMap$com$fenveria$core$event$LogLevel$$[log.ordinal()] = 2;
        $SwitchMap$com$fenveria$core$event$LogLevel$$[warning.ordinal()] = 3;
        $SwitchMap$com$fenveria$core$event$LogLevel$$[network.ordinal()] = 4;
    }

}
