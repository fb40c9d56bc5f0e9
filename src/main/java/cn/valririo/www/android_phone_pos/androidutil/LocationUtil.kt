/*
 * Gets one position fix from the device and reports it as a latitude and longitude pair, and
 * measures the distance between two coordinates. requestLocation first checks that GPS or network
 * location is on, then registers a one-shot listener. That listener reports either the fix or
 * (-1.0, -1.0) when the provider is disabled. When neither provider is on, no request is made and
 * the callback is never invoked. distanceMeters is separate and only logs its inputs and forwards
 * them to Location.distanceBetween.
 */
@file:JvmName("LocationUtil")

package cn.valririo.www.android_phone_pos.androidutil

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import cn.valririo.www.log.AppLogger
import cn.valririo.www.log.AppLogger as Logger

/**
 * Asks for a fine-accuracy, high-power provider that need not give altitude, bearing or speed and
 * must not incur cost.
 */
private fun defaultCriteria(): Criteria {
    val criteria = Criteria()
    criteria.accuracy = Criteria.ACCURACY_FINE
    criteria.isAltitudeRequired = false
    criteria.isBearingRequired = false
    criteria.isCostAllowed = false
    criteria.powerRequirement = Criteria.POWER_HIGH
    criteria.isSpeedRequired = false
    return criteria
}

/**
 * The permission lint is suppressed, so callers must already hold location permission; without it
 * the request throws a SecurityException.
 */
@SuppressLint("MissingPermission")
fun requestLocation(content: Activity, listener: (Pair<Double, Double>) -> Unit) {
    val locationManager = content.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    val enable = isLocationEnabled(locationManager)
    AppLogger.log("Location", "---isLocationServiceOpen: $enable")
    if (enable) {
        // A null looper delivers callbacks on the calling thread's looper, so this must run on a
        // thread that has one, such as the main thread.
        locationManager.requestSingleUpdate(defaultCriteria(), object : LocationListener {
            override fun onLocationChanged(location: Location) {
                AppLogger.log("Location", "--onLocationChanged: $location ")
                locationManager.removeUpdates(this)
                if (location != null) {
                    val latitude = location.latitude
                    val longitude = location.longitude
                    AppLogger.log("Location", "--Latitude: $latitude, Longitude: $longitude")
                    listener.invoke(Pair(latitude, longitude))
                } else {
                    listener.invoke(Pair(-1.0, -1.0))
                }
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                AppLogger.log("Location", "--onStatusChanged: $provider ")

            }

            override fun onProviderEnabled(provider: String) {
                AppLogger.log("Location", "--onProviderEnabled: $provider ")

            }

            override fun onProviderDisabled(provider: String) {
                AppLogger.log("Location", "--onProviderDisabled: $provider ")
                locationManager.removeUpdates(this)
                // Callers receive (-1.0, -1.0) as a signal that no fix is coming, not as a real
                // coordinate.
                listener.invoke(Pair(-1.0, -1.0))
            }
        }, null)
    }
}

private fun isLocationEnabled(locationManager: LocationManager): Boolean {
    val isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    val isNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    AppLogger.log("gps:", isGPS)
    AppLogger.log("network:", isNetwork)
    return isGPS || isNetwork
}

fun distanceMeters(
    startLatitude: Double,
    startLongitude: Double,
    endLatitude: Double,
    endLongitude: Double
): Float {
    Logger.log("Location", "---startLatitude:${startLatitude}, startLongitude:${startLongitude}")
    Logger.log("Location", "--- endLatitude:${endLatitude}, endLongitude:${endLongitude}")
    // distanceBetween writes the distance in meters into element 0; one slot is enough because no
    // bearings are read.
    val results = floatArrayOf(0F)
    Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, results)
    Logger.log("Location", "---distance: ${results[0]}")
    return results[0]
}
