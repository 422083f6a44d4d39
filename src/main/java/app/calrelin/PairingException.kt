/*
 * Carries a readable pairing failure message for the caller.
 */
package app.calrelin

class PairingException(message: String) : Exception(message)
