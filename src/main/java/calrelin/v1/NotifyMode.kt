/*
 * Defines the three proto3 notification modes and maps their wire integers 0, 1 and 2 to
 * constants, with NOTIFY_MODE_OFF as the default the enum adapter is given.
 */
package calrelin.v1

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class NotifyMode(
  override val `value`: Int,
) : WireEnum {
  NOTIFY_MODE_OFF(0),
  NOTIFY_MODE_NOTIFY(1),
  NOTIFY_MODE_INDICATE(2),
  ;

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<NotifyMode> = object : EnumAdapter<NotifyMode>(
      NotifyMode::class, 
      Syntax.PROTO_3, 
      NOTIFY_MODE_OFF
    ) {
      override fun fromValue(`value`: Int): NotifyMode? = NotifyMode.fromValue(value)
    }

    @JvmStatic
    fun fromValue(`value`: Int): NotifyMode? = when (value) {
      0 -> NOTIFY_MODE_OFF
      1 -> NOTIFY_MODE_NOTIFY
      2 -> NOTIFY_MODE_INDICATE
      else -> null
    }
  }
}
