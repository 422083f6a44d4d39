package app.calrelin
object Bridge { fun restart(context: android.content.Context) {} }
