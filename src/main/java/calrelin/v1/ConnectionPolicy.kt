/*
 * ConnectionPolicy is a proto3 enum whose constants carry their wire numbers, 0 for on-demand and
 * 1 for persistent. fromValue maps a number back to a constant, and the companion ADAPTER uses it
 * to turn enum values on the wire into constants and back.
 */
package calrelin.v1

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmStatic

// source: calrelin/v1/ble.proto

enum class ConnectionPolicy(
  override val `value`: Int,
) : WireEnum {
  CONNECTION_POLICY_ON_DEMAND(0),
  CONNECTION_POLICY_PERSISTENT(1),
  ;

  public companion object {
    /**
     * Returns the [ConnectionPolicy] with the given [value][ConnectionPolicy.value], or null
     * if there is no such value.
     */
    @JvmStatic
    public fun fromValue(`value`: Int): ConnectionPolicy? = when (value) {
      0 -> CONNECTION_POLICY_ON_DEMAND
      1 -> CONNECTION_POLICY_PERSISTENT
      else -> null
    }

    /**
     * CONNECTION_POLICY_ON_DEMAND is given as the identity value, the proto3 default that number 0
     * stands for; any number other than 0 or 1 gets null from fromValue.
     */
    @JvmField
    public val ADAPTER: ProtoAdapter<ConnectionPolicy> = object :
        EnumAdapter<ConnectionPolicy>(ConnectionPolicy::class, Syntax.PROTO_3, CONNECTION_POLICY_ON_DEMAND)
        {
      override fun fromValue(`value`: Int): ConnectionPolicy? =
          ConnectionPolicy.fromValue(value)
    }
  }
}
