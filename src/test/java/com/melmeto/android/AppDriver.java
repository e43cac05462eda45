package com.melmeto.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.lib.net.RetrofitManager;
import com.dranerel.lib.report.tracker.ReportTracker;
import com.melmeto.android.template.TemplateActivity;
import com.melmeto.server.ShopServer;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Plays Android for the app: starts the stand-in server, points the app at it (the hosts of
 * AppConstants, Retrofit and the page-view reports are settings the app reads), launches the
 * splash screen as the launcher does, follows every screen the app starts and runs every service
 * it starts, as a phone would. Tests and the start reach screens through it the way a user does.
 */
public class AppDriver {
    private static final long WAIT_MILLIS = 20_000;

    public final ShopServer server;
    private final List<Screen> stack = new ArrayList<>();
    /** Intents the app started that no screen of this app answers (browser, dialer, ...). */
    public final List<Intent> outside = new ArrayList<>();
    /** The services the app started that have not stopped, by class. */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    /** The app of the test before, if it failed before stopping: its screens, services and server end here. */
    private static AppDriver running;

    public AppDriver() throws IOException, ReflectiveOperationException {
        if (running != null) running.stop();
        running = this;
        // A new app is a new process, with a new event bus. The last one's can be stuck: an event that a thread of the
        // last app posted for the main thread is lost when the main thread's queue is emptied between tests, and that
        // bus then holds every later one for the main thread.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        server = new ShopServer().start();
        String host = server.baseUrl().substring(0, server.baseUrl().length() - 1);
        AppConstants.BASE_URL = host;
        AppConstants.REPORT_REPORT_URL = host + "/data_report/api/pv/pv.jsp";
        RetrofitManager.getInstance().changeBaseUrl(server.baseUrl());
        ReportTracker.getInstance().initWithUrl(AppConstants.REPORT_REPORT_URL, "Melmeto");
    }

    /** A new app, launched: see open(). */
    public static AppDriver start() throws Exception {
        return new AppDriver().open();
    }

    /**
     * Launches the app and goes on until the main screen shows, through the guide on a first launch. As a user, it taps
     * nothing until the start's calls are answered: their answers (the login status among them) come before any login.
     */
    public AppDriver open() throws Exception {
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class), -1);
        waitUntil(() -> (current() instanceof TemplateActivity
                || find(R.id.view_pager) != null && find(R.id.view_pager).isShown()) && answered());
        if (!(current() instanceof TemplateActivity)) {
            ViewPager guide = find(R.id.view_pager);
            guide.setCurrentItem(3, false);
            idle();
            for (int i = 0; i < guide.getChildCount(); i++) {
                if (guide.getChildAt(i).hasOnClickListeners()) click(guide.getChildAt(i));
            }
        }
        waitUntil(() -> current() instanceof TemplateActivity && answered());
        return this;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    private void launch(Intent intent, int requestCode) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (Exception e) {
            outside.add(intent);
            return;
        }
        for (int i = 0; i < stack.size(); i++) {
            Screen screen = stack.get(i);
            boolean reuse = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                    || type == TemplateActivity.class;
            if (screen.controller.get().getClass() == type && reuse) {
                while (stack.size() > i + 1) {
                    stack.remove(stack.size() - 1).controller.pause().stop().destroy();
                }
                screen.controller.newIntent(intent).restart().resume();
                return;
            }
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        stack.add(new Screen(Robolectric.buildActivity(type, intent).setup(), requestCode));
    }

    /** Runs what is due on the main thread, follows started and finished screens, lets the clock go on a little. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        boolean changed = true;
        while (changed) {
            changed = false;
            ShadowActivity.IntentForResult next;
            while (!stack.isEmpty() && (next = shadowOf(current()).getNextStartedActivityForResult()) != null) {
                launch(next.intent, next.requestCode);
                changed = true;
            }
            // A finished screen leaves the stack wherever it stands; the one below the top is resumed.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (!stack.get(i).controller.get().isFinishing()) continue;
                boolean top = i == stack.size() - 1;
                Screen finishedScreen = stack.remove(i);
                Activity finished = finishedScreen.controller.get();
                if (top) finishedScreen.controller.pause().stop();
                finishedScreen.controller.destroy();
                if (i > 0) {
                    Screen below = stack.get(i - 1);
                    if (finishedScreen.requestCode >= 0) {
                        shadowOf(below.controller.get()).receiveResult(finished.getIntent(),
                                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                    }
                    if (top) below.controller.restart().resume();
                }
                changed = true;
            }
            changed |= runServices();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Runs the services the app started, as the host does: a service that stopped itself is destroyed; one started
     * is created if it is not running, then given a start command. Returns whether one was started.
     */
    private boolean runServices() {
        Application application = RuntimeEnvironment.getApplication();
        boolean started = false;
        for (Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> service = it.next();
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                it.remove();
            }
        }
        Intent intent;
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            Class<? extends Service> type;
            try {
                type = Class.forName(application.getPackageManager().resolveService(intent, 0).serviceInfo.name)
                        .asSubclass(Service.class);
            } catch (Exception e) {
                throw new AssertionError("no service of this app answers " + intent, e);
            }
            ServiceController<? extends Service> service = services.get(type);
            if (service == null) services.put(type, service = Robolectric.buildService(type, intent).create());
            service.withIntent(intent).startCommand(0, ++startId);
            started = true;
        }
        return started;
    }

    /** Waits (bounded) until the condition holds, letting the server answer and the screens run. */
    public void waitUntil(Condition condition) throws InterruptedException {
        long end = System.nanoTime() + WAIT_MILLIS * 1_000_000;
        while (true) {
            idle();
            if (condition.holds()) return;
            if (System.nanoTime() > end) throw new AssertionError("not shown within 20 s; on screen: " + texts());
            Thread.sleep(5);
        }
    }

    public interface Condition {
        boolean holds();
    }

    /** Whether the server has received a request to a path ending so. */
    public boolean served(String pathEnd) {
        return servedCount(pathEnd) > 0;
    }

    /** How many requests to a path ending so the server has received (it counts one before it answers; answered() tells when the app has the answer). */
    public int servedCount(String pathEnd) {
        int count = 0;
        synchronized (server.requests()) {
            for (ShopServer.Request request : server.requests()) {
                if (request.path.endsWith(pathEnd)) count++;
            }
        }
        return count;
    }

    /** Whether every request the app sent has been answered and its answer handed to the main thread, which idle() runs. */
    public boolean answered() {
        return RetrofitManager.client.dispatcher().queuedCallsCount() + RetrofitManager.client.dispatcher().runningCallsCount() == 0;
    }

    /** Every view tree on screen: the current screen's window, then dialogs and popups above it; screens below it are hidden. */
    private List<View> roots() {
        List<View> below = new ArrayList<>();
        for (int i = 0; i < stack.size() - 1; i++) below.add(stack.get(i).controller.get().getWindow().getDecorView());
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            Activity owner = activityOf(root == null ? null : root.getContext());
            if (root != null && root.isShown() && !below.contains(root) && (owner == null || owner == current())) roots.add(root);
        }
        return roots;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T find(int id) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && visible(view)) return (T) view;
        }
        return null;
    }

    public <T extends View> T waitFor(final int id) throws InterruptedException {
        waitUntil(() -> find(id) != null);
        return find(id);
    }

    /** The shown view whose text contains the given text. */
    public TextView findText(String text) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            TextView found = findText(roots.get(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Shown and inside the screen: pages of a pager scrolled away are not. */
    private static boolean visible(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect());
    }

    private static TextView findText(View view, String text) {
        if (!visible(view)) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The text of the view of that id on the current screen, empty when it has none. */
    public String text(int id) {
        View view = current().findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    /** The app's text of that resource, filled in with the arguments. */
    public String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    public TextView waitForText(final String text) throws InterruptedException {
        waitUntil(() -> findText(text) != null);
        return findText(text);
    }

    /** Taps the view, or the nearest clickable view holding it, once no loading dialog covers the screen (a finger waits too). */
    public void click(View view) throws InterruptedException {
        waitUntil(() -> !loading());
        tap(view);
    }

    private boolean loading() {
        return current() instanceof ApActivity && ((ApActivity) current()).isProgressShowing();
    }

    private void tap(View view) {
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        (target.isClickable() ? target : view).performClick();
        idle();
        for (View root : roots()) settlePagers(root);
        idle();
    }

    /** Runs a pager's scroll to its end: the screen draws no frames here, and a pager scrolls as it draws. */
    private static void settlePagers(View view) {
        if (view instanceof ViewPager) {
            int x;
            do {
                x = view.getScrollX();
                view.computeScroll();
            } while (view.getScrollX() != x);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) settlePagers(group.getChildAt(i));
        }
    }

    public void click(int id) throws InterruptedException {
        click(waitFor(id));
    }

    /** Taps the view of that id until the condition holds, as a user taps again on a screen that was not ready yet. */
    public void clickUntil(int id, Condition condition) throws InterruptedException {
        waitUntil(() -> {
            if (!condition.holds() && !loading() && find(id) != null) tap(find(id));
            return condition.holds();
        });
    }

    public void clickText(String text) throws InterruptedException {
        click(waitForText(text));
    }

    /** Taps the view of that id and returns the toast the app shows for the server's answer. */
    public String toastOf(int id) throws InterruptedException {
        int shown = ShadowToast.shownToastCount();
        click(id);
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the row of a list (an AdapterView, whose rows are not clickable views) that shows the text. */
    public void tapRow(String text) throws InterruptedException {
        View row = waitForText(text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    public void type(int id, String text) throws InterruptedException {
        EditText field = waitFor(id);
        field.requestFocus();
        field.setText(text);
        idle();
    }

    /**
     * Logs in from the my page's name link and waits until the main screen shows the user's name. As a user reads the
     * page first, its answers (not logged in, so far) are in before the link is tapped.
     */
    public AppDriver logIn(String phone, String password) throws InterruptedException {
        click(R.id.myBtn);
        waitUntil(this::answered);
        click(R.id.userNameTV);
        type(R.id.inputNameET, phone);
        type(R.id.inputPwdET, password);
        click(R.id.loginBtn);
        waitUntil(() -> current() instanceof TemplateActivity);
        waitForText(server.state().users.get(phone).nickName);
        return this;
    }

    public void back() {
        Activity activity = current();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** The texts on screen, in drawing order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : roots()) collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!visible(view)) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** Draws the current screen into target/<name>.png. */
    public File screenshot(String name) throws IOException {
        View decor = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public void stop() {
        if (running == this) running = null;
        while (!stack.isEmpty()) {
            stack.remove(stack.size() - 1).controller.pause().stop().destroy();
        }
        for (ServiceController<? extends Service> service : services.values()) service.destroy();
        server.stop();
    }
}
