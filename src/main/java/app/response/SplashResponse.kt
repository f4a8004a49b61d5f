/*
 * A plain class with no fields, constructor parameters or methods.
 */
package app.response

class SplashResponse
