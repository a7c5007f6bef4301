/*
 * Stand-in for Android itself, the host that runs the app here under Robolectric: it signs a
 * driver in as a login would, creates the services the app starts or binds, runs the main looper
 * in step with the clock, and starts the backend of this folder.
 */
package backend;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import taxi.city.citytaxidriver.MainActivity;
import taxi.city.citytaxidriver.models.GlobalSingleton;
import taxi.city.citytaxidriver.models.OnlineStatus;
import taxi.city.citytaxidriver.models.User;
import taxi.city.citytaxidriver.services.BackgroundService;
import taxi.city.citytaxidriver.services.GcmIntentService;
import taxi.city.citytaxidriver.services.TrackerService;
import taxi.city.citytaxidriver.utils.SessionHelper;

import static org.robolectric.Shadows.shadowOf;

public class Host {

    private static Backend backend;
    public static final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();
    public static ServiceController<TrackerService> tracker;
    public static ServiceController<BackgroundService> background;

    /** The backend, started once and laid anew from its data file. */
    public static Backend backend() throws Exception {
        if (backend == null) {
            backend = new Backend();
            backend.start();
        } else {
            backend.reset();
        }
        return backend;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A fresh process: the app's own statics start empty. */
    public static void newProcess() throws Exception {
        Field instance = GlobalSingleton.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        services.clear();
        tracker = null;
        background = null;
    }

    /** What a login stores: the session, and the driver's profile as the current user. */
    public static void signIn(int driverId, OnlineStatus status) throws Exception {
        SessionHelper session = new SessionHelper();
        session.setId(driverId);
        session.setToken(backend.getDriver(driverId).get("token").asText());
        session.setOnlineStatus(status);
        User user = new Gson().fromJson(backend.profile(backend.getDriver(driverId)).toString(), User.class);
        user.setOnlineStatus(status);
        GlobalSingleton.getInstance().setCurrentUser(user);
    }

    /** TrackerService is created and bound as the system would; then MainActivity opens. */
    public static ActivityController<MainActivity> launch(Intent intent) {
        tracker = Robolectric.buildService(TrackerService.class).create();
        services.add(tracker);
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), TrackerService.class), tracker.get().onBind(new Intent()));
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class, intent).setup();
        runStartedServices();
        return activity;
    }

    /**
     * Services started with startService: created and given the start. BackgroundService, started
     * and not bound, ends when it stops itself.
     */
    public static void runStartedServices() {
        if (background != null && shadowOf(background.get()).isStoppedBySelf()) {
            background.destroy();
            services.remove(background);
            background = null;
        }
        ShadowApplication shadowApp = shadowOf(app());
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (name.equals(TrackerService.class.getName())) {
                tracker.startCommand(0, 1);
            } else if (name.equals(BackgroundService.class.getName())) {
                if (background == null) {
                    background = Robolectric.buildService(BackgroundService.class, intent).create();
                    services.add(background);
                }
                background.startCommand(0, 1);
            } else if (name.equals(GcmIntentService.class.getName())) {
                Robolectric.buildIntentService(GcmIntentService.class, intent).create().handleIntent().destroy();
            }
        }
    }

    /** Runs the main looper and the started services for this long, in step with the clock. */
    public static void pump(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Pumps until the condition holds, at most ten seconds. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) return false;
            pump(50);
        }
        return true;
    }

    /** The services end, as at the end of the process, and their sockets close. */
    public static void stopServices() throws InterruptedException {
        for (ServiceController<? extends Service> service : services) {
            service.destroy();
        }
        services.clear();
        Thread.sleep(300);
    }
}
