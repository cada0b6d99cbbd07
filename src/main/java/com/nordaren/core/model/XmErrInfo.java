/*
 * Public fields, filled directly or through the constructor, with a toString for logging.
 */
package com.nordaren.core.model;

/**
 * An SDK error: errId names the request that failed, errCode why, discribe says it in words.
 */
public class XmErrInfo {
    public int errId;
    public int errCode;
    public String discribe;

    public XmErrInfo() {
    }

    /**
     * Casting keeps the low 32 bits of each long, so an errCode of 4294967297L becomes 1.
     */
    public XmErrInfo(long errId, long errCode, String discribe) {
        this.errId = (int) errId;
        this.errCode = (int) errCode;
        this.discribe = discribe;
    }

    @Override
    public String toString() {
        // Example: errId 3, errCode 5 and discribe "x" print as XmErrInfo{errId=3, errCode=5,
        // discribe='x'}.
        return "XmErrInfo{errId=" + errId + ", errCode=" + errCode + ", discribe='" + discribe + "'}";
    }
}
