/*
 * Lists the connection states a link can be in, each bound to the number used on the wire.
 * fromValue maps those numbers back to constants and returns null for any other number. ADAPTER
 * uses fromValue for decoding, with LINK_STATE_KIND_DISCONNECTED as the proto3 default that
 * encoders leave out.
 */
package calrelin.v1

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmStatic

/**
 * Connection state of a link.
 */
enum class LinkStateKind(
  override val value: Int,
) : WireEnum {
  /** MUST be valid for proto3 default. */
  LINK_STATE_KIND_DISCONNECTED(0),
  LINK_STATE_KIND_CONNECTING(1),
  LINK_STATE_KIND_CONNECTED(2),
  LINK_STATE_KIND_ERROR(3),
  ;

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<LinkStateKind> = object : EnumAdapter<LinkStateKind>(
      LinkStateKind::class, 
      Syntax.PROTO_3, 
      LINK_STATE_KIND_DISCONNECTED
    ) {
      override fun fromValue(`value`: Int): LinkStateKind? = LinkStateKind.fromValue(value)
    }

    @JvmStatic
    fun fromValue(`value`: Int): LinkStateKind? = when (value) {
      0 -> LINK_STATE_KIND_DISCONNECTED
      1 -> LINK_STATE_KIND_CONNECTING
      2 -> LINK_STATE_KIND_CONNECTED
      3 -> LINK_STATE_KIND_ERROR
      else -> null
    }
  }
}
