/*
 * An empty class: it declares no fields, parameters or methods.
 */
package app.beacons

class BeaconStatistic
