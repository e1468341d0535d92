/*
 * Runs a bound service that lets client processes drive ads through Message passing. A client
 * first registers an ad id together with its reply Messenger, then sends numbered requests to
 * load, show, destroy or update interstitial and rewarded video ads. AdMessageHandler handles
 * every request one at a time on the thread that created it. It keeps per-id state in the shared
 * AdRegistry singleton, creates or reuses an AdHelper for each id, and answers through its
 * AdMessageContext's messageSender with a matching reply code. A load for an id that was never
 * registered with code 1 is reported as a missing ad.
 */
package com.facebook.ads.internal.ipc;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.facebook.ads.y;
import com.losangeles.night.AdController;
import com.losangeles.night.AdFeatureFlags;
import com.losangeles.night.AdFormat;
import com.losangeles.night.AdHelper;
import com.losangeles.night.AdMessageContext;
import com.losangeles.night.AdRegistry;
import com.losangeles.night.ErrorCodes;
import com.losangeles.night.ErrorReporter;
import com.losangeles.night.InterstitialAdHelper;
import com.losangeles.night.InterstitialAdParams;
import com.losangeles.night.RewardedVideoAdHelper;
import com.losangeles.night.RewardedVideoAdParams;
import com.losangeles.night.RewardedVideoAdapter;
import com.losangeles.night.SdkInitializer;
import com.losangeles.night.SdkState;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Map;

public class AdsMessengerService extends Service {

    /**
     * Messenger whose binder is handed out to clients in onBind.
     */
    private Messenger serviceMessenger;
    /**
     * Set and cleared only by serviceConnection's callbacks, so onDestroy unbinds only after a
     * connection was actually made.
     */
    private boolean isBound;
    /**
     * Connection to AdsProcessPriorityService; on disconnect it clears isBound and unbinds itself,
     * so onDestroy does not unbind a second time.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(
                ComponentName name, IBinder service) {
            isBound = true;
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            isBound = false;
            unbindService(this);
        }
    };

    /**
     * When binding to the service, we return an interface to our messenger
     * for sending messages to the service.
     */
    @Override
    public IBinder onBind(final Intent intent) {
        // serviceMessenger is non-null here because the service lifecycle runs onCreate before
        // onBind; every client gets the same binder and therefore talks to the one handler.
        return serviceMessenger.getBinder();
    }

    @Override
    public void onCreate() {
        // Set before either initializer runs, so anything they read from SdkState already carries
        // the ads-process flag.
        SdkState.inAdsProcess = true;

        SdkInitializer.initialize(this);

        SdkInitializer.initializeServices(this);

        // Built on the main thread with the no-argument Handler constructor, so all incoming
        // messages run serially on the main looper; it is given the application context rather
        // than this service.
        final AdMessageHandler handler =
                new AdMessageHandler(getApplicationContext());

        serviceMessenger = new Messenger(handler);

        // The priority binding is optional; BIND_AUTO_CREATE creates that service if it is not
        // running, and whether the connection succeeded is tracked in isBound.
        if (AdFeatureFlags.isProcessPriorityEnabled(getApplicationContext())) {
            // bind the auxiliary process priority service
            bindService(
                    new Intent(getApplicationContext(), AdsProcessPriorityService.class),
                    serviceConnection,
                    BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onDestroy() {
        // clean all the auxiliary stuff
        for (
                Iterator<Map.Entry<String, AdRegistry.Entry>> iterator =
                        AdRegistry.getInstance().entries.entrySet().iterator();
                iterator.hasNext();) {
            Map.Entry<String, AdRegistry.Entry> entry = iterator.next();
            // An id that was registered but never loaded has a null helper and is simply removed.
            AdHelper fbInterstitialAdHelper = entry.getValue().helper;
            if (fbInterstitialAdHelper != null) {
                fbInterstitialAdHelper.destroy();
            }
            // Removing through the iterator rather than the map lets the loop empty the registry
            // while it walks it.
            iterator.remove();
        }

        if (isBound) {
            unbindService(serviceConnection);
        }
    }

    /**
     * Dispatches client requests by msg.what; each request names its ad through STR_AD_ID_KEY in
     * the data bundle.
     */
    public static final class AdMessageHandler extends Handler {
        private final AdMessageContext helper;

        private AdMessageHandler(final Context context) {
            helper = new AdMessageContext(context);
        }

        @Override
        public final void handleMessage(final Message msg) {
            // Read before the switch because every code, including register and unregister, is
            // keyed by this id; a missing key yields null.
            final String adId = msg.getData().getString("STR_AD_ID_KEY");

            switch (msg.what) {
                // Register: stores the client's replyTo messenger under the id, replacing any
                // earlier entry for that same id.
                case 1:
                    AdRegistry.getInstance().entries.put(
                            adId,
                            new AdRegistry.Entry(adId, msg.replyTo));
                    return;

                // Unregister removes the entry only, without the destroyAd call that codes 1012
                // and 2002 make.
                case 2:
                    AdRegistry.getInstance().entries.remove(adId);
                    return;

                default:
                    // Cleared only by the inner default, so an error path that breaks early still
                    // counts as handled and never reaches the superclass.
                    boolean handled = true;
                    switch (msg.what) {
                        // Interstitial load. The settings bundle is written to SdkState globally
                        // before the helper is built, so it also applies to every later request,
                        // not just this id.
                        case 1010: {
                            String placementId = msg.getData().getString("STR_PLACEMENT_KEY");
                            String bidPayload = msg.getData().getString("STR_BID_PAYLOAD_KEY");
                            EnumSet cacheFlags = (EnumSet) msg.getData()
                                    .getSerializable("SRL_INT_CACHE_FLAGS_KEY");
                            String extraHints = msg.getData().getString("STR_EXTRA_HINTS_KEY");
                            SdkState.settings = msg.getData().getBundle("BUNDLE_SETTINGS_KEY");
                            InterstitialAdParams params =
                                    new InterstitialAdParams(helper.context, null, placementId);
                            params.extraHints = extraHints;
                            params.bidPayload = bidPayload;
                            params.cacheFlags = cacheFlags;
                            AdRegistry.Entry entry = AdRegistry.getInstance().getEntry(adId);
                            // A missing entry means code 1 was never sent for this id, or code 2
                            // already removed it; the error is reported and no reply is sent.
                            if (entry == null) {
                                ErrorReporter.report(helper.context, "api", ErrorCodes.API_ERROR,
                                        new Exception("Missing ad: " + adId));
                                break;
                            }
                            // The first load creates and stores the helper, and later loads on the
                            // same id reuse it. If the id already holds a rewarded video helper,
                            // nothing loads, but the 1015 reply below is still sent.
                            if (entry.helper == null) {
                                InterstitialAdHelper adHelper =
                                        new InterstitialAdHelper(params, helper.messageSender, adId);
                                adHelper.load(params.cacheFlags, params.bidPayload);
                                entry.helper = adHelper;
                            } else if (entry.helper instanceof InterstitialAdHelper) {
                                ((InterstitialAdHelper) entry.helper).load(params.cacheFlags, params.bidPayload);
                            }
                            helper.messageSender.send(1015, adId, null);
                            break;
                        }

                        // Interstitial show: a null or rewarded helper fails the instanceof check
                        // and is reported; otherwise 1016 follows the show call.
                        case 1011: {
                            AdHelper adHelper = AdRegistry.getInstance().getHelper(adId);
                            if (adHelper instanceof InterstitialAdHelper) {
                                ((InterstitialAdHelper) adHelper).show();
                                helper.messageSender.send(1016, adId);
                                break;
                            }
                            ErrorReporter.report(helper.context, "api", ErrorCodes.API_ERROR,
                                    new Exception("Missing bundle for message: " + msg));
                            break;
                        }

                        // Interstitial destroy; 1017 is sent whether or not the id was known.
                        case 1012:
                            AdRegistry.getInstance().destroyAd(adId);
                            helper.messageSender.send(1017, adId);
                            break;

                        // Rewarded video load, parallel to 1010, but it takes a
                        // fail-on-cache-failure flag and optional reward data instead of cache
                        // flags.
                        case 2000: {
                            String placementId = msg.getData().getString("STR_PLACEMENT_KEY");
                            String bidPayload = msg.getData().getString("STR_BID_PAYLOAD_KEY");
                            // getBoolean returns false when the key is absent, so a client that
                            // omits the flag gets false.
                            Boolean failOnCacheFailure = msg.getData()
                                    .getBoolean("BOOL_RV_FAIL_ON_CACHE_FAILURE_KEY");
                            String extraHints = msg.getData().getString("STR_EXTRA_HINTS_KEY");
                            SdkState.settings = msg.getData().getBundle("BUNDLE_SETTINGS_KEY");
                            RewardedVideoAdParams params =
                                    new RewardedVideoAdParams(helper.context, placementId, null);
                            params.extraHints = extraHints;
                            params.bidPayload = bidPayload;
                            params.failOnCacheFailure = failOnCacheFailure;
                            Serializable rewardData = msg.getData().getSerializable("SRL_RV_REWARD_DATA_KEY");
                            // Reward data is applied only when the serialized value has the
                            // expected type; any other value, including null, leaves
                            // params.rewardData unset.
                            if (rewardData instanceof y) {
                                params.rewardData = (y) rewardData;
                            }
                            AdRegistry.Entry entry = AdRegistry.getInstance().getEntry(adId);
                            if (entry == null) {
                                ErrorReporter.report(helper.context, "api", ErrorCodes.API_ERROR,
                                        new Exception("Missing ad: " + adId));
                                break;
                            }
                            if (entry.helper == null) {
                                RewardedVideoAdHelper adHelper =
                                        new RewardedVideoAdHelper(params, helper.messageSender, adId);
                                adHelper.load(params.bidPayload, params.failOnCacheFailure);
                                entry.helper = adHelper;
                            } else if (entry.helper instanceof RewardedVideoAdHelper) {
                                ((RewardedVideoAdHelper) entry.helper)
                                        .load(params.bidPayload, params.failOnCacheFailure);
                            }
                            // 2010 is sent even when the entry held an interstitial helper and no
                            // load happened.
                            helper.messageSender.send(2010, adId);
                            break;
                        }

                        // Rewarded show; the orientation defaults to 0 when the client sends none.
                        case 2001: {
                            AdHelper adHelper = AdRegistry.getInstance().getHelper(adId);
                            if (adHelper instanceof RewardedVideoAdHelper) {
                                ((RewardedVideoAdHelper) adHelper)
                                        .show(msg.getData().getInt("INT_RV_APP_ORIENTATION_KEY", 0));
                                helper.messageSender.send(2011, adId);
                                break;
                            }
                            ErrorReporter.report(helper.context, "api", ErrorCodes.API_ERROR,
                                    new Exception("Missing ad: " + adId));
                            break;
                        }

                        // Rewarded destroy, answered with 2012 regardless of whether the id
                        // existed.
                        case 2002:
                            AdRegistry.getInstance().destroyAd(adId);
                            helper.messageSender.send(2012, adId);
                            break;

                        // Updates the reward data of an existing rewarded ad; unlike the other ad
                        // codes, it sends no reply.
                        case 2003: {
                            AdHelper adHelper = AdRegistry.getInstance().getHelper(adId);
                            if (adHelper instanceof RewardedVideoAdHelper) {
                                RewardedVideoAdHelper rewardedHelper = (RewardedVideoAdHelper) adHelper;
                                Serializable serializable = msg.getData().getSerializable("SRL_RV_REWARD_DATA_KEY");
                                if (serializable instanceof y) {
                                    y rewardData = (y) serializable;
                                    rewardedHelper.params.rewardData = rewardData;
                                    // a loaded ad gets the reward on its adapter as well
                                    if (rewardedHelper.loaded) {
                                        // Once the ad is loaded, the reward is also pushed to the
                                        // live adapter. Either check below throws out of
                                        // handleMessage if the adapter is missing or is not a
                                        // rewarded video adapter, after params has already been
                                        // updated.
                                        AdController controller = rewardedHelper.controller;
                                        if (controller.adapter == null) {
                                            throw new IllegalStateException("no adapter ready to set reward on");
                                        }
                                        if (controller.adapter.getPlacementType() != AdFormat.REWARDED_VIDEO) {
                                            throw new IllegalStateException("can only set on rewarded video ads");
                                        }
                                        ((RewardedVideoAdapter) controller.adapter).rewardData = rewardData;
                                    }
                                }
                                break;
                            }
                            ErrorReporter.report(helper.context, "api", ErrorCodes.API_ERROR,
                                    new Exception("Missing ad: " + adId));
                            break;
                        }

                        // Unknown codes fall through to Handler.handleMessage, which ignores the
                        // message by default.
                        default:
                            handled = false;
                            break;
                    }
                    if (!handled) {
                        super.handleMessage(msg);
                    }
            }
        }
    }
}
