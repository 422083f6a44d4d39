package app.calrelin.relay

/** Zariadenie bolo v portáli odobraté. */
class DeviceRevokedException : Exception("Zariadenie bolo odobraté v portáli")
