/*
 * Exercises ModuleDispatcher end to end under Robolectric. Each call is an ApiCall built from
 * {"apiMethodName", "arg"} JSON. It is either dispatched with a Results callback that records
 * every answer in order, or sent through dispatchSync, which returns a ModuleResult. Network tests
 * run a JDK HttpServer on a loopback port, and await polls the main looper until a result marked
 * last arrives, so upload and download progress can be checked. Navigation tests capture the
 * window command strings from the handler installed in setUp. The tests cover storage, system info
 * and device calls, and check that unknown API names get no answer.
 */
package com.evdavex.apimodule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.uzmap.pkg.uzcore.g.f;
import com.uzmap.pkg.uzcore.g.h;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.WidgetInfo;
import com.uzmap.pkg.uzcore.uzmodule.a.a;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Storage, network, navigation, system info and device calls through ModuleDispatcher, as the start drives it. */
@RunWith(RobolectricTestRunner.class)
public class ModuleDispatcherTest {

    private Activity activity;
    private ModuleDispatcher dispatcher;
    /**
     * Each entry is the command code, a space, then the JSON. Some tests strip a three-digit code
     * with substring(4).
     */
    private final List<String> windowCommands = new ArrayList<>();
    /**
     * Started only by the network tests and null otherwise, hence the check in tearDown.
     */
    private HttpServer server;
    private String base;
    /**
     * Counts requests for /file.bin so the cache test can tell a saved copy from a fresh download.
     * It is atomic because the server handles requests on its own thread.
     */
    private final AtomicInteger fileHits = new AtomicInteger();

    /** Every result one call got: [ok, ret, err, last]. */
    static class Results extends ArrayList<Object[]> implements ApiCall.Callback {
        @Override
        public void onResult(boolean ok, Object ret, Object err, boolean last) {
            add(new Object[] {ok, ret, err, last});
        }

        /**
         * Throws IndexOutOfBoundsException when no result has arrived, which is why await checks
         * isEmpty first.
         */
        Object[] last() {
            return get(size() - 1);
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        a context = new a(activity, new WidgetInfo("A6000001", true, "file:///android_asset/widget/"));
        // Records every window command as "code json" for the navigation tests.
        context.setWindowCommandHandler((code, json) -> windowCommands.add(code + " " + json));
        dispatcher = new ModuleDispatcher(context, new com.uzmap.pkg.uzcore.frame.i());
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * arg is concatenated in raw, so it must already be valid JSON text.
     */
    private ApiCall call(String name, String arg, Results r) throws Exception {
        return new ApiCall("{\"apiMethodName\":\"" + name + "\",\"arg\":" + arg + "}", r);
    }

    /**
     * For calls that answer at once, r is already filled on return. Network calls need await to
     * wait for their later results.
     */
    private Results async(String name, String arg) throws Exception {
        Results r = new Results();
        dispatcher.dispatch(call(name, arg, r));
        return r;
    }

    /**
     * Its callback is discarded and only the returned value counts. The method returns null when
     * dispatchSync returns null, as it does for an unknown API.
     */
    private Object sync(String name, String arg) throws Exception {
        ModuleResult m = dispatcher.dispatchSync(call(name, arg, new Results()));
        return m == null ? null : m.getValue();
    }

    /**
     * Casts the last result's ret slot, so it fails for string results. The text request reads
     * last()[1] directly for that reason.
     */
    private static JSONObject ret(Results r) {
        return (JSONObject) r.last()[1];
    }

    // ---- storage ----
    @Test
    public void storageSetGetInfoRemoveClearAndEncrypt() throws Exception {
        async("setStorage", "{\"domain\":\"d\",\"key\":\"s\",\"data\":\"hi\"}");
        // Numbers come back as doubles, so 42 is read as 42.0.
        async("setStorage", "{\"domain\":\"d\",\"key\":\"n\",\"data\":42}");
        assertEquals(true, sync("setStorageSync", "{\"domain\":\"d\",\"key\":\"b\",\"data\":true}"));
        assertEquals("hi", ret(async("getStorage", "{\"domain\":\"d\",\"key\":\"s\"}")).get("data"));
        assertEquals(42.0, ret(async("getStorage", "{\"domain\":\"d\",\"key\":\"n\"}")).get("data"));
        assertEquals(true, sync("getStorageSync", "{\"domain\":\"d\",\"key\":\"b\"}"));
        JSONObject info = ret(async("getStorageInfo", "{\"domain\":\"d\"}"));
        // The keys come back sorted, b, n, s, although they were set in the order s, n, b.
        assertEquals("[\"b\",\"n\",\"s\"]", info.getJSONArray("keys").toString());
        assertTrue(info.getInt("currentSize") > 0 && info.getInt("limitSize") > 0);

        assertTrue((Boolean) async("removeStorage", "{\"domain\":\"d\",\"key\":\"s\"}").last()[0]);
        assertEquals("[\"b\",\"n\"]", ((JSONObject) sync("getStorageInfoSync", "{\"domain\":\"d\"}")).getJSONArray("keys").toString());
        assertEquals(true, sync("clearStorageSync", "{\"domain\":\"d\"}"));
        assertEquals(0, ((JSONObject) sync("getStorageInfoSync", "{\"domain\":\"d\"}")).getJSONArray("keys").length());

        // With no domain, the default domain is used. The raw stored string must not contain the
        // plain text, yet getStorage with encrypt true must still return "1234".
        async("setStorage", "{\"key\":\"pin\",\"data\":\"1234\",\"encrypt\":true}");
        String stored = h.a().a(null, "pin");
        assertNotNull(stored);
        assertFalse(stored.contains("1234"));
        assertEquals("1234", ret(async("getStorage", "{\"key\":\"pin\",\"encrypt\":true}")).get("data"));

        // A missing key fails asynchronously with ok false and an error message. The synchronous
        // call returns false rather than null.
        Results missing = async("getStorage", "{\"key\":\"nope\"}");
        assertFalse((Boolean) missing.last()[0]);
        assertEquals("Storage Not Found", ((JSONObject) missing.last()[2]).get("message"));
        assertEquals(false, sync("getStorage", "{\"key\":\"nope\"}"));
    }

    @Test
    public void storageDomainsAreSeparateAndPrefixesTyped() throws Exception {
        // The same key in the default domain and in "other" holds separate values.
        async("setStorage", "{\"key\":\"k\",\"data\":\"default\"}");
        async("setStorage", "{\"domain\":\"other\",\"key\":\"k\",\"data\":\"[N]abc\"}");
        assertEquals("default", sync("getStorageSync", "{\"key\":\"k\"}"));
        // A string that only looks typed stays a string; "[B]" with anything but true is false.
        assertEquals("[N]abc", sync("getStorageSync", "{\"domain\":\"other\",\"key\":\"k\"}"));
        h.a().a("other", "x", "[B]yes");
        assertEquals(false, sync("getStorageSync", "{\"domain\":\"other\",\"key\":\"x\"}"));
        // Clearing "other" leaves the default domain's value intact, as the next line confirms.
        assertEquals(true, sync("clearStorageSync", "{\"domain\":\"other\"}"));
        assertEquals("default", sync("getStorageSync", "{\"key\":\"k\"}"));
    }

    // ---- network ----
    private void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when base is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // The whole request body is read before responding, so /upload sees the complete
            // multipart body.
            byte[] in = ex.getRequestBody().readAllBytes();
            int code = 200;
            byte[] body;
            switch (path) {
                case "/json": body = "{\"a\":1}".getBytes(); break;
                case "/arr": body = "[1,2]".getBytes(); break;
                case "/text": body = "hello".getBytes(); break;
                case "/bad": body = "not json".getBytes(); break;
                case "/upload":
                    // ISO_8859_1 maps every byte to one char, so the binary file bytes cannot
                    // break the contains checks on the multipart headers.
                    String s = new String(in, StandardCharsets.ISO_8859_1);
                    body = ("{\"len\":" + in.length + ",\"file\":" + s.contains("filename=\"up.bin\"")
                            + ",\"value\":" + s.contains("name=\"k\"\r\n\r\nv") + "}").getBytes();
                    break;
                // Sends 100000 zero bytes and counts each hit, so the tests can detect a download
                // served from cache.
                case "/file.bin": fileHits.incrementAndGet(); body = new byte[100000]; break;
                // Unknown paths answer 404 with a JSON body so the error path can be checked.
                default: code = 404; body = "{\"err\":\"nf\"}".getBytes();
            }
            // The JDK's Headers class normalises a key to an uppercase first letter with the rest
            // lowercase, which is why the tests read the header back as "X-test".
            ex.getResponseHeaders().add("X-Test", "yes");
            boolean head = "HEAD".equals(ex.getRequestMethod());
            // For HEAD, a length of -1 means no body, and no bytes are written below.
            ex.sendResponseHeaders(code, head ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                if (!head) out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private Results await(Results r) throws Exception {
        // Polls for up to 10 s until the last entry is marked final, idling the main looper each
        // round so that queued callbacks are delivered.
        long end = System.currentTimeMillis() + 10000;
        while ((r.isEmpty() || !(Boolean) r.last()[3]) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        // A timeout with no result fails here. A timeout with only partial results returns them,
        // and the caller's assertions catch it.
        assertFalse("no final result", r.isEmpty());
        return r;
    }

    private Results net(String name, String arg) throws Exception {
        return await(async(name, arg));
    }

    @Test
    public void networkRequestUploadDownload() throws Exception {
        startServer();
        assertEquals(1, ret(net("request", "{\"url\":\"" + base + "/json\"}")).getInt("a"));
        // With dataType text, the raw string is returned in the ret slot instead of a JSONObject.
        assertEquals("hello", net("request", "{\"url\":\"" + base + "/text\",\"dataType\":\"text\"}").last()[1]);
        // A HEAD request returns the response headers as its result.
        assertEquals("yes", ret(net("request", "{\"url\":\"" + base + "/json\",\"method\":\"HEAD\"}")).get("X-test"));
        // returnAll wraps statusCode, the parsed body and the headers in one object.
        JSONObject all = ret(net("request", "{\"url\":\"" + base + "/json\",\"returnAll\":true}"));
        assertEquals(200, all.getInt("statusCode"));
        assertEquals(1, all.getJSONObject("body").getInt("a"));
        assertEquals("yes", all.getJSONObject("headers").get("X-test"));

        // A 404 gives ok false, and err holds the statusCode and the parsed body.
        Results nf = net("request", "{\"url\":\"" + base + "/none\"}");
        JSONObject err = (JSONObject) nf.last()[2];
        assertFalse((Boolean) nf.last()[0]);
        assertEquals(404, err.getInt("statusCode"));
        assertEquals("nf", err.getJSONObject("body").get("err"));
        // A body that is not JSON, when JSON is expected, yields an error with code 3 and the raw
        // body text.
        JSONObject bad = (JSONObject) net("request", "{\"url\":\"" + base + "/bad\"}").last()[2];
        assertEquals(3, bad.getInt("code"));
        assertEquals("not json", bad.get("body"));

        File up = new File(activity.getCacheDir(), "up.bin");
        try (FileOutputStream out = new FileOutputStream(up)) {
            out.write(new byte[50000]);
        }
        // Sends a multipart body with the field k=v and the file under the part name "file".
        Results u = net("uploadFile", "{\"url\":\"" + base + "/upload\",\"method\":\"POST\",\"data\":{\"values\":{\"k\":\"v\"},"
                + "\"files\":{\"file\":\"" + up.getAbsolutePath() + "\"}}}");
        // More than two callbacks means at least one progress report came before the final one.
        // The first callback must not be marked last.
        assertTrue("progress reports", u.size() > 2);
        assertEquals(false, u.get(0)[3]);
        JSONObject upRet = ret(u);
        // len exceeds 50000 because the part headers and the k field are added to the 50000 file
        // bytes.
        assertTrue(upRet.getInt("len") > 50000 && upRet.getBoolean("file") && upRet.getBoolean("value"));

        Results d = net("downloadFile", "{\"url\":\"" + base + "/file.bin\"}");
        assertTrue(d.size() > 2);
        // The second-to-last callback reports progress 100, and the final one carries savePath.
        assertEquals(100, ((JSONObject) d.get(d.size() - 2)[1]).getInt("progress"));
        JSONObject saved = ret(d);
        // The saved file name is the URL's last path segment, placed under Download/ after
        // f.a().e().
        assertEquals(f.a().e() + "Download/file.bin", saved.getString("savePath"));
        assertEquals(100000, new File(saved.getString("savePath")).length());
    }

    @Test
    public void uploadWithoutMethodSendsItsBody() throws Exception {
        startServer();
        File up = new File(activity.getCacheDir(), "up.bin");
        // Uses an empty file. With no method given, the upload must still send its multipart body,
        // so the server finds both parts.
        new FileOutputStream(up).close();
        JSONObject r = ret(net("uploadFile", "{\"url\":\"" + base + "/upload\",\"data\":{\"values\":{\"k\":\"v\"},"
                + "\"files\":{\"file\":\"" + up.getAbsolutePath() + "\"}}}"));
        assertTrue(r.getBoolean("file") && r.getBoolean("value"));
    }

    @Test
    public void networkJsonRulesAndDownloadCache() throws Exception {
        startServer();
        // "JSON" in any case means JSON, and an array body is valid JSON.
        Object arr = net("request", "{\"url\":\"" + base + "/arr\",\"dataType\":\"JSON\"}").last()[1];
        assertEquals(2, ((JSONArray) arr).length());
        // With no cache value, downloads are cached: the second comes from the saved file.
        net("downloadFile", "{\"url\":\"" + base + "/file.bin\"}");
        net("downloadFile", "{\"url\":\"" + base + "/file.bin\"}");
        assertEquals(1, fileHits.get());
        // cache false skips the saved file, so the server is hit a second time.
        net("downloadFile", "{\"url\":\"" + base + "/file.bin\",\"cache\":false}");
        assertEquals(2, fileHits.get());
    }

    // ---- navigation ----
    @Test
    public void navigationSendsWindowCommands() throws Exception {
        async("navigateTo", "{\"url\":\"p2.html\"}");
        // substring(4) drops "112 " to reach the JSON. The arg must carry navigateToOpen true, an
        // empty navigationBar and the url.
        JSONObject open = new JSONObject(windowCommands.get(0).substring(4)).getJSONObject("arg");
        assertTrue(windowCommands.get(0).startsWith("112 "));
        assertTrue(open.getBoolean("navigateToOpen"));
        assertEquals(0, open.getJSONObject("navigationBar").length());
        assertEquals("p2.html", open.get("url"));

        async("navigateBack", "{\"delta\":1}");
        async("switchTab", "{\"url\":\"tab2\"}");
        async("reLaunch", "{\"url\":\"home\",\"animation\":{\"type\":\"push\"}}");
        // navigateBack forwards the call JSON unchanged under code 12.
        assertEquals("12 {\"apiMethodName\":\"navigateBack\",\"arg\":{\"delta\":1}}", windowCommands.get(1));
        assertTrue(windowCommands.get(2).startsWith("114 ") && windowCommands.get(2).contains("tab2"));
        // reLaunch sets name to root and forces the animation type to none, even though push was
        // requested.
        JSONObject relaunch = new JSONObject(windowCommands.get(3).substring(4)).getJSONObject("arg");
        assertEquals("root", relaunch.get("name"));
        assertEquals("none", relaunch.getJSONObject("animation").get("type"));

        windowCommands.clear();
        // redirectTo sends the open command (112) at once and the back command (12) 400 ms later
        // on the main looper. At 399 ms only one command exists, and one more millisecond releases
        // the second.
        async("redirectTo", "{\"url\":\"p3.html\"}");
        assertEquals(1, windowCommands.size());
        assertTrue(windowCommands.get(0).startsWith("112 "));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(399));
        assertEquals(1, windowCommands.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("12 {\"arg\":{\"animation\":{\"type\":\"none\"}}}", windowCommands.get(1));
    }

    // ---- system info ----
    @Test
    public void systemInfoAsyncAndSync() throws Exception {
        JSONObject o = ret(async("getSystemInfo", "{}"));
        JSONObject s = (JSONObject) sync("getSystemInfoSync", "{}");
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        for (JSONObject info : new JSONObject[] {o, s}) {
            assertEquals(android.os.Build.MODEL, info.get("model"));
            // pixelRatio equals the density, and screenWidth is in dp: widthPixels / density,
            // rounded.
            assertEquals(dm.density, info.getDouble("pixelRatio"), 0.001);
            assertEquals(Math.round(dm.widthPixels / dm.density), info.getInt("screenWidth"));
            assertEquals(info.getInt("screenHeight"), info.getInt("windowHeight"));
            assertTrue(info.getInt("statusBarHeight") > 0);
            assertEquals("android", info.get("platform"));
            assertEquals(true, info.get("enableDebug"));
            assertEquals("portrait", info.get("deviceOrientation"));
            assertTrue(info.getJSONObject("safeArea").has("top"));
            // Only the presence of these keys is checked, not their values.
            for (String k : new String[] {"brand", "language", "version", "system", "SDKVersion"}) {
                assertTrue(k, info.has(k));
            }
        }
        // getSystemInfo called sync returns the object; getSystemInfoAsync answers as getSystemInfo;
        // a claimed name that is not served answers with an error
        assertEquals("android", ((JSONObject) sync("getSystemInfo", "{}")).get("platform"));
        assertEquals("android", ret(async("getSystemInfoAsync", "{}")).get("platform"));
        // getWindowInfo is not served, so it answers with ok false.
        assertEquals(false, async("getWindowInfo", "{}").last()[0]);
    }

    @Test
    public void systemInfoAfterRotationHasTheTurnedScreen() throws Exception {
        // The first call happens before rotation, so the second call must follow the new
        // configuration.
        sync("getSystemInfoSync", "{}");
        // Adding the land qualifier switches to landscape, so screen width becomes larger than
        // height.
        RuntimeEnvironment.setQualifiers("+land");
        JSONObject info = (JSONObject) sync("getSystemInfoSync", "{}");
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        assertEquals("landscape", info.get("deviceOrientation"));
        assertTrue(info.getInt("screenWidth") > info.getInt("screenHeight"));
        // In landscape, safeArea.right equals the screen width in dp.
        assertEquals(Math.round(dm.widthPixels / dm.density), info.getJSONObject("safeArea").getInt("right"));
    }

    // ---- device ----
    @Test
    public void deviceClipboardVibrateKeyboard() throws Exception {
        assertTrue((Boolean) async("setClipboardData", "{\"data\":\"copied\"}").last()[0]);
        assertEquals("copied", ret(async("getClipboardData", "{}")).get("data"));
        // Asynchronously the set reports ok. Called synchronously, it returns the data string it
        // stored.
        assertEquals("again", sync("setClipboardData", "{\"data\":\"again\"}"));
        assertEquals("again", sync("getClipboardData", "{}"));

        ShadowVibrator vib = shadowOf((android.os.Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        async("vibrateShort", "{\"type\":\"heavy\"}");
        // A heavy vibrateShort lasts 15 ms, and vibrateLong lasts 400 ms.
        assertEquals(15, vib.getMilliseconds());
        async("vibrateLong", "{}");
        assertEquals(400, vib.getMilliseconds());

        EditText input = new EditText(activity);
        activity.setContentView(input);
        input.requestFocus();
        shadowOf(activity).setCurrentFocus(input); // Robolectric's getCurrentFocus reads only this
        InputMethodManager imm = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // hideKeyboard hides the soft input shown for the focused EditText.
        assertTrue((Boolean) async("hideKeyboard", "{}").last()[0]);
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // An unknown API gets no callback when dispatched asynchronously, and null when dispatched
        // synchronously.
        Results unknown = async("noSuchApi", "{}");
        assertTrue(unknown.isEmpty());
        assertNull(sync("noSuchApi", "{}"));
    }
}
