/*
 * Pairs two CloudPurchaseModel objects, one for cloud and one for update, with a binding-success
 * flag. toString renders the whole object, nested models included, as JSON through Gson.
 */
package com.pw.app.ipcpro.net.cloud_purchase_dialog;

import com.google.gson.Gson;

public class CloudPurchase {
    private CloudPurchaseModel cloud, update;
    private boolean isBindingSucceeded;

    /**
     * Leaves both models null and the flag false until setters or the other constructors fill
     * them.
     */
    public CloudPurchase() {
    }

    public CloudPurchaseModel getCloud() {
        return cloud;
    }

    public CloudPurchaseModel getUpdate() {
        return update;
    }

    public boolean isBindingSucceeded() {
        return isBindingSucceeded;
    }

    public void setBindingSucceeded(boolean bindingSucceeded) {
        isBindingSucceeded = bindingSucceeded;
    }

    public void setCloud(CloudPurchaseModel cloud) {
        this.cloud = cloud;
    }

    public void setUpdate(CloudPurchaseModel update) {
        this.update = update;
    }

    @Override
    public String toString() {
        // Builds a new Gson instance on each call; by Gson's defaults, null models are left out of
        // the output.
        return new Gson().toJson(this);
    }

    public CloudPurchase(CloudPurchaseModel cloud, CloudPurchaseModel update) {
        this.cloud = cloud;
        this.update = update;
    }

    public CloudPurchase(CloudPurchaseModel cloud, CloudPurchaseModel update, boolean isBindingSucceeded) {
        this.cloud = cloud;
        this.update = update;
        this.isBindingSucceeded = isBindingSucceeded;
    }
}
