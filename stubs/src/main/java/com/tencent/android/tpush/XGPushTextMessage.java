// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush, not served by any Maven
// registry): a pass-through message, handed to XGPushBaseReceiver.
package com.tencent.android.tpush;

/**
 * Empty here; the XG SDK's message carries a title, content and custom content.
 */
public class XGPushTextMessage {
}
