/*
 * Defines a proto3 message that carries a uint32 sequence number and at most one body, chosen from
 * nine message types, and the adapter that turns it into bytes and back. The constructor's init
 * check enforces the one-body rule, so every path that builds an Inner goes through it: direct
 * construction, copy, decode and redact. The companion ADAPTER sizes the message, writes it with a
 * forward or a reverse writer, and rebuilds it while keeping only the last body member read.
 * Unrecognised tags are kept as raw bytes in unknownFields, so they survive a decode-then-encode
 * round trip. The hash is computed lazily and cached in the inherited hashCode field.
 */
package calrelin.v1

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.countNonNull
import com.squareup.wire.`internal`.decodeMessageOrMerge
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * With OMIT_IDENTITY, a seq of zero is never written and an absent tag decodes as zero, so a zero
 * value cannot be told apart from an unset one. The body values come in as plain constructor
 * parameters and are stored in the annotated properties below.
 */
public class Inner(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val seq: Int = 0,
  hello: Hello? = null,
  rpc: Rpc? = null,
  rpc_result: RpcResult? = null,
  event: Event? = null,
  event_batch: EventBatch? = null,
  fragment: Fragment? = null,
  hdk_grant: HdkGrant? = null,
  rekey: Rekey? = null,
  bye: Bye? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Inner, Nothing>(ADAPTER, unknownFields) {
  /**
   * Tags 2 to 10 all share the oneof name "body". Only the three names that contain an underscore
   * set a jsonName, which gives their camelCase form.
   */
  @field:WireField(
    tag = 2,
    adapter = "calrelin.v1.Hello#ADAPTER",
    oneofName = "body",
    schemaIndex = 1,
  )
  public val hello: Hello? = hello

  @field:WireField(
    tag = 3,
    adapter = "calrelin.v1.Rpc#ADAPTER",
    oneofName = "body",
    schemaIndex = 2,
  )
  public val rpc: Rpc? = rpc

  @field:WireField(
    tag = 4,
    adapter = "calrelin.v1.RpcResult#ADAPTER",
    oneofName = "body",
    jsonName = "rpcResult",
    schemaIndex = 3,
  )
  public val rpc_result: RpcResult? = rpc_result

  @field:WireField(
    tag = 5,
    adapter = "calrelin.v1.Event#ADAPTER",
    oneofName = "body",
    schemaIndex = 4,
  )
  public val event: Event? = event

  @field:WireField(
    tag = 6,
    adapter = "calrelin.v1.EventBatch#ADAPTER",
    oneofName = "body",
    jsonName = "eventBatch",
    schemaIndex = 5,
  )
  public val event_batch: EventBatch? = event_batch

  @field:WireField(
    tag = 7,
    adapter = "calrelin.v1.Fragment#ADAPTER",
    oneofName = "body",
    schemaIndex = 6,
  )
  public val fragment: Fragment? = fragment

  @field:WireField(
    tag = 8,
    adapter = "calrelin.v1.HdkGrant#ADAPTER",
    oneofName = "body",
    jsonName = "hdkGrant",
    schemaIndex = 7,
  )
  public val hdk_grant: HdkGrant? = hdk_grant

  @field:WireField(
    tag = 9,
    adapter = "calrelin.v1.Rekey#ADAPTER",
    oneofName = "body",
    schemaIndex = 8,
  )
  public val rekey: Rekey? = rekey

  @field:WireField(
    tag = 10,
    adapter = "calrelin.v1.Bye#ADAPTER",
    oneofName = "body",
    schemaIndex = 9,
  )
  public val bye: Bye? = bye

  init {
    // Any number of body members other than two or more passes. None set means a message with no
    // body, and setting both hello and rpc throws IllegalArgumentException.
    require(countNonNull(hello, rpc, rpc_result, event, event_batch, fragment, hdk_grant, rekey, bye) <= 1) {
      "At most one of hello, rpc, rpc_result, event, event_batch, fragment, hdk_grant, rekey, bye may be non-null"
    }
  }

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws. It is hidden from Kotlin callers, who should use copy instead.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Unknown fields take part in equality, so two messages with the same known fields but different
   * unrecognised bytes are not equal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Inner) return false
    if (unknownFields != other.unknownFields) return false
    if (seq != other.seq) return false
    if (hello != other.hello) return false
    if (rpc != other.rpc) return false
    if (rpc_result != other.rpc_result) return false
    if (event != other.event) return false
    if (event_batch != other.event_batch) return false
    if (fragment != other.fragment) return false
    if (hdk_grant != other.hdk_grant) return false
    if (rekey != other.rekey) return false
    if (bye != other.bye) return false
    return true
  }

  public override fun hashCode(): Int {
    // Zero marks the cached hash as not yet computed. A message whose hash really is zero
    // recomputes it on every call, which still gives the right result.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + seq.hashCode()
      // On a null body, Kotlin's nullable hashCode gives 0, so each absent member adds nothing.
      // For seq = 1 and no body, the result is the unknown-fields hash times 37 plus 1, then times
      // 37 for each of the nine remaining steps.
      result = result * 37 + hello.hashCode()
      result = result * 37 + rpc.hashCode()
      result = result * 37 + rpc_result.hashCode()
      result = result * 37 + event.hashCode()
      result = result * 37 + event_batch.hashCode()
      result = result * 37 + fragment.hashCode()
      result = result * 37 + hdk_grant.hashCode()
      result = result * 37 + rekey.hashCode()
      result = result * 37 + bye.hashCode()
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // seq is always printed, even when it is zero. Body members appear only when present, and
    // unknownFields is never printed.
    result += """seq=$seq"""
    if (hello != null) result += """hello=$hello"""
    if (rpc != null) result += """rpc=$rpc"""
    if (rpc_result != null) result += """rpc_result=$rpc_result"""
    if (event != null) result += """event=$event"""
    if (event_batch != null) result += """event_batch=$event_batch"""
    if (fragment != null) result += """fragment=$fragment"""
    if (hdk_grant != null) result += """hdk_grant=$hdk_grant"""
    if (rekey != null) result += """rekey=$rekey"""
    if (bye != null) result += """bye=$bye"""
    return result.joinToString(prefix = "Inner{", separator = ", ", postfix = "}")
  }

  /**
   * The result goes back through init, so copy(rpc = r) on a message that holds hello throws
   * unless hello = null is passed as well.
   */
  public fun copy(
    seq: Int = this.seq,
    hello: Hello? = this.hello,
    rpc: Rpc? = this.rpc,
    rpc_result: RpcResult? = this.rpc_result,
    event: Event? = this.event,
    event_batch: EventBatch? = this.event_batch,
    fragment: Fragment? = this.fragment,
    hdk_grant: HdkGrant? = this.hdk_grant,
    rekey: Rekey? = this.rekey,
    bye: Bye? = this.bye,
    unknownFields: ByteString = this.unknownFields,
  ): Inner = Inner(seq, hello, rpc, rpc_result, event, event_batch, fragment, hdk_grant, rekey, bye,
      unknownFields)

  public companion object {
    // Exposed as a static field so Java callers can reach Inner.ADAPTER directly. The type URL and
    // proto path identify this message in the schema.
    @JvmField
    public val ADAPTER: ProtoAdapter<Inner> = object : ProtoAdapter<Inner>(
      FieldEncoding.LENGTH_DELIMITED, 
      Inner::class, 
      "type.googleapis.com/calrelin.v1.Inner", 
      Syntax.PROTO_3, 
      null, 
      "calrelin/v1/tunnel.proto"
    ) {
      // encodedSizeWithTag returns 0 for a null value, so only the present body adds bytes. The
      // seq check matches the one in both encode methods, so the computed size equals the bytes
      // actually written.
      public override fun encodedSize(`value`: Inner): Int {
        var size = value.unknownFields.size
        if (value.seq != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(1, value.seq)
        size += Hello.ADAPTER.encodedSizeWithTag(2, value.hello)
        size += Rpc.ADAPTER.encodedSizeWithTag(3, value.rpc)
        size += RpcResult.ADAPTER.encodedSizeWithTag(4, value.rpc_result)
        size += Event.ADAPTER.encodedSizeWithTag(5, value.event)
        size += EventBatch.ADAPTER.encodedSizeWithTag(6, value.event_batch)
        size += Fragment.ADAPTER.encodedSizeWithTag(7, value.fragment)
        size += HdkGrant.ADAPTER.encodedSizeWithTag(8, value.hdk_grant)
        size += Rekey.ADAPTER.encodedSizeWithTag(9, value.rekey)
        size += Bye.ADAPTER.encodedSizeWithTag(10, value.bye)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: Inner) {
        // Fields are written in ascending tag order, with the unknown bytes appended last.
        if (value.seq != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.seq)
        Hello.ADAPTER.encodeWithTag(writer, 2, value.hello)
        Rpc.ADAPTER.encodeWithTag(writer, 3, value.rpc)
        RpcResult.ADAPTER.encodeWithTag(writer, 4, value.rpc_result)
        Event.ADAPTER.encodeWithTag(writer, 5, value.event)
        EventBatch.ADAPTER.encodeWithTag(writer, 6, value.event_batch)
        Fragment.ADAPTER.encodeWithTag(writer, 7, value.fragment)
        HdkGrant.ADAPTER.encodeWithTag(writer, 8, value.hdk_grant)
        Rekey.ADAPTER.encodeWithTag(writer, 9, value.rekey)
        Bye.ADAPTER.encodeWithTag(writer, 10, value.bye)
        writer.writeBytes(value.unknownFields)
      }

      // A reverse writer fills its buffer from the end toward the start, so the calls run in the
      // opposite order. The finished bytes then match the forward encode: seq first, unknown
      // fields last.
      public override fun encode(writer: ReverseProtoWriter, `value`: Inner) {
        writer.writeBytes(value.unknownFields)
        Bye.ADAPTER.encodeWithTag(writer, 10, value.bye)
        Rekey.ADAPTER.encodeWithTag(writer, 9, value.rekey)
        HdkGrant.ADAPTER.encodeWithTag(writer, 8, value.hdk_grant)
        Fragment.ADAPTER.encodeWithTag(writer, 7, value.fragment)
        EventBatch.ADAPTER.encodeWithTag(writer, 6, value.event_batch)
        Event.ADAPTER.encodeWithTag(writer, 5, value.event)
        RpcResult.ADAPTER.encodeWithTag(writer, 4, value.rpc_result)
        Rpc.ADAPTER.encodeWithTag(writer, 3, value.rpc)
        Hello.ADAPTER.encodeWithTag(writer, 2, value.hello)
        if (value.seq != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.seq)
      }

      public override fun decode(reader: ProtoReader): Inner {
        var seq: Int = 0
        var hello: Hello? = null
        var rpc: Rpc? = null
        var rpc_result: RpcResult? = null
        var event: Event? = null
        var event_batch: EventBatch? = null
        var fragment: Fragment? = null
        var hdk_grant: HdkGrant? = null
        var rekey: Rekey? = null
        var bye: Bye? = null
        // Records the tag of the body member decoded most recently, with 0 meaning no body member
        // has been seen yet.
        var body_tag: Int = 0
        // A repeated oneof member merges into the previous value; switching to another member starts afresh.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears more than once, each read overwrites the last, so the final value
            // wins.
            1 -> seq = ProtoAdapter.UINT32.decode(reader)
            2 -> {
              // Stream 2, 3, 2 as a worked example. The first hello is decoded, then rpc is
              // decoded and body_tag becomes 3, then hello is reset to null and decoded fresh.
              // body_tag ends at 2, so the rpc is discarded at the end.
              if (body_tag != 2) hello = null
              // When hello is non-null, meaning the previous tag was also 2, the new bytes are
              // merged into the existing value instead of replacing it.
              hello = decodeMessageOrMerge(Hello.ADAPTER, reader, hello)
              body_tag = 2
            }
            3 -> {
              if (body_tag != 3) rpc = null
              rpc = decodeMessageOrMerge(Rpc.ADAPTER, reader, rpc)
              body_tag = 3
            }
            4 -> {
              if (body_tag != 4) rpc_result = null
              rpc_result = decodeMessageOrMerge(RpcResult.ADAPTER, reader, rpc_result)
              body_tag = 4
            }
            5 -> {
              if (body_tag != 5) event = null
              event = decodeMessageOrMerge(Event.ADAPTER, reader, event)
              body_tag = 5
            }
            6 -> {
              if (body_tag != 6) event_batch = null
              event_batch = decodeMessageOrMerge(EventBatch.ADAPTER, reader, event_batch)
              body_tag = 6
            }
            7 -> {
              if (body_tag != 7) fragment = null
              fragment = decodeMessageOrMerge(Fragment.ADAPTER, reader, fragment)
              body_tag = 7
            }
            8 -> {
              if (body_tag != 8) hdk_grant = null
              hdk_grant = decodeMessageOrMerge(HdkGrant.ADAPTER, reader, hdk_grant)
              body_tag = 8
            }
            9 -> {
              if (body_tag != 9) rekey = null
              rekey = decodeMessageOrMerge(Rekey.ADAPTER, reader, rekey)
              body_tag = 9
            }
            10 -> {
              if (body_tag != 10) bye = null
              bye = decodeMessageOrMerge(Bye.ADAPTER, reader, bye)
              body_tag = 10
            }
            else -> reader.readUnknownField(tag)
          }
        }
        // Only the oneof member read last is kept.
        return Inner(
          seq = seq,
          hello = if (body_tag == 2) hello else null,
          rpc = if (body_tag == 3) rpc else null,
          rpc_result = if (body_tag == 4) rpc_result else null,
          event = if (body_tag == 5) event else null,
          event_batch = if (body_tag == 6) event_batch else null,
          fragment = if (body_tag == 7) fragment else null,
          hdk_grant = if (body_tag == 8) hdk_grant else null,
          rekey = if (body_tag == 9) rekey else null,
          bye = if (body_tag == 10) bye else null,
          unknownFields = unknownFields
        )
      }

      // seq is kept as it is. Each present body member is redacted by its own adapter, and
      // unknownFields is emptied so raw unrecognised bytes cannot carry data past redaction.
      public override fun redact(`value`: Inner): Inner = value.copy(
        hello = value.hello?.let(Hello.ADAPTER::redact),
        rpc = value.rpc?.let(Rpc.ADAPTER::redact),
        rpc_result = value.rpc_result?.let(RpcResult.ADAPTER::redact),
        event = value.event?.let(Event.ADAPTER::redact),
        event_batch = value.event_batch?.let(EventBatch.ADAPTER::redact),
        fragment = value.fragment?.let(Fragment.ADAPTER::redact),
        hdk_grant = value.hdk_grant?.let(HdkGrant.ADAPTER::redact),
        rekey = value.rekey?.let(Rekey.ADAPTER::redact),
        bye = value.bye?.let(Bye.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    // A fixed serial version id for Java serialization of Inner.
    private const val serialVersionUID: Long = 0
  }
}
