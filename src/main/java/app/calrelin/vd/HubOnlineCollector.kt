/*
 * Acts on hub id values: a non-null id refreshes targets, then restores emulation; null does
 * nothing.
 */
package app.calrelin.vd

import kotlinx.coroutines.flow.FlowCollector

internal class HubOnlineCollector(
    private val runtime: VdRuntime
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        if (value != null) {
            runtime.refreshTargets(); runtime.restoreEmulation()
        }
    }
}
