/*
 * Maps the three step kinds to their proto3 numbers and back. The adapter decodes through
 * fromValue, which gives null for any number outside 0–2; ActionStep's decoder then keeps that
 * number as an unknown field.
 */
package calrelin.v1

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

/**
 * ActionStepKind enumerates the operations of an ActionStep.
 */
public enum class ActionStepKind(
  override val value: Int,
) : WireEnum {
  /**
   * Value 0 is the adapter's default, so a step of this kind is encoded without its kind field.
   */
  ACTION_STEP_KIND_WRITE(0),
  ACTION_STEP_KIND_WRITE_CMD(1),
  ACTION_STEP_KIND_SET_NOTIFY(2),
  ;

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ActionStepKind> = object : EnumAdapter<ActionStepKind>(
      ActionStepKind::class, 
      Syntax.PROTO_3, 
      ACTION_STEP_KIND_WRITE
    ) {
      override fun fromValue(value: Int): ActionStepKind? = ActionStepKind.fromValue(value)
    }

    @JvmStatic
    public fun fromValue(`value`: Int): ActionStepKind? = when (value) {
      0 -> ACTION_STEP_KIND_WRITE
      1 -> ACTION_STEP_KIND_WRITE_CMD
      2 -> ACTION_STEP_KIND_SET_NOTIFY
      else -> null
    }
  }
}
