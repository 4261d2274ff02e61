/*
 * A process-wide flag in a singleton object; RideTrackingViewModel.stopPolling sets it to false.
 */
package tracking

object PollingState {
    var isStarted = false
}
