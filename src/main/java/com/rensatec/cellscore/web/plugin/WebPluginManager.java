/*
 * Connects a WebView's JavaScript to native plugins. The constructor exposes a JSBridge to page
 * scripts under the name PluginBridge, and each PluginRequestDTO the bridge emits is passed to
 * onPluginRequest. That method dispatches the request by plugin id to a registered Plugin, which
 * answers through a CommandCallback. All plugins share one WebView, main-thread Handler, cached
 * thread pool, Application and ActivityContainer, and each plugin gets its own PostMessenger
 * tagged with its id. Responses and post messages go back through WebViewTarget, which builds a
 * JavaScript call and runs it on the main thread.
 */
package com.rensatec.cellscore.web.plugin;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.rensatec.androidtoolkit.plugin.Plugin;
import com.rensatec.androidtoolkit.plugin.command.callback.CommandCallback;
import com.rensatec.androidtoolkit.plugin.command.callback.PluginResult;
import com.rensatec.androidtoolkit.plugin.command.callback.PluginTarget;
import com.rensatec.androidtoolkit.plugin.component.ActivityContainer;
import com.rensatec.androidtoolkit.plugin.component.PluginComponentContainer;
import com.rensatec.androidtoolkit.plugin.postmessage.PostMessageDTO;
import com.rensatec.androidtoolkit.plugin.postmessage.PostMessenger;
import com.rensatec.androidtoolkit.plugin.response.Errors;
import com.rensatec.androidtoolkit.utils.Tracer;
import com.rensatec.cells.bridge.JSBridge;
import com.rensatec.cellscore.web.plugin.deserializer.PluginRequestDeserializer;
import com.rensatec.cellscore.web.plugin.model.PluginRequestDTO;
import com.google.gson.Gson;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebPluginManager {
  private static final String TAG = WebPluginManager.class.getSimpleName();

  private static final String PLUGIN_BRIDGE = "PluginBridge";
  private static final String ORIGIN = "cellsNativePlugin";
  private static final String TAG_PERF = "LogTime";

  /**
   * Keyed by plugin id. Registering a plugin whose id is already present replaces the earlier
   * entry, even though both plugins were initialized.
   */
  private final Map<String, Plugin> mPlugins;
  /**
   * Shared with every plugin through its component container. A cached pool creates threads on
   * demand and reuses idle ones.
   */
  private final ExecutorService mThreadPool;
  private final Application mApplication;
  private final Handler mUIHandler;
  private final WebViewTarget mTarget;
  /**
   * One container is shared by all plugins. setActivity updates it in place, so plugins registered
   * earlier also see the new Activity.
   */
  private final ActivityContainer mActivityContainer;
  private final WebView mWebView;

  public WebPluginManager(final Application application, final WebView webView) {
    mWebView = webView;
    mApplication = application;
    mPlugins = new HashMap<>();
    mTarget = new WebViewTarget(mWebView);
    mThreadPool = Executors.newCachedThreadPool();
    mUIHandler = new Handler(Looper.getMainLooper());

    mActivityContainer = new ActivityContainer();

    final JSBridge<PluginRequestDTO> mWebViewBridge =
        new JSBridge<>(new PluginRequestDeserializer(), false);
    mWebView.addJavascriptInterface(mWebViewBridge, PLUGIN_BRIDGE);

    mWebViewBridge.subscribe(new Consumer<PluginRequestDTO>() {
      @Override public void accept(final PluginRequestDTO pluginRequestDTO) {
        onPluginRequest(pluginRequestDTO);
      }
    });
  }

  public void register(final List<Plugin> listPlugins) {
    for (Plugin plugin : listPlugins) {
      register(plugin);
    }
  }

  /**
   * The container for each plugin differs only in its PostMessenger, which carries this plugin's
   * id and the fixed origin.
   */
  public void register(final Plugin plugin) {
    final PluginComponentContainer components =
        new PluginComponentContainer.PluginComponentBuilder().webView(mWebView)
            .uiHandler(mUIHandler)
            .threadPool(mThreadPool)
            .application(mApplication)
            .activityContainer(mActivityContainer)
            .postMessenger(new PostMessenger(mTarget, plugin.getId(), ORIGIN))
            .build();

    // initialize runs before the plugin is put in the map, so a request can only reach a plugin
    // that already has its components.
    plugin.initialize(components);
    mPlugins.put(plugin.getId(), plugin);
  }

  public void setActivity(final Activity activity) {
    mActivityContainer.set(activity);
  }

  private void onPluginRequest(final PluginRequestDTO request) {
    Tracer.v(TAG,
        "onPluginRequest() called with: request = [" + request + "]");
    final Plugin plugin = mPlugins.get(request.getPluginId());
    final CommandCallback callback = new CommandCallback(request.getID(), mTarget);
    // An unknown plugin id is answered at once with ErrorNotSupported through a callback built
    // with the request's id, so the page's pending request still gets a reply.
    if (plugin == null) {
      Tracer.v(TAG, "onPluginRequest() no plugin registered with id = [" + request.getPluginId() + "]");
      callback.sendError(Errors.ErrorNotSupported);
      return;
    }
    // The action id and payload are passed on unchanged. The plugin replies through the callback,
    // which was built with the request id and mTarget.
    plugin.execute(request.getActionId(), request.getPayload(), callback);
  }

  private static class WebViewTarget implements PluginTarget {
    private static final String JS_INVOKE =
        "javascript:window.CellsNativePlugins.pluginManager.pluginResponse(%s, %s)";
    private static final String JS_POST_MESSAGE_INVOKE =
        "javascript:window.postMessage('%s','file:///android_asset/www/cellsNativePlugin')";
    private static final String TARGET_CELLS = "cellsNativePlugin";
    private static final String TARGET_PATH = "file:///android_asset/www/";

    private final Handler mUiHandler;
    private final WebView mWebView;
    private final Gson mGson;

    private WebViewTarget(final WebView webView) {
      mWebView = webView;
      mUiHandler = new Handler(Looper.getMainLooper());
      mGson = new Gson();
    }

    @Override
    public void send(final String responseId, final PluginResult response) {
      Tracer.v(TAG,
          "send() called with: id = [" + responseId + "], result = [" + response + "]");

      // Gson encodes the id as a quoted JavaScript string literal, while the result's toString
      // text is inserted as it is. For example, id abc produces pluginResponse("abc", <result
      // text>).
      final String js = String.format(JS_INVOKE, mGson.toJson(responseId), response.toString());
      sendMessageToWeb(js);
    }

    @Override
    public void sendPostMessage(final PostMessageDTO postMessageDTO) {
      Tracer.v(TAG,
          "sendPostMessage() called with: postMessageDTO = [" + postMessageDTO + "]");

      // The JSON is placed inside single quotes in the script, so each backslash is doubled. An
      // escaped quote \" in the JSON becomes \\\" in the script source, and the JavaScript parser
      // reads it back as \", so the JSON the page receives is unchanged.
      final String jsInvoke =
          String.format(JS_POST_MESSAGE_INVOKE, mGson.toJson(postMessageDTO).replace("\\", "\\\\"));
      sendMessageToWeb(jsInvoke);
    }

    private void sendMessageToWeb(final String script) {
      // WebView methods must run on the main thread, and callers may be on other threads such as
      // the shared pool. The script is therefore posted to the main looper.
      mUiHandler.post(new Runnable() {
        @Override public void run() {
          // evaluateJavascript exists from KITKAT onward. Older versions run the javascript: URL
          // through loadUrl instead.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(script, null);
          } else {
            mWebView.loadUrl(script);
          }
        }
      });
    }
  }
}
