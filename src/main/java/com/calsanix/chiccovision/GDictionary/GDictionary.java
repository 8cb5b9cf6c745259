/*
 * Looks up words through a remote dictionary service and keeps word data in browser localStorage.
 * Each call builds a small HTML page and runs it in a new WebView with JavaScript on; the WebView
 * is not placed in any layout. Each page reports back through a Java bridge object registered as
 * AppInventor, whose setters move to the UI thread and raise one component event each. So every
 * public function returns at once, and its result arrives later as an event. All pages share one
 * base URL, which keeps their localStorage in one origin so entries saved by one call are seen by
 * the others.
 */
package com.calsanix.chiccovision.GDictionary;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.UsesPermissions;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;

import java.util.ArrayList;
import java.util.List;

@DesignerComponent(version = 1,
        description = "This Extension was created with the CalsaNix Code Editor.<br>" +
                "Create your own here:<br>" +
                "<a href='https://editor.calsanix.com' target='_blank'>https://editor.calsanix.com</a>" +
                "<br>",
        category = ComponentCategory.EXTENSION,
        nonVisible = true,
        iconName = "http://calsaNix.com/extensions/icons/extension.png")
@SimpleObject(external = true)
@UsesPermissions(permissionNames = "android.permission.INTERNET")
public class GDictionary extends AndroidNonvisibleComponent {
    /**
     * Kept so the bridge callbacks can reach the form's runOnUiThread; the constructor sets it and
     * nothing in this class reassigns it.
     */
    private ComponentContainer container;

    private WebView webView;

    private WebView webView2;

    final String newString4 = "";

    final String newString5 = "";

    String Meanings = "";

    /**
     * Bridge object the generated pages call as window.AppInventor. Each setter stores its
     * argument and then posts one event: setWebViewString raises MeaningsStripped, 1
     * OriginStripped, 2 PhoneticStripped, 3 OnError, 6 JsonStripped, 7 PersistentDataList and 8
     * GotPersistentData. Page scripts call these setters by name, so renaming one means changing
     * the matching script text too, or the call fails inside the page and no event fires.
     */
    public class WebViewInterface {
        Context mContext;

        /**
         * Last value any setter received on this instance; it starts as a single space, not an
         * empty string, until a page or setWebViewStringFromBlocks replaces it.
         */
        String webViewString;

        WebViewInterface(Context c) {
            mContext = c;
            webViewString = " ";
        }

        /**
         * Lets page script read back the last stored value; only methods carrying the
         * JavascriptInterface annotation are visible to the page.
         */
        @JavascriptInterface
        public String getWebViewString() {
            return webViewString;
        }

        @JavascriptInterface
        public void setWebViewString(final String newValue) {
            webViewString = newValue;
            // Bridge calls arrive on a WebView background thread rather than the UI thread, so
            // event dispatch is posted to the form's UI thread; newValue is final so the Runnable
            // can capture it.
            container.$form().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MeaningsStripped(newValue);
                }
            });
        }

        @JavascriptInterface
        public void setWebViewString1(final String newValue) {
            webViewString = newValue;
            container.$form().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OriginStripped(newValue);
                }
            });
        }

        @JavascriptInterface
        public void setWebViewString2(final String newValue) {
            webViewString = newValue;
            container.$form().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PhoneticStripped(newValue);
                }
            });
        }

        /**
         * Raised by the page's error function after a reply whose status is not 200. The text
         * passed here does not reach handlers, because OnError replaces its arguments before
         * dispatch.
         */
        @JavascriptInterface
        public void setWebViewString3(final String newValue) {
            webViewString = newValue;
            container.$form().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OnError(newValue, "", "");
                }
            });
        }

        @JavascriptInterface
        public void setWebViewString6(final String newValue) {
            webViewString = newValue;
            container.$form().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JsonStripped(newValue);
                }
            });
        }

        @JavascriptInterface
        public void setWebViewString7(final String newValue) {
            webViewString = newValue;
            container.$form().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PersistentDataList(newValue);
                }
            });
        }

        /**
         * Called by the GetPersistentData page with either the stored value or the caller's
         * fallback text.
         */
        @JavascriptInterface
        public void setWebViewString8(final String newValue) {
            webViewString = newValue;
            container.$form().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GotPersistentData(newValue);
                }
            });
        }

        /**
         * Has no JavascriptInterface annotation, so page script cannot call it; Java code can set
         * the value getWebViewString returns without raising any event.
         */
        public void setWebViewStringFromBlocks(String newValue) {
            webViewString = newValue;
        }
    }

    /**
     * Replaced by a fresh interface on every public lookup or storage call, so it refers to the
     * bridge of the most recent page. Earlier pages keep their own registered instances and still
     * raise events.
     */
    WebViewInterface wvInterface;

    private Context context;

    /**
     * Passes the form to the non-visible component base class and keeps the container and its
     * context, which every public function needs to build its WebView.
     */
    public GDictionary(ComponentContainer container) {
        super(container.$form());
        this.container = container;

        this.context = container.$context();
    }

    // Escapes a value for use inside a single-quoted JavaScript string in the generated page
    private static String escapeJs(String value) {
        // Backslashes are doubled first so the backslashes added by later steps are not doubled
        // again; for example it's becomes it\'s and a newline becomes backslash-n. Turning < into
        // \x3c keeps a value containing </script> from closing the script element early. A null
        // value becomes the text null through String.valueOf.
        return String.valueOf(value)
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("<", "\\x3c");
    }

    // The dictionary address that the lookup pages append language and word to. The dictionary.api
    // system property points them at another server.
    private static String dictionaryApi() {
        // Escaped because the address sits inside a single-quoted script string. The language, a
        // slash and the word are appended directly after it, so the address must end with a slash
        // for the language to form its own path segment.
        return escapeJs(System.getProperty("dictionary.api", "https://api.dictionaryapi.dev/api/v2/entries/"));
    }

    // JavaScript helper that encodes text before it is written into the generated page
    private static final String ESCAPE_HTML_JS = "function escapeHtml(s){return String(s)" +
            ".replace(/&/g,'&amp;').replace(/</g,'&lt;').replace(/>/g,'&gt;')" +
            ".replace(/\"/g,'&quot;').replace(/'/g,'&#39;');}";

    /**
     * Clears every key in the shared localStorage origin, including all words saved by
     * SetPersistentData; no event reports completion.
     */
    @SimpleFunction(description = "RemoveAllData")
    public void RemoveAllData() {
        // Every function uses this same base URL so all pages share one storage origin; changing
        // it here alone would make this page clear a different store.
        String url = "file:///mnt/sdcard/AppInventor/assets/";
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        wvInterface = new WebViewInterface(webView.getContext());
        webView.addJavascriptInterface(wvInterface, "AppInventor");
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        String html = "<!DOCTYPE html><html><body><script>localStorage.clear();</script></body></html>";
        webView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", null);
    }

    /**
     * Deletes the entry stored under word; a word with no entry leaves storage unchanged, and no
     * event fires either way.
     */
    @SimpleFunction(description = "RemoveData")
    public void RemoveData(String word) {
        String url = "file:///mnt/sdcard/AppInventor/assets/";
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        wvInterface = new WebViewInterface(webView.getContext());
        webView.addJavascriptInterface(wvInterface, "AppInventor");
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        String html = "<!DOCTYPE html><html><body><script>x =localStorage.removeItem('"+escapeJs(word)+"');</script></body></html>";
        webView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", null);
    }

    /**
     * Reads the entry saved under word and reports it through GotPersistentData, or reports
     * valueDataNotFound when there is no usable entry.
     */
    @SimpleFunction(description = "GetPersistentData")
    public void GetPersistentData(String word, String valueDataNotFound) {
        String url = "file:///mnt/sdcard/AppInventor/assets/";
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        wvInterface = new WebViewInterface(webView.getContext());
        webView.addJavascriptInterface(wvInterface, "AppInventor");
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // The if(x) test treats a missing key (null) and a stored empty string alike, since both
        // are falsy, so both yield valueDataNotFound. Both inputs are escaped because they sit
        // inside single-quoted script strings.
        String html = "<!DOCTYPE html><html><body><script>x =localStorage.getItem('"+escapeJs(word)+"');" +
                " if(x){window.AppInventor.setWebViewString8(x);}"+
                "else{window.AppInventor.setWebViewString8('"+escapeJs(valueDataNotFound)+"')}" +
                "</script></body></html>";
        webView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", null);
    }

    /**
     * Reports every stored key through PersistentDataList as one comma-joined string.
     */
    @SimpleFunction(description = "DataList")
    public void GetPersistentDataList() {
        String url = "file:///mnt/sdcard/AppInventor/assets/";
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        wvInterface = new WebViewInterface(webView.getContext());
        webView.addJavascriptInterface(wvInterface, "AppInventor");
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Each key gets a trailing comma, so keys cat and dog give cat,dog, with a comma at the
        // end, and an empty store gives an empty string. Key order follows localStorage.key and is
        // not sorted here. A key that itself contains a comma cannot be told apart from two keys
        // in this string.
        String html = "<!DOCTYPE html><html><body><script>var Meanings;var Meanings1='';  x1='';   for (i = 0; i< localStorage.length; i++) { " +
                " x = localStorage.key(i)+','; " +
                "  x1=x1+x; }" +
                "   window.AppInventor.setWebViewString7(x1);</script></body></html>";
        webView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", null);
    }

    /**
     * Fetches the word's dictionary entry and saves the text of its meanings in localStorage under
     * word, raising no event. Callers see the saved value only by reading it back with
     * GetPersistentData. The request is asynchronous, so a read made right after this call returns
     * may run before anything is stored.
     */
    @SimpleFunction(description = "Storage")
    public void SetPersistentData(String word, String sourcelanguage) {
        String url = "file:///mnt/sdcard/AppInventor/assets/";
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        wvInterface = new WebViewInterface(webView.getContext());
        webView.addJavascriptInterface(wvInterface, "AppInventor");
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // printValues walks the meanings of every entry in the response array, recursing into
        // nested objects and arrays, and appends each non-object value followed by <br>. setItem
        // runs after each leaf with the growing text, so the final stored value holds all leaves:
        // leaves noun and a pet give noun<br> and then noun<br>a pet<br>. If no leaf is found
        // nothing is written and any earlier entry for the word stays. A reply whose status is not
        // 200 only writes a not-found line into the page.
        String html = "<!DOCTYPE html><html><body><script>var Meanings;var Meanings1='';"+
                "var xmlhttp = new XMLHttpRequest();"+
                "xmlhttp.onreadystatechange = function() {" +
                "if (this.readyState == 4 && this.status != 200) {" +
                "error('word');};" +
                "  if (this.readyState == 4 && this.status == 200) {    " +
                "obj = JSON.parse(this.responseText);jsonArray =   JSON.parse(JSON.stringify(obj));" +
                "for(var kk=0;" +
                " kk<obj.length;" +
                "kk++) {" +
                "printValues(obj[kk].meanings);" +
                "}}};"+
                "xmlhttp.open('GET','"+dictionaryApi()+ escapeJs(sourcelanguage) +"/"+ escapeJs(word) + "', true);" +
                "xmlhttp.send();"+

                "function printValues(obj) {" +
                "    for(var k in obj) {"+
                "        if(obj[k] instanceof Object) {"+
                "            printValues(obj[k]);"+
                "        } else {" +
                "                Meanings=(obj[k] + '<br>'); Meanings1=Meanings1+Meanings; localStorage.setItem('"+escapeJs(word)+"',Meanings1);" +
                "        };"+
                "    }" +
                "  }"+
                "   function error(w){document.write(w+' not found<br>');}" +
                "   </script></body></html>";
        webView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", null);
    }

    /**
     * Returns a fresh list of twelve language codes on each call, so a caller changing the list
     * does not affect later calls. The lookup functions do not check their sourcelanguage argument
     * against this list.
     */
    @SimpleFunction(description = "Set list")
    public List<String> AvailableLanguage() {
        List<String> AvailableLanguage = new ArrayList<String>();
        AvailableLanguage.add("en");
        AvailableLanguage.add("hi");
        AvailableLanguage.add("es");
        AvailableLanguage.add("fr");
        AvailableLanguage.add("ja");
        AvailableLanguage.add("ru");
        AvailableLanguage.add("de");
        AvailableLanguage.add("it");
        AvailableLanguage.add("ko");
        AvailableLanguage.add("pt");
        AvailableLanguage.add("ar");
        AvailableLanguage.add("tr");
        return AvailableLanguage;
    }

    /**
     * Lists every text value under meanings in all entries returned for the word, raising
     * MeaningsStripped as the text grows; a reply whose status is not 200 raises OnError instead.
     */
    @SimpleFunction(description = "Meanings")
    public void GetMeanings(String word, String sourcelanguage) {
        String url = "file:///mnt/sdcard/AppInventor/assets/";
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        wvInterface = new WebViewInterface(webView.getContext());
        webView.addJavascriptInterface(wvInterface, "AppInventor");
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // search is fixed to meanings, so only the first branch runs, and it loops over every
        // entry in the response, not only obj[0]. printValues calls setWebViewString after each
        // leaf, so handlers get one event per leaf with the text gathered so far, and the last
        // event holds all of it; with no leaves no event fires. The page gets HTML-escaped copies,
        // while the bridge gets the raw text with <br> separators.
        String html = "<!DOCTYPE html><html><body><script>" + ESCAPE_HTML_JS + "var Meanings;var Meanings1='';var search='meanings';var obj;"+
                "var xmlhttp = new XMLHttpRequest();"+
                "xmlhttp.onreadystatechange = function() {" +
                "if (this.readyState == 4 && this.status != 200) {" +
                "error('word');};" +
                "  if (this.readyState == 4 && this.status == 200) {" +
                "obj = JSON.parse(this.responseText);jsonArray =JSON.parse(JSON.stringify(obj));" +
                "if(search=='meanings'){"+
                "for(var kk=0; kk<obj.length;kk++) {" +
                "printValues(obj[kk].meanings);"+
                "}"+
                "}"+
                "if(search=='origin'){"+
                "m=obj[0].origin;"+
                "printValues1(m);"+
                "}"+
                "if(search=='phonetic'){"+
                "m=obj[0].phonetic;"+
                "printValues1(m);"+
                "}"+
                "}};"+
                "xmlhttp.open('GET','"+dictionaryApi()+escapeJs(sourcelanguage)+"/"+escapeJs(word) + "', true);" +
                "xmlhttp.send();"+
                "function printValues(obj) {" +
                "    for(var k in obj) {"+
                "        if(obj[k] instanceof Object) {"+
                "            printValues(obj[k]);"+
                "        } else {" +
                "            document.write(escapeHtml(obj[k]) + '<br>'); " +
                "Meanings=(obj[k] + '<br>'); Meanings1=Meanings1+Meanings;  window.AppInventor.setWebViewString(Meanings1);  " +
                "};"+
                "    }" +
                "};"+
                "function printValues1(obj) {" +
                "    for(var k in obj) {"+
                "        if(obj[k] instanceof Object) {"+
                "            printValues(obj[k]);"+
                "        } else {" +
                "            document.write(escapeHtml(obj[k]));" +
                "        };"+
                "    }" +
                "}; "+
                "function error(w){document.write(w+' not found<br>');window.AppInventor.setWebViewString3(w+' not found<br>')};" +
                "</script></body></html>";
        webView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", null);
    }

    /**
     * Reports the origin text of the first entry returned for the word through OriginStripped; a
     * reply whose status is not 200 raises OnError.
     */
    @SimpleFunction(description = "Origin")
    public void GetOrigin(String word, String sourcelanguage) {
        String url = "file:///mnt/sdcard/AppInventor/assets/";
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        wvInterface = new WebViewInterface(webView.getContext());
        webView.addJavascriptInterface(wvInterface, "AppInventor");
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // With search fixed to origin, printValues1 receives obj[0].origin. When that is a string,
        // a for-in loop visits its character indexes, so each character is written and appended
        // one at a time and setWebViewString1 fires once per character. An origin of ab therefore
        // gives OriginStripped with a and then ab, and only the last event holds the full text. A
        // missing origin is undefined, over which for-in does nothing, so no event fires.
        String html = "<!DOCTYPE html><html><body><script>" + ESCAPE_HTML_JS + "var Meanings;var Meanings1='';var search='origin';var obj;"+
                "var xmlhttp = new XMLHttpRequest();"+
                "xmlhttp.onreadystatechange = function() {" +
                "if (this.readyState == 4 && this.status != 200) {" +
                "error('word');};" +
                "  if (this.readyState == 4 && this.status == 200) {" +
                "obj = JSON.parse(this.responseText);jsonArray =JSON.parse(JSON.stringify(obj));" +
                "if(search=='meanings'){"+
                "m=obj[0].meanings;"+
                "printValues(m);"+
                "}"+
                "if(search=='origin'){"+
                "m=obj[0].origin;"+
                "printValues1(m);"+
                "}"+
                "if(search=='phonetic'){"+
                "m=obj[0].phonetic;"+
                "printValues1(m);"+
                "}"+
                "}};"+
                "xmlhttp.open('GET','"+dictionaryApi()+escapeJs(sourcelanguage)+"/"+escapeJs(word) + "', true);" +
                "xmlhttp.send();"+
                "function printValues(obj) {" +
                "    for(var k in obj) {"+
                "        if(obj[k] instanceof Object) {"+
                "            printValues(obj[k]);"+
                "        } else {" +
                "            document.write(escapeHtml(obj[k]) + '<br>'); " +
                "Meanings=(obj[k] + '<br>'); Meanings1=Meanings1+Meanings;  window.AppInventor.setWebViewString(Meanings1);  " +
                "};"+
                "    }" +
                "};"+
                "function printValues1(obj) {" +
                "    for(var k in obj) {"+
                "        if(obj[k] instanceof Object) {"+
                "            printValues(obj[k]);"+
                "        } else {" +
                "            document.write(escapeHtml(obj[k])); " +
                "Meanings=(obj[k]); Meanings1=Meanings1+Meanings;  window.AppInventor.setWebViewString1(Meanings1);      " +
                " };"+
                "    }" +
                "}; "+
                "function error(w){document.write(w+' not found<br>');window.AppInventor.setWebViewString3(w+' not found<br>')};" +
                "</script></body></html>";
        webView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", null);
    }

    /**
     * Same flow as GetOrigin, but for obj[0].phonetic, reported through PhoneticStripped.
     */
    @SimpleFunction(description = "Phonetic")
    public void GetPhonetic(String word, String sourcelanguage) {
        String url = "file:///mnt/sdcard/AppInventor/assets/";
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        wvInterface = new WebViewInterface(webView.getContext());
        webView.addJavascriptInterface(wvInterface, "AppInventor");
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // printValues1 here calls setWebViewString2, so a phonetic string arrives as one growing
        // prefix per character, with the last event carrying the whole value. Nested objects go
        // through printValues and raise MeaningsStripped instead. If the first entry has no
        // phonetic field, neither the page nor any event reports anything.
        String html = "<!DOCTYPE html><html><body><script>" + ESCAPE_HTML_JS + "var Meanings;var Meanings1='';"+
                "var search='phonetic';var obj;"+
                "var xmlhttp = new XMLHttpRequest();"+
                "xmlhttp.onreadystatechange = function() {" +
                "if (this.readyState == 4 && this.status != 200) {" +
                "error('word');};" +
                "  if (this.readyState == 4 && this.status == 200) {" +
                "obj = JSON.parse(this.responseText);jsonArray =JSON.parse(JSON.stringify(obj));" +
                "if(search=='meanings'){"+
                "m=obj[0].meanings;"+
                "printValues(m);"+
                "}"+
                "if(search=='origin'){"+
                "m=obj[0].origin;"+
                "printValues1(m);"+
                "}"+
                "if(search=='phonetic'){"+
                "m=obj[0].phonetic;"+
                "printValues1(m);"+
                "}"+
                "}};"+
                "xmlhttp.open('GET','"+dictionaryApi()+escapeJs(sourcelanguage)+"/"+escapeJs(word) + "', true);" +
                "xmlhttp.send();"+
                "function printValues(obj) {" +
                "    for(var k in obj) {"+
                "        if(obj[k] instanceof Object) {"+
                "            printValues(obj[k]);"+
                "        } else {" +
                "            document.write(escapeHtml(obj[k]) + '<br>'); " +
                "Meanings=(obj[k] + '<br>'); Meanings1=Meanings1+Meanings;  window.AppInventor.setWebViewString(Meanings1);  " +
                "};"+
                "    }" +
                "};"+
                "function printValues1(obj) {" +
                "    for(var k in obj) {"+
                "        if(obj[k] instanceof Object) {"+
                "            printValues(obj[k]);"+
                "        } else {" +
                "            document.write(escapeHtml(obj[k])); " +
                "Meanings=(obj[k]); Meanings1=Meanings1+Meanings;  window.AppInventor.setWebViewString2(Meanings1);      " +
                " };"+
                "    }" +
                "}; "+
                "function error(w){document.write(w+' not found<br>');window.AppInventor.setWebViewString3(w+' not found<br>')};" +
                "</script></body></html>";
        webView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", null);
    }

    /**
     * Delivers the raw response text for the word through JsonStripped, without parsing in Java,
     * so handlers can decode the full structure themselves.
     */
    @SimpleFunction(description = "Json")
    public void GetJson(String word, String sourcelanguage) {
        String url = "file:///mnt/sdcard/AppInventor/assets/";
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        wvInterface = new WebViewInterface(webView.getContext());
        webView.addJavascriptInterface(wvInterface, "AppInventor");
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // search is json, so the response is written escaped into the page and passed unchanged to
        // setWebViewString6. JSON.parse still runs on the body before that branch, so a body that
        // is not valid JSON throws there and no event fires; the same parse step comes first in
        // every lookup page.
        String html = "<!DOCTYPE html><html><body><script>" + ESCAPE_HTML_JS + "var Meanings;var Meanings1='';"+
                "var search='json';var obj;"+
                "var xmlhttp = new XMLHttpRequest();"+
                "xmlhttp.onreadystatechange = function() {" +
                "if (this.readyState == 4 && this.status != 200) {" +
                "error('word');};" +
                "  if (this.readyState == 4 && this.status == 200) {" +
                "obj = JSON.parse(this.responseText);jsonArray =JSON.parse(JSON.stringify(obj));" +
                "if(search=='json'){"+
                "document.write(escapeHtml(this.responseText));window.AppInventor.setWebViewString6(this.responseText)"+
                "};"+
                "if(search=='meanings'){"+
                "m=obj[0].meanings;"+
                "printValues(m);"+
                "}"+
                "if(search=='origin'){"+
                "m=obj[0].origin;"+
                "printValues1(m);"+
                "}"+
                "if(search=='phonetic'){"+
                "m=obj[0].phonetic;"+
                "printValues1(m);"+
                "}"+
                "}};"+
                "xmlhttp.open('GET','"+dictionaryApi()+escapeJs(sourcelanguage)+"/"+escapeJs(word) + "', true);" +
                "xmlhttp.send();"+
                "function printValues(obj) {" +
                "    for(var k in obj) {"+
                "        if(obj[k] instanceof Object) {"+
                "            printValues(obj[k]);"+
                "        } else {" +
                "            document.write(escapeHtml(obj[k]) + '<br>'); " +
                "Meanings=(obj[k] + '<br>'); Meanings1=Meanings1+Meanings;  window.AppInventor.setWebViewString(Meanings1);  " +
                "};"+
                "    }" +
                "};"+
                "function printValues1(obj) {" +
                "    for(var k in obj) {"+
                "        if(obj[k] instanceof Object) {"+
                "            printValues(obj[k]);"+
                "        } else {" +
                "            document.write(escapeHtml(obj[k])); " +
                "Meanings=(obj[k]); Meanings1=Meanings1+Meanings;  window.AppInventor.setWebViewString2(Meanings1);      " +
                " };"+
                "    }" +
                "}; "+
                "function error(w){document.write(w+' not found<br>');window.AppInventor.setWebViewString3(w+' not found<br>')};" +
                "</script></body></html>";
        webView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", null);
    }

    /**
     * Carries the stored value or the fallback text from GetPersistentData; like the other events,
     * it runs on the UI thread because the bridge posts it there.
     */
    @SimpleEvent(description = "When the JavaScript calls AppInventor.setWebViewString this event is run.")
    public void GotPersistentData(String s) {
        EventDispatcher.dispatchEvent(this, "GotPersistentData", s);
    }

    /**
     * Carries the comma-joined key string built by GetPersistentDataList, trailing comma included.
     */
    @SimpleEvent(description = "When the JavaScript calls AppInventor.setWebViewString this event is run.")
    public void PersistentDataList(String s) {
        EventDispatcher.dispatchEvent(this, "PersistentDataList", s);
    }

    @SimpleEvent(description = "When the JavaScript calls AppInventor.setWebViewString this event is run.")
    public void JsonStripped(String s) {
        EventDispatcher.dispatchEvent(this, "JsonStripped", s);
    }

    /**
     * Handlers always receive the same three fixed messages, whatever the page passed, because the
     * parameters are overwritten before dispatch. The page's not-found text survives only in the
     * bridge's webViewString and in the page itself.
     */
    @SimpleEvent(description = "When the JavaScript calls AppInventor.setWebViewString this event is run.")
    public void OnError(String s, String status, String response) {
        s = "No Definitions Found";
        status = "Sorry pal, we couldn't find definitions for the word you were looking for.";
        response = "You can try the search again at later time or head to the web instead.";
        EventDispatcher.dispatchEvent(this, "OnError", s, status, response);
    }

    @SimpleEvent(description = "When the JavaScript calls AppInventor.setWebViewString this event is run.")
    public void PhoneticStripped(String s) {
        EventDispatcher.dispatchEvent(this, "PhoneticStripped", s);
    }

    @SimpleEvent(description = "When the JavaScript calls AppInventor.setWebViewString this event is run.")
    public void OriginStripped(String s) {
        EventDispatcher.dispatchEvent(this, "OriginStripped", s);
    }

    /**
     * Fires once per text leaf during a meanings lookup, each time with all text gathered so far
     * joined by <br>. It also fires when origin or phonetic data contain nested objects. Handlers
     * that want the complete result should keep the latest value.
     */
    @SimpleEvent(description = "When the JavaScript calls AppInventor.setWebViewString this event is run.")
    public void MeaningsStripped(String s) {
        EventDispatcher.dispatchEvent(this, "MeaningsStripped", s);
    }
}
