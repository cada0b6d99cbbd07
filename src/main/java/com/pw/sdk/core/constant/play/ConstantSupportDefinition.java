/*
 * Lists the supported definition levels 1 and 2 as a fixed-size list.
 */
package com.pw.sdk.core.constant.play;

import java.util.Arrays;
import java.util.List;

//支持的清晰度
public class ConstantSupportDefinition {

    public static List<Integer> getSupportDefinition(){
        return Arrays.asList(
                1, 2
        );
    }
}
