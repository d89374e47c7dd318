package kal.FlightInfo.activities;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;
import com.valtarel.sdk.SdkTestSupport;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.valtarel.sdk.api.RequestQueueManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import kal.FlightInfo.R;
import kal.FlightInfo.common.KalSession;
import kal.FlightInfo.common.KoreanAirApp;
import kal.FlightInfo.fcmservice.FcmService;
import kal.FlightInfo.network.APIClient;
import kal.FlightInfo.network.RetrofitObservable;
import okhttp3.OkHttpClient;
import stubs.airlineserver.AirlineServer;
import stubs.pushserver.PushServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start for the screen tests: the airline and push stand-ins on the ports the app's settings
 * name, the device as a phone has it, then MainActivity up to its home fragment. Call stop() after.
 */
public class AppStart {
    public final Application app = RuntimeEnvironment.getApplication();
    public final AirlineServer airline = new AirlineServer();
    public final PushServer push = new PushServer("flightinfo-push");

    /** The push SDK's calls (Volley) queued and not yet answered to the app. */
    private final Set<Request<?>> pushCalls = ConcurrentHashMap.newKeySet();
    private final RequestQueue.RequestEventListener pushCallEvents = (request, event) -> {
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
            pushCalls.add(request);
        } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
            pushCalls.remove(request);
        }
    };

    /** The servers of the test before, stopped here if its tear-down did not get to it. */
    private static AppStart running;

    public AppStart() throws Exception {
        newProcess();
        if (running != null) {
            running.airline.stop();
            running.push.stop();
        }
        running = this;
        RequestQueueManager.getInstance().getRequestQueue().addRequestEventListener(pushCallEvents);
        airline.start(URI.create(app.getString(R.string.url_domain)).getPort());
        push.start(18081);
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // A device has an Android id (the push SDK's device id is made from it); Robolectric has none.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a1e7b2d4086");
        // Android creates the manifest's content providers at process start, Robolectric does not.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
    }

    /**
     * A new process: no push SDK singleton, session, FcmService or MainActivity static, language pack or its
     * listeners, or home's banner threads of an earlier test.
     */
    public static void newProcess() throws Exception {
        // the push SDK's answers still on their way belong to the earlier test's screens
        RequestQueueManager.getInstance().getRequestQueue().cancelAll(request -> true);
        SdkTestSupport.resetSdk();
        KoreanAirApp.clearLangMap();
        RetrofitObservable.getInstance().deleteObservers();
        // nor its home's threads still waiting for top banners that will not come
        bannerThreads().forEach(Thread::interrupt);
        for (Class<?> c : new Class<?>[] {FcmService.class, KalSession.class, MainActivity.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** MainActivity started as the splash starts it; a first start's push question is answered with agree. */
    public ActivityController<MainActivity> startMain(Intent intent, boolean agree) throws InterruptedException {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        Dialog question = await(ShadowDialog::getLatestDialog);
        question.findViewById(agree ? R.id.btn_yes : R.id.btn_no).performClick();
        await(() -> home(main.get()));
        return main;
    }

    public ActivityController<MainActivity> startMain() throws InterruptedException {
        return startMain(new Intent(app, MainActivity.class), false);
    }

    /**
     * Logs in as a user does: home's login button, the login screen's fields (a number logs in as a
     * membership number), then waits until home shows the member.
     */
    public void login(MainActivity main, String id, String password) throws InterruptedException {
        ActivityController<LoginActivity> login = openLogin(main, id, password);
        await(login.get()::isFinishing);
        shadowOf(main).receiveResult(login.get().getIntent(), shadowOf(login.get()).getResultCode(), shadowOf(login.get()).getResultIntent());
        await(() -> KalSession.getInstace().isLogin && home(main).getView().findViewById(R.id.ll_skypass_after_login).getVisibility() == View.VISIBLE);
    }

    /** The login screen as home's login button opens it, with the fields filled in and the login button pressed. */
    public ActivityController<LoginActivity> openLogin(MainActivity main, String id, String password) {
        home(main).getView().findViewById(R.id.btn_login).performClick();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        if (id.matches("\\d+")) {
            login.get().findViewById(R.id.rdoSkypass).performClick();
        }
        ((EditText) login.get().findViewById(R.id.et_userid)).setText(id);
        ((EditText) login.get().findViewById(R.id.et_passwd)).setText(password);
        login.get().findViewById(R.id.btn_login).performClick();
        return login;
    }


    public static Fragment home(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** True when none of the app's calls to the airline server is on its way. */
    public boolean callsDone() {
        return http().dispatcher().runningCallsCount() == 0;
    }

    /**
     * Waits until the app's calls (the push SDK's included) have ended and their answers reached the screens
     * (home's personal top banners, which a thread of their own merges, included), as a user leaves a screen
     * that has loaded.
     */
    public void awaitCallsDone() throws InterruptedException {
        await(() -> bannerThreads().isEmpty() && callsDone() && pushCalls.isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Home's threads that wait for its top banners and then merge the personal ones in. */
    private static List<Thread> bannerThreads() {
        return Thread.getAllStackTraces().entrySet().stream()
                .filter(t -> Arrays.stream(t.getValue()).anyMatch(f -> f.getMethodName().startsWith("lambda$makePersonalTopBanner")))
                .map(Map.Entry::getKey).collect(Collectors.toList());
    }

    private OkHttpClient http() {
        return (OkHttpClient) APIClient.getClient(app, app.getString(R.string.url_domain)).callFactory();
    }

    public void stop() {
        // Calls still in flight would be retried against the next test's servers, for this test's screens;
        // their answers are left unread, as the screens may be gone (the next newProcess cancels the push SDK's).
        for (int i = 0; i < 400 && !callsDone(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        RequestQueueManager.getInstance().getRequestQueue().removeRequestEventListener(pushCallEvents);
        airline.stop();
        push.stop();
        // kept-open connections lead to these servers, not to the next test's
        http().connectionPool().evictAll();
    }

    /** Runs the main looper until probe gives a value (or true); the network answers on other threads. */
    public static <T> T await(Supplier<T> probe) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for the app");
    }
}
