package com.pw.sdk.core.cb;

/*
监控通道的回调
(播放用回调)
*/
public interface ICbPlay {
}
