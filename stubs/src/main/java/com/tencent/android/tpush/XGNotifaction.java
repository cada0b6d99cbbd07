// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush, not served by any Maven
// registry): a notification as the push service hands it to the app's callback.
package com.tencent.android.tpush;

public class XGNotifaction {
    private final String title;
    private final String content;
    private final String customContent;

    public XGNotifaction(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /** The JSON the sender attached (e.g. {"messageType":"1"}). */
    public String getCustomContent() {
        return customContent;
    }
}
