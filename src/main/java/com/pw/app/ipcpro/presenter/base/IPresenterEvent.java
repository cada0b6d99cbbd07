package com.pw.app.ipcpro.presenter.base;

/**
 * Presenter事件的标记接口
 */
public interface IPresenterEvent {
}
