// Stand-in for the browser engine behind Android's WebView, which is not rebuilt here: a Robolectric
// shadow that runs the scripts of a page given to loadDataWithBaseURL in Rhino, with only what the
// component's pages use: window, the objects given to addJavascriptInterface, document.write,
// localStorage and XMLHttpRequest. Registered for every run in robolectric.properties.
package stubs;

import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowScriptedWebView extends ShadowWebView {
    private static final Pattern SCRIPT = Pattern.compile("<script>(.*?)</script>", Pattern.DOTALL);

    // An asynchronous XMLHttpRequest as a browser runs it: readystatechange fires in open(), and
    // again once the answer is in. An error in a handler is reported and stops nothing else.
    private static final String XML_HTTP_REQUEST = "(function(page){"
            + "window.XMLHttpRequest=function(){this.readyState=0;this.status=0;this.responseText='';};"
            + "XMLHttpRequest.prototype.open=function(method,url,async){this.url=url;this.change(1,0,'');};"
            + "XMLHttpRequest.prototype.send=function(){page.send(this);};"
            + "XMLHttpRequest.prototype.change=function(state,status,text){"
            + "this.readyState=state;this.status=status;this.responseText=text;"
            + "if(this.onreadystatechange){try{this.onreadystatechange();}catch(e){page.report(e);}}};})";

    private final Map<String, Object> bridges = new LinkedHashMap<>();

    private final List<Scriptable> sent = new ArrayList<>();

    /** The page's text, as document.write leaves it. */
    private final StringWriter document = new StringWriter();

    @Override
    @Implementation
    protected void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        bridges.put(name, object);
    }

    @Override
    @Implementation
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        try (Context cx = Context.enter()) {
            cx.setLanguageVersion(Context.VERSION_ES6);
            cx.setInterpretedMode(true);
            cx.getWrapFactory().setJavaPrimitiveWrap(false);
            ScriptableObject window = cx.initStandardObjects();
            window.put("window", window, window);
            window.put("document", window, Context.javaToJS(document, window));
            window.put("localStorage", window, Context.javaToJS(new Storage(baseUrl), window));
            bridges.forEach((name, object) -> window.put(name, window, Context.javaToJS(object, window)));
            ((Function) cx.evaluateString(window, XML_HTTP_REQUEST, "XMLHttpRequest", 1, null))
                    .call(cx, window, window, new Object[] {Context.javaToJS(this, window)});
            Matcher script = SCRIPT.matcher(data);
            while (script.find()) {
                try {
                    cx.evaluateString(window, script.group(1), baseUrl, 1, null);
                } catch (RhinoException e) {
                    report(e.details());
                }
            }
            for (Scriptable request : sent) {
                answer(request);
            }
        }
    }

    /** Called by XMLHttpRequest.send(): the request is answered once the page's scripts have run. */
    public void send(Scriptable request) {
        sent.add(request);
    }

    /** Prints an error that the page's script threw, as a browser's console does. */
    public void report(Object error) {
        System.out.println("console: Uncaught " + Context.toString(error));
    }

    private void answer(Scriptable request) {
        String url = Context.toString(ScriptableObject.getProperty(request, "url"));
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            int status = connection.getResponseCode();
            InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = new String(Objects.requireNonNullElse(body, InputStream.nullInputStream()).readAllBytes(),
                    StandardCharsets.UTF_8);
            ScriptableObject.callMethod(request, "change", new Object[] {2, status, ""});
            ScriptableObject.callMethod(request, "change", new Object[] {3, status, text});
            ScriptableObject.callMethod(request, "change", new Object[] {4, status, text});
        } catch (IOException e) {
            // The server can't be reached.
            ScriptableObject.callMethod(request, "change", new Object[] {4, 0, ""});
        }
    }

    /**
     * localStorage: one store for each base URL, kept in the app's data as a WebView keeps it, so
     * that every WebView of the app that loads with that base URL finds it. Keys go in sorted order.
     */
    public static class Storage {
        private final SharedPreferences store;

        Storage(String baseUrl) {
            store = RuntimeEnvironment.getApplication().getSharedPreferences("localStorage " + Uri.encode(baseUrl), 0);
        }

        public String getItem(String key) {
            return store.getString(key, null);
        }

        public void setItem(String key, String value) {
            store.edit().putString(key, value).apply();
        }

        public void removeItem(String key) {
            store.edit().remove(key).apply();
        }

        public void clear() {
            store.edit().clear().apply();
        }

        public int getLength() {
            return store.getAll().size();
        }

        public String key(int index) {
            List<String> keys = new ArrayList<>(new TreeSet<>(store.getAll().keySet()));
            return index < keys.size() ? keys.get(index) : null;
        }
    }
}
