/*
 * Gives observers.StateObserver the name DriverAssignmentObserver in the base package.
 */
package base

typealias DriverAssignmentObserver = observers.StateObserver
