/*
 * Connects an InternalWebView to a CellsWebViewManager bridge so native code and the loaded web
 * app can exchange operation-tagged messages. The constructor resolves the start URL, installs the
 * WebView clients, loads the page (after a delay if one is set) and makes sure the page-event
 * channels exist. Outgoing calls post an operation name plus a DTO through the manager. Incoming
 * messages arrive in dispatchWebMessage, which fires Reactor actions and publishes page events on
 * pub/sub channels. openWeb replays the buffered WebChannel values, then navigates the web side,
 * then starts the native container activity.
 */
package com.rensatec.cellscore.web;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rensatec.androidtoolkit.utils.Tracer;
import com.rensatec.cells.bridge.CellsWebViewManager;
import com.rensatec.cells.component.kit.model.ActionSpec;
import com.rensatec.cellscore.app.Reactor;
import com.rensatec.cellscore.app.WebViewBuilder;
import com.rensatec.cellscore.channel.model.Channel;
import com.rensatec.cellscore.component.EmptyMessage;
import com.rensatec.cellscore.component.ErrorMessage;
import com.rensatec.cellscore.helper.RxHelper;
import com.rensatec.cellscore.pubsub.PubSubController;
import com.rensatec.cellscore.pubsub.PubSubMessage;
import com.rensatec.cellscore.web.activity.WebViewActivity;
import com.rensatec.cellscore.web.component.InternalWebView;
import com.rensatec.cellscore.web.data.CellsMessage;
import com.rensatec.cellscore.web.data.configutation.WebConfiguration;
import com.rensatec.cellscore.web.deserializer.CellsMessageDeserializer;
import com.rensatec.cellscore.web.model.channel.WebChannel;
import com.rensatec.cellscore.web.model.to_web.ChannelMessageDTO;
import com.rensatec.cellscore.web.model.to_web.NavigationDTO;
import com.rensatec.cellscore.web.model.to_web.NavigationOptions;
import com.rensatec.cellscore.web.model.to_web.OnResumeDTO;
import com.rensatec.cellscore.web.model.to_web.PubSubBulkDTO;
import com.rensatec.cellscore.web.model.to_web.ResetDTO;
import com.rensatec.cellscore.web.model.to_web.WebNavigation;
import com.rensatec.cellscore.web.model.to_web.skip.SkipNavigationDTO;
import com.rensatec.cellscore.web.model.to_web.skip.SkipTransitionDTO;
import com.rensatec.cellscore.web.navigation.Route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class WebController {

    private static final String TAG = WebController.class.getSimpleName();

    public static final String ID = "component-id-cells-web-controller";

    /**
     * Start page used whenever the resolved index string is empty.
     */
    private static final String INDEX = "file:///android_asset/www/index.html";
    /**
     * Appended directly to the index URL to build the second argument of the window.postMessage
     * call in the JS invoke template.
     */
    private static final String TARGET_CELLS = "cellsNativePlugin";

    private static final String POST_MESSAGE_NAVIGATION_OPERATION = "nav";
    /**
     * Shared by sendOnResume and sendOnBack, which differ only in the payload they send.
     */
    private static final String POST_MESSAGE_BACK_OPERATION = "back";
    private static final String POST_MESSAGE_CHANNELS_OPERATION = "channels";
    private static final String POST_MESSAGE_SKIP_NAVIGATIONS = "skip-nav";

    private static final String POST_MESSAGE_RESET_WEB_VIEW = "reset-webview";
    private static final String POST_MESSAGE_LOGOUT_WEB_VIEW = "logout";

    /**
     * Still fired on every bridgeReady message, together with a publish on ON_WEB_READY_CHANNEL.
     */
    @Deprecated
    public static final ActionSpec<CellsMessage> ON_WEB_READY = new ActionSpec<>("on-web-ready");
    /**
     * Fired for every incoming web message before its operation is inspected, including operations
     * the switch ignores.
     */
    public static final ActionSpec<CellsMessage> ON_WEB_MESSAGE = new ActionSpec<>("on-web-message");
    
    /**
     * Unlike the two page channels below, the constructor does not create this channel.
     */
    public static final Channel<String> ON_WEB_READY_CHANNEL = new Channel<>("on-web-ready-channel");
    public static final Channel<String> ON_PAGE_LOADED_CHANNEL = new Channel<>("on-page-loaded-channel");
    public static final Channel<String> ON_PAGE_UNLOADED_CHANNEL = new Channel<>("on-page-unloaded-channel");

    private final boolean mIsDebugEnable;

    private static final ActionSpec<String> ON_PAGE_LOADED = new ActionSpec<>("on-page-loaded");
    private static final ActionSpec<String> ON_PAGE_UNLOADED = new ActionSpec<>("on-page_unloaded");

    private final InternalWebView mWebView;
    /**
     * Not final, but initWebManager assigns it during construction, so it is set before any public
     * method can run.
     */
    private CellsWebViewManager<CellsMessage> mWebViewManager;
    private final PubSubController mPubSubController;
    /**
     * Fallback container used by openWeb when a navigation carries no route of its own.
     */
    private final Route mNativeContainer;

    public WebController(InternalWebView webView,
                         PubSubController pubSubController,
                         WebViewBuilder webViewBuilder,
                         boolean isDebugEnable,
                         WebConfiguration webConfig) {
        mWebView = webView;
        mPubSubController = pubSubController;
        mIsDebugEnable = isDebugEnable;
        mNativeContainer = webViewBuilder.getNativeWebContainerRoute() == null ? new Route(WebViewActivity.class) : webViewBuilder.getNativeWebContainerRoute();
        // Index precedence: the builder's index wins, then the config URL, and an empty result
        // becomes INDEX. For example, a null builder index with a config URL of "" gives INDEX.
        // When the builder index is null, the config URL must not be null, because isEmpty would
        // throw.
        final String index = getHtmlIndex(webConfig, webViewBuilder.getIndex());
        // Must run after mIsDebugEnable is assigned, because the default WebClient is built from
        // that field.
        initWebManager(webView, index, webViewBuilder.getWebViewLoadDelay(), webViewBuilder.getChromeClient(), webViewBuilder.getClient());

        // Created up front so firePageLoadEvent has a channel to publish to.
        mPubSubController.createChannelIfNeeded(ON_PAGE_LOADED_CHANNEL);
        mPubSubController.createChannelIfNeeded(ON_PAGE_UNLOADED_CHANNEL);

        // The static debugging switch exists only from KITKAT and applies to every WebView in the
        // process, not just this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(webViewBuilder.isWebDebugging());
        }
    }

    private String getHtmlIndex(WebConfiguration webConfig, String htmlIndex) {
        if(htmlIndex == null) {
            htmlIndex = webConfig.getUrl();
        }
        return htmlIndex.isEmpty()?INDEX:htmlIndex;
    }

    private void initWebManager(WebView webView, String htmlIndex, long delay, WebChromeClient chromeClient, WebViewClient client) {
        CellsMessageDeserializer deserializer = new CellsMessageDeserializer();
        mWebViewManager = new CellsWebViewManager<>(webView, deserializer, true);
        // Every deserialized CellsMessage from the page is routed to dispatchWebMessage.
        mWebViewManager.subscribe(this::dispatchWebMessage);

        mWebViewManager.setJsInvoke("javascript:window.postMessage('%s','" + htmlIndex + TARGET_CELLS + "')");

        // A null client from the builder falls back to a plain WebChromeClient.
        mWebView.setWebChromeClient(chromeClient == null ? new WebChromeClient():chromeClient);
        // A null client from the builder falls back to WebClient.
        mWebView.setWebViewClient(client == null ? new WebClient(mIsDebugEnable):client);

        // A positive delay defers the load by that many milliseconds on the view's handler. Zero
        // or a negative value loads immediately.
        if (delay > 0) {
            mWebView.postDelayed(() -> {
                mWebView.loadUrl(htmlIndex);
            }, delay);
        } else {
            mWebView.loadUrl(htmlIndex);
        }
    }

    public InternalWebView getWebView() {
        return mWebView;
    }

    public void reloadWebView() {
        mWebView.reload();
    }

    public void openWeb(Activity activity, WebNavigation navigation, Object content) {
        // The navigation's own container overrides the controller default.
        final Route route = navigation.getNativeContainer() == null ? mNativeContainer:navigation.getNativeContainer();
        mWebView.setLoadingLayoutId(route.getLoadingLayout());
        // Web-side messages are posted before the activity starts, so the page can switch route
        // while the transition runs.
        sendTransitionMessagesToWeb(navigation.getRoute(), content, navigation.getNavOptions());
        Intent intent = new Intent(activity, route.getActivity());
        intent.putExtras(navigation.getPayload());
        int animIn = route.getAnimationIn();
        int animOut = route.getAnimationOut();
        // When both animation resources are 0, the platform's default activity transition is used.
        if (animIn == 0 && animOut == 0) {
            activity.startActivity(intent);
        } else {
            ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(activity, animIn, animOut);
            activity.startActivity(intent, activityOptions.toBundle());
        }
    }

    /**
     * Posts a "back" operation whose payload is an OnResumeDTO flagged true.
     */
    public void sendOnResume() {
        mWebViewManager.postMessage(POST_MESSAGE_BACK_OPERATION,  new OnResumeDTO(true));
    }

    /**
     * Posts a "back" operation with a ChannelMessageDTO built from null.
     */
    public void sendOnBack() {
        mWebViewManager.postMessage(POST_MESSAGE_BACK_OPERATION,  new ChannelMessageDTO(null));
    }

    public void navigateTo(String route, Object params) {
        navigateTo(route, params, null);
    }

    /**
     * Records the route on the view before posting, so the view's route state already matches the
     * message sent to the page.
     */
    public void navigateTo(String route, Object params, NavigationOptions options) {
        mWebView.setRoute(route);
        mWebViewManager.postMessage(POST_MESSAGE_NAVIGATION_OPERATION, new NavigationDTO(route, params, options));
    }

    /**
     * Content is sent as given, without channel transformation, wrapped as a one-element bulk.
     */
    public void sendMessageToWeb(String channel, Object content) {
        Tracer.v(TAG, "sendMessageToWeb channel:" + channel + " payload:" + content);
        List<ChannelMessageDTO> channels = Collections.singletonList(new ChannelMessageDTO(channel, content));
        mWebViewManager.postMessage(POST_MESSAGE_CHANNELS_OPERATION, new PubSubBulkDTO(channels));
    }

    /**
     * The payload goes through the channel's web transform; an EmptyMessage becomes a bare Object
     * instead.
     */
    public void sendMessageToWeb(Channel channel, PubSubMessage pubSubMessage) {
        Tracer.v(TAG, "sendMessageToWeb channel:" + channel + " payload:" + pubSubMessage);
        List<ChannelMessageDTO> channels = Collections.singletonList(
                new ChannelMessageDTO(channel.getName(), mapChannelContent(channel, pubSubMessage)));
        mWebViewManager.postMessage(POST_MESSAGE_CHANNELS_OPERATION,
                new PubSubBulkDTO(channels));
    }

    public void skipNavigations(List<SkipTransitionDTO> skipTransitions) {
        mWebViewManager.postMessage(POST_MESSAGE_SKIP_NAVIGATIONS, new SkipNavigationDTO(skipTransitions));
    }

    /**
     * Sends the same ResetDTO payload as logout; only the operation name differs.
     */
    public void resetWebView() {
        mWebViewManager.postMessage(POST_MESSAGE_RESET_WEB_VIEW, new ResetDTO());
    }

    public void logout() {
        mWebViewManager.postMessage(POST_MESSAGE_LOGOUT_WEB_VIEW, new ResetDTO());
    }

    /**
     * Channel snapshots are posted before the navigation message, so the page has current data
     * when the route changes.
     */
    private void sendTransitionMessagesToWeb(String route, Object content, NavigationOptions options) {
        List<ChannelMessageDTO> messages = getChannelsContent();
        mWebViewManager.postMessage(POST_MESSAGE_CHANNELS_OPERATION, new PubSubBulkDTO(messages));
        navigateTo(route, content, options);
    }

    /**
     * Operations other than the three cases reach only ON_WEB_MESSAGE.
     */
    private void dispatchWebMessage(CellsMessage message) {
        Tracer.v(TAG, "dispatchWebMessage() called with: CellsMessage = [" + message + "]");
        fire(ON_WEB_MESSAGE, message);
        switch (message.operation()) {
            case "pageUnloaded":
                // The view's route tracking is updated before subscribers hear of the unload on
                // the pub/sub channel.
                mWebView.routeUnloaded(message.route());
                firePageLoadEvent(message.route(), ON_PAGE_UNLOADED_CHANNEL);
                break;
            case "pageLoaded":
                mWebView.routeLoaded(message.route());
                firePageLoadEvent(message.route(), ON_PAGE_LOADED_CHANNEL);
                break;
            // bridgeReady carries no route, so the ready channel receives a null payload.
            case "bridgeReady":
                fire(ON_WEB_READY);
                firePageLoadEvent(null, ON_WEB_READY_CHANNEL);
                break;
        }
    }

    /**
     * Wraps the content in a PubSubMessage named after the channel and hands it to the pub/sub
     * controller.
     */
    private <T> void firePageLoadEvent(T content, Channel<T> channel) {
        PubSubMessage pageLoadedMessage = new PubSubMessage<>(channel.getName(), content);
        mPubSubController.sendMessageToChannel(pageLoadedMessage, false);
    }

    @SuppressWarnings("unchecked")
    protected <T> void fire(ActionSpec<T> action) {
        Reactor.in(WebController.ID).doAction(action).fire();
    }

    @SuppressWarnings("unchecked")
    protected <T> void fire(ActionSpec<T> action, T data) {
        Reactor.in(WebController.ID).doAction(action).with(data).fire();
    }

    /**
     * Applies the same content mapping as the Channel overload, then sends through the string
     * overload.
     */
    public void sendChannelToWeb(Channel<?> channel, PubSubMessage<?> message) {
        Object content = mapChannelContent(channel, message);
        sendMessageToWeb(channel.getName(), content);
    }

    /**
     * Builds one message per WebChannel from its subject's buffered value. Other channel types,
     * and channels whose buffered value is null, an EmptyMessage or an ErrorMessage, are left out.
     * The order follows the map's entry iteration.
     */
    private List<ChannelMessageDTO> getChannelsContent() {
        Map<String, Channel> channels = mPubSubController.getChannels();
        List<ChannelMessageDTO> list = new ArrayList<>();
        for (Map.Entry<String, Channel> entry : channels.entrySet()) {
            Channel<?> channel = entry.getValue();

            //only WebChannel are send back to web
            if(!(channel instanceof WebChannel)) {
                continue;
            }
            // The buffered value is cast to PubSubMessage. A null buffer passes the cast and is
            // skipped below.
            PubSubMessage message = (PubSubMessage) RxHelper.getSubjectBuffer(channel.getSubject());
            if (message == null || message instanceof EmptyMessage || message instanceof ErrorMessage) {
                continue;
            }
            Object content = mapChannelContent(channel, message);
            list.add(new ChannelMessageDTO(channel.getName(), content));
        }
        return list;
    }

    private Object mapChannelContent(Channel channel, PubSubMessage message) {
        // EmptyMessage maps to new Object(), so the page gets an empty value rather than a
        // transformed payload.
        return message instanceof EmptyMessage ? new Object():channel.transformContentToWebObject(message.getPayload());
    }

    /**
     * Default client, installed only when the builder supplies none.
     */
    private static class WebClient extends WebViewClient {

        private final boolean mIsDebugEnable;

        public WebClient(boolean isDebugEnable) {
            mIsDebugEnable = isDebugEnable;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Tags the root element with the SDK level. On API 28, for example, this runs
            // setAttribute('isAndroid', 28). It runs on every finished page load.
            final String script = String.format("window.document.documentElement.setAttribute('isAndroid', %s);", Build.VERSION.SDK_INT);
            // evaluateJavascript exists only from KITKAT, so older devices never receive the
            // attribute.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                view.evaluateJavascript(script, null);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Delegating to the base WebViewClient cancels the load on any SSL error.
            super.onReceivedSslError(view, handler, error);
        }
    }
}
