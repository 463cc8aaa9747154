package com.fenveria.core.event

// Other names under which callers create a FenveriaEvent for EventBus.dispatch.
typealias SdkEvent = FenveriaEvent
typealias AppEvent = FenveriaEvent
typealias LogEvent = FenveriaEvent
typealias CoreEvent = FenveriaEvent
