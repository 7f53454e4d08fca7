package com.ralvilia.buyers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.DbUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvilia.buyers.application.BuyerApplication;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.db.DBManager;
import com.ralvilia.buyers.db.DemoHXSDKHelper;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.VolleyUtil;
import com.ralvilia.buyers.inf.IWXCallBack;
import com.ralvilia.buyers.manager.ActivityManager;
import com.ralvilia.buyers.manager.ConfigUrlManager;
import com.ralvilia.buyers.manager.DictionaryManager;
import com.ralvilia.buyers.manager.DraftManager;
import com.ralvilia.buyers.model.publish.GlobalInfo;
import com.ralvilia.buyers.ui.carlist.db.CarDbHelper;
import com.ralvilia.buyers.ui.main.IndexFragment;
import com.ralvilia.buyers.ui.user.center.UserInfoFragment;
import com.ralvilia.buyers.ui.user.login.PassWordLoginFragment;
import com.ralvilia.buyers.ui.user.register.RegisterRequirementFragment;
import com.ralvilia.buyers.util.PreferenceUitl;
import com.ralvilia.buyers.util.ProgressDialogUtil;
import com.ralvilia.buyers.util.ToastUtil;
import com.ralvilia.buyers.util.UploadPicUtil;
import com.ralvilia.buyers.widget.MyEditView;

import net.sourceforge.WxPayHelper;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the app as the system does, against the backend replacement on this machine. */
public final class Harness {
    private static BackendServer server;

    private Harness() {
    }

    /** A fresh backend (seed state) for each test; the app is pointed at it. */
    public static BackendServer backend() {
        boundToApp();
        if (server != null) server.stop();
        server = BackendServer.start();
        Api.Net.HOST = server.url();
        UploadPicUtil.UPYUN_HOST = server.picHost();
        return server;
    }

    /**
     * Robolectric runs all tests in one JVM, one application per test. Before each test's application is created
     * (Robolectric calls this plugin then), the last test's process ends: what it left running stops and the static
     * state of the app and the stand-ins is set back as a new process has it. (Robolectric finds this plugin through
     * META-INF/services and loads it in the test's sandbox.)
     */
    public static final class NewProcess implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            try {
                endProcess();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void endProcess() throws ReflectiveOperationException {
        // its live screens (the app keeps them in hxSDKHelper) close, and with them their timers and subscriptions
        for (Activity a : new ArrayList<>((List<Activity>) get(DemoHXSDKHelper.class, BuyerApplication.hxSDKHelper, "activityList"))) {
            try {
                Method destroy = Activity.class.getDeclaredMethod("performDestroy");
                destroy.setAccessible(true);
                destroy.invoke(a);
            } catch (ReflectiveOperationException | RuntimeException e) {
                // the rest of that process is gone already
            }
        }
        // its request queue and image loader threads stop; answers still on the way are dropped
        Object volley = get(VolleyUtil.class, null, "instance");
        RequestQueue queue = volley == null ? null : (RequestQueue) get(VolleyUtil.class, volley, "mRequestQueue");
        if (queue != null) {
            queue.cancelAll(request -> true);
            queue.stop();
        }
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        IndexFragment.position = R.id.tab_1;
        UserInfoFragment.isChange = true;
        BuyerApplication.hxSDKHelper = new DemoHXSDKHelper();
        set(ConfigUrlManager.class, "urlEntity", null);
        set(DictionaryManager.class, "dictInfo", null);
        for (Class<?> c : new Class<?>[]{DraftManager.class, DBManager.class, ActivityManager.class, VolleyUtil.class}) set(c, "instance", null);
        set(CarDbHelper.class, "carDbHelper", null);
        set(CarDbHelper.class, "db", null);
        set(RegisterRequirementFragment.class, "mInstance", null);
        set(ProgressDialogUtil.class, "mDialog", null);
        set(ToastUtil.class, "mToast", null);
        set(EventBus.class, "defaultInstance", null);
        ((Map<?, ?>) get(DbUtils.class, null, "daoMap")).clear();
        ((Map<?, ?>) get(FileProvider.class, null, "sCache")).clear(); // roots under the ended process's files
        // the chat stand-in keeps its service in memory: no accounts, conversations, user or listeners yet
        EMChatManager chat = EMChatManager.getInstance();
        for (Field f : EMChatManager.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            Object v = f.get(chat);
            if (v instanceof Map) ((Map<?, ?>) v).clear();
            else if (v instanceof Collection) ((Collection<?>) v).clear();
            else f.set(chat, null);
        }
    }

    /** Preferences the app binds when their class first loads: bound to this test's application, as in a new process. */
    private static void boundToApp() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            set(AppInfoManager.class, "pref", new PreferenceUitl(app, "ralvilia", Context.MODE_PRIVATE));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        GlobalInfo.dataPu = new PreferenceUitl(app, "ucdbuyer", Context.MODE_PRIVATE);
        GlobalInfo.resources = app.getResources();
    }

    /** A field of a class (of the given object, or static with null) that the app gives no access to. */
    public static Object get(Class<?> owner, Object of, String field) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(of);
    }

    private static void set(Class<?> owner, String field, Object value) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Launches the manifest's launcher activity with the given intent extras (null for a plain launch). */
    public static ActivityController<? extends Activity> launch(Intent extras) throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
            if (extras.getAction() != null) intent.setAction(extras.getAction()).setData(extras.getData());
        }
        Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(main, intent).setup();
    }

    /** The app started from the launcher as the user starts it: past the welcome screen, on the index with its tabs. */
    public static FragmentActivity start() throws ClassNotFoundException {
        return toIndex(launch(null));
    }

    /** The launched app once past the welcome screen, on the index with its tabs. */
    public static FragmentActivity toIndex(ActivityController<? extends Activity> launched) {
        FragmentActivity main = (FragmentActivity) launched.get();
        pass(3000);
        assertTrue(until(() -> top(main) instanceof IndexFragment && main.findViewById(R.id.tab_4) != null));
        return main;
    }

    /** Logs in on the password login screen (waited for on top): types the phone number and password, taps 登录, waits until the login is stored and the screen has closed. */
    public static void logIn(FragmentActivity main, String mobile, String password) {
        assertTrue(until(() -> top(main) instanceof PassWordLoginFragment && top(main).getView() != null));
        submitLogin(main, mobile, password);
        assertTrue(until(() -> UserInfoManager.getSTATE() && !(top(main) instanceof PassWordLoginFragment)));
    }

    /** Types the phone number and password into the login screen on top and taps its login button (the answer may be a refusal). */
    public static void submitLogin(FragmentActivity main, String mobile, String password) {
        View screen = top(main).getView();
        ((MyEditView) screen.findViewById(R.id.mev_user_phone)).getEt_content().setText(mobile);
        ((MyEditView) screen.findViewById(R.id.mev_user_pwd)).getEt_content().setText(password);
        screen.findViewById(R.id.btn_pwd_login).performClick();
    }

    /** The page on top of the activity's fragment container. */
    public static Fragment top(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.frag_content);
    }

    /**
     * A request to the backend as another client (or a page) sends it: the "k", "v", ... pairs go in the query and, for
     * a POST, in a JSON body too. Returns the answer's envelope (error_code, message, data).
     */
    public static JsonObject api(String method, String path, String... kv) throws IOException {
        StringBuilder query = new StringBuilder();
        JsonObject body = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            query.append(i == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            body.addProperty(kv[i], kv[i + 1]);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path + query).openConnection();
        c.setRequestMethod(method);
        if (method.equals("POST")) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A passport of the account, logged in on the server as another client would (the app's own login is left alone). */
    public static String passport(String mobile, String password) throws IOException {
        return api("POST", "user/login", "mobile", mobile, "password", password).getAsJsonObject("data").get("passport").getAsString();
    }

    /** As api(), sent with the given login's passport (_passport). */
    public static JsonObject apiAs(String passport, String method, String path, String... kv) throws IOException {
        String[] all = new String[kv.length + 2];
        all[0] = "_passport";
        all[1] = passport;
        System.arraycopy(kv, 0, all, 2, kv.length);
        return api(method, path, all);
    }

    /** Runs the main looper (and the clock) until the condition holds or twenty seconds pass; answers from the server arrive meanwhile. */
    public static boolean until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Runs the main looper for the given time of the app's clock. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts the screen shows, in view order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Whether the screen shows the text. */
    public static boolean shows(Activity activity, String text) {
        return texts(activity).contains(text);
    }

    /** The first view of this type at or under root, or null. */
    public static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = first(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The data rows of the list at or under the view (header and footer rows left out); 0 while the view is hidden. */
    public static int rows(View list) {
        ListView lv = first(list, ListView.class);
        return lv.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0
                : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Builds the activity the app asked to start last (checked by class) and runs it to resumed. */
    public static <A extends Activity> A next(Class<A> type) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(started), started != null);
        assertTrue(started.getComponent().getClassName(), started.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Taps a button of the dialog on top. */
    public static void dialogButton(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        if (d instanceof AlertDialog) ((AlertDialog) d).getButton(which).performClick();
        else d.findViewById(which == DialogInterface.BUTTON_POSITIVE ? android.R.id.button1 : android.R.id.button2).performClick();
        pass(10);
    }

    /** The web view of a page: a fragment, or an activity (the first under its window). */
    private static WebView web(Object page) {
        return first(page instanceof Fragment ? ((Fragment) page).getView() : ((Activity) page).getWindow().getDecorView(), WebView.class);
    }

    /** The address the page's web view was asked to load last (pages don't render here), or null without a web view. */
    public static String loadedUrl(Object page) {
        WebView web = web(page);
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }

    /** From now on the amounts (in fen) that the page asks its WeChat pay (field wxPay) for; it pays on as before. */
    public static List<Integer> payments(Fragment page) throws ReflectiveOperationException {
        List<Integer> fen = new ArrayList<>();
        Field f = page.getClass().getDeclaredField("wxPay");
        f.setAccessible(true);
        f.set(page, new WxPayHelper(page.getActivity()) {
            @Override
            public void pay(String orderId, int totalFeeFen, String body, IWXCallBack cb) {
                fen.add(totalFeeFen);
                super.pay(orderId, totalFeeFen, body, cb);
            }
        });
        return fen;
    }

    private static HandlerThread bridgeThread;
    private static Application bridgeApp;

    /**
     * Calls a @JavascriptInterface method of the page's "ralvilia" bridge as the page's script would (on the web view's
     * own thread), then lets the app react; returns what the method returns.
     */
    public static Object js(Object page, String name, Object... args) throws Exception {
        Object bridge = shadowOf(web(page)).getJavascriptInterface("ralvilia");
        if (bridgeThread == null || bridgeApp != RuntimeEnvironment.getApplication() || !bridgeThread.isAlive()) {
            bridgeThread = new HandlerThread("JavaBridge");
            bridgeThread.setDaemon(true);
            bridgeThread.start();
            bridgeApp = RuntimeEnvironment.getApplication();
        }
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length && m.isAnnotationPresent(JavascriptInterface.class)) {
                m.setAccessible(true);
                Object[] out = new Object[2];
                CountDownLatch done = new CountDownLatch(1);
                new Handler(bridgeThread.getLooper()).post(() -> {
                    try {
                        out[0] = m.invoke(bridge, args);
                    } catch (Exception e) {
                        out[1] = e;
                    }
                    done.countDown();
                });
                assertTrue(done.await(10, TimeUnit.SECONDS));
                if (out[1] != null) throw (Exception) out[1];
                pass(500);
                return out[0];
            }
        }
        throw new AssertionError("no bridge method " + name);
    }
}
