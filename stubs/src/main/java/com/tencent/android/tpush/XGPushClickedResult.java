// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush, not served by any Maven
// registry): a notification the user tapped, handed to XGPushBaseReceiver.
package com.tencent.android.tpush;

/**
 * Empty here, unlike the XG SDK's class, which carries the tapped notification's title and
 * content.
 */
public class XGPushClickedResult {
}
