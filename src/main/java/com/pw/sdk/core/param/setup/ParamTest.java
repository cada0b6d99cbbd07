/*
 * A lone String field that nothing in the class sets, so it stays null.
 */
package com.pw.sdk.core.param.setup;

public class ParamTest {
    String fieldStr;
}
