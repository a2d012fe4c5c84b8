/*
 * Receives the result of a one DT lookup as text and records it on an IgniteManager. onEnter with
 * a non-empty label saves the label, parses it into an entity and hands that entity to the manager
 * and its client. An empty label, or any call to onExit, sets the manager's oneDtFailed flag
 * instead. Both callbacks do nothing when no manager was given.
 */
package onedt;

import android.text.TextUtils;

import com.digitalturbine.ignite.cl.aidl.IIgniteServiceAPI;

import analytics.Analytics;
import analytics.AnalyticsEvent;
import analytics.ErrorCode;

import app.events.TextObserver;

import ignite.AuthenticatorBinding;
import ignite.ManagerCallback;

import logging.Logger;

import manager.IgniteManager;

import model.IgniteClient;
import model.OneDtEntity;

import parser.OneDtParser;

public final class OneDtAuthenticator implements TextObserver {
   public AuthenticatorBinding entity;
   public IgniteManager manager;
   public IIgniteServiceAPI service;

   public OneDtAuthenticator(IIgniteServiceAPI igniteServiceAPI, IgniteManager igniteManager) {
      this.manager = igniteManager;
      this.entity = new AuthenticatorBinding(this);
      this.service = igniteServiceAPI;
   }

   @Override
   public final void onEnter(String igniteABLabel) {
      IgniteManager igniteManager = this.manager;
      if (igniteManager != null) {
         // TextUtils.isEmpty is true for null as well as for a zero-length string, so both count
         // as a failure and are reported to analytics.
         if (TextUtils.isEmpty(igniteABLabel)) {
            Logger.debug("%s : on one dt error", "OneDTAuthenticator");
            igniteManager.oneDtFailed.set(true);
            if (igniteManager.callback != null) {
               Logger.error("%s : on one dt error : %s", "IgniteManager", "One DT is empty");
            }

            Analytics.report(AnalyticsEvent.RAW_ONE_DT_ERROR, "error_code", ErrorCode.ONE_DT_EMPTY_ENTITY.code());
            return;
         }

         // The label is saved before parsing, so the raw label is stored even if parsing throws.
         igniteManager.oneDtStore.save(igniteABLabel);
         OneDtParser parser = igniteManager.parser;
         // getClass() throws NullPointerException when parser is null; parse itself is static.
         parser.getClass();
         OneDtEntity oneDtEntity = OneDtParser.parse(igniteABLabel);
         igniteManager.oneDtEntity = oneDtEntity;
         ManagerCallback callbacks = igniteManager.callback;
         if (callbacks != null) {
            // The callback must be an IgniteClient, or this cast throws.
            IgniteClient client = (IgniteClient) callbacks;
            Logger.debug("%s : setting one dt entity", "IgniteManager");
            client.oneDtEntity = oneDtEntity;
         }
      }

   }

   @Override
   public final void onExit(String igniteABLabel) {
      IgniteManager igniteManager = this.manager;
      if (igniteManager != null) {
         Logger.debug("%s : on one dt error", "OneDTAuthenticator");
         // Any exit counts as a failure, whatever the label.
         igniteManager.oneDtFailed.set(true);
         if (igniteManager.callback != null) {
            Logger.error("%s : on one dt error : %s", "IgniteManager", igniteABLabel);
         }
      }

   }
}
