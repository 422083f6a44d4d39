/*
 * Presence is a proto3 message holding an ordered list of PeerState entries under tag 1, and its
 * companion ADAPTER sizes, encodes, decodes and redacts it. Decoding keeps any tags it does not
 * know as raw bytes in unknownFields, and encoding writes those bytes back out, so an unrecognised
 * field survives a round trip. equals and hashCode cover both the peer list and those retained
 * bytes.
 */
package calrelin.relay.v1

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.internal.redactElements
import okio.ByteString

public class Presence(
  @field:WireField(
    tag = 1,
    adapter = "calrelin.relay.v1.PeerState#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 0,
  )
  public val peers: List<PeerState> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Presence, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Builders are unavailable in this build, so this always throws. Kotlin callers derive modified
   * instances through copy instead.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Retained unknown bytes take part in equality, so two messages with equal peer lists but
   * different unknown bytes are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Presence) return false
    if (unknownFields != other.unknownFields) return false
    if (peers != other.peers) return false
    return true
  }

  /**
   * The hash is cached in the inherited hashCode field, where 0 means not yet computed. A message
   * whose hash really comes out as 0 is therefore recomputed on every call.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + peers.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * An empty peer list is left out of the output, which yields just "Presence{}".
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (peers.isNotEmpty()) result += """peers=$peers"""
    return result.joinToString(prefix = "Presence{", separator = ", ", postfix = "}")
  }

  public fun copy(peers: List<PeerState> = this.peers, unknownFields: ByteString = this.unknownFields): Presence =
      Presence(peers, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Presence> = object : ProtoAdapter<Presence>(
      FieldEncoding.LENGTH_DELIMITED, 
      Presence::class, 
      "type.googleapis.com/calrelin.relay.v1.Presence", 
      PROTO_3, 
      null, 
      "calrelin/relay/v1/relay.proto"
    ) {
      // The size is the retained unknown bytes plus one tag and length prefix per peer. An empty
      // list contributes 0, so the result must match what encode writes.
      override fun encodedSize(value: Presence): Int {
        var size = value.unknownFields.size
        size += PeerState.ADAPTER.asRepeated().encodedSizeWithTag(1, value.peers)
        return size
      }

      // The forward writer emits the peers in list order and then appends the unknown bytes.
      override fun encode(writer: ProtoWriter, value: Presence) {
        PeerState.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.peers)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so steps run in the opposite order to
      // produce the same byte layout as the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: Presence) {
        writer.writeBytes(value.unknownFields)
        PeerState.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.peers)
      }

      // Each tag-1 occurrence appends one decoded peer, so the list keeps wire order. forEachTag
      // gathers every other tag into the returned unknownFields.
      override fun decode(reader: ProtoReader): Presence {
        val peers = mutableListOf<PeerState>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> peers.add(PeerState.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return Presence(
          peers = peers,
          unknownFields = unknownFields
        )
      }

      // Each peer is redacted through PeerState's adapter, and all retained unknown bytes are
      // dropped.
      override fun redact(value: Presence): Presence = value.copy(
        peers = value.peers.redactElements(PeerState.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
