/*
 * Pairs a minute limit for the dialog with a list of CloudPurchase entries. Both are supplied
 * through the constructor, and the setters can replace either one afterwards.
 */
package com.pw.app.ipcpro.net.cloud_purchase_dialog;

import java.util.List;

public class ResponseCloudPurchaseResult {

    private int dialog_limit_min;
    /**
     * Keeps the list reference exactly as passed to the constructor or setter; it may be null.
     */
    private List<CloudPurchase> cloudPurchases;

    public ResponseCloudPurchaseResult(int dialog_limit_min, List<CloudPurchase> cloudPurchases) {
        this.dialog_limit_min = dialog_limit_min;
        this.cloudPurchases = cloudPurchases;
    }

    public List<CloudPurchase> getCloudPurchases() {
        return cloudPurchases;
    }

    public int getDialog_limit_min() {
        return dialog_limit_min;
    }

    public void setCloudPurchases(List<CloudPurchase> cloudPurchases) {
        this.cloudPurchases = cloudPurchases;
    }

    public void setDialog_limit_min(int dialog_limit_min) {
        this.dialog_limit_min = dialog_limit_min;
    }
}
