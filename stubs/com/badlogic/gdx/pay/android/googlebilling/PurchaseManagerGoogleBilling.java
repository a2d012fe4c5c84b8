// Stand-in for gdx-pay's Google Play billing manager (gdx-pay-android-googlebilling needs Google's billing
// library, which this machine can't have). It knows the offers it is installed with and answers unpaid:
// a purchase is cancelled (an unknown id fails), a restore finds nothing, and no store prices are known.
// Only a test's own call to deliverPurchase makes it report a bought item.
package com.badlogic.gdx.pay.android.googlebilling;

import android.app.Activity;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

import java.util.Date;

public class PurchaseManagerGoogleBilling implements PurchaseManager {
    private PurchaseObserver observer;
    private PurchaseManagerConfig config;

    /**
     * Activity ignored; gdx-pay's manager builds its billing client from it.
     */
    public PurchaseManagerGoogleBilling(Activity activity) {
    }

    @Override
    public String storeName() {
        return PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE;
    }

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        this.config = config;
        // Reported at once; gdx-pay's manager first waits for the billing connection.
        observer.handleInstall();
    }

    @Override
    public boolean installed() {
        return observer != null;
    }

    @Override
    public void dispose() {
        observer = null;
        config = null;
    }

    @Override
    public void purchase(String identifier) {
        if (config.getOffer(identifier) == null) {
            observer.handlePurchaseError(new IllegalArgumentException("unknown offer " + identifier));
        } else {
            observer.handlePurchaseCanceled();
        }
    }

    @Override
    public void purchaseRestore() {
        observer.handleRestore(new Transaction[0]);
    }

    @Override
    public Information getInformation(String identifier) {
        return Information.UNAVAILABLE;
    }

    /** Reports the offer as bought, as the store would after a paid purchase. Tests only. */
    public void deliverPurchase(String identifier) {
        Transaction transaction = new Transaction();
        transaction.setIdentifier(config.getOffer(identifier).getIdentifier());
        transaction.setStoreName(storeName());
        transaction.setPurchaseTime(new Date());
        observer.handlePurchase(transaction);
    }
}
