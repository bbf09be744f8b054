/*
 * Sets which travel mode RouteShowActivity searches and draws.
 */
package edu.lanmerex.uniteapp.map

enum class RouteType {
    driver, walk, ride
}
