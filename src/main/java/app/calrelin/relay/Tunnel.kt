package app.calrelin.relay

import calrelin.v1.RpcResult
import calrelin.v1.Status

/** Chýbajúci stav sa berie ako OK. */
val RpcResult.isOk: Boolean get() = (status?.code ?: Status.Code.CODE_OK) == Status.Code.CODE_OK
