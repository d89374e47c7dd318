package com.meltara;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the OS for bound services: binding a service declared in the manifest creates it (once),
 * calls onBind and hands its binder to the connection on the main thread, as Android does; the
 * last unbind destroys it. Binding anything else fails, as on a device without that service.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ServiceHostShadow extends ShadowContextImpl {

    private static final Map<ComponentName, Service> services = new LinkedHashMap<>();
    private static final Map<ComponentName, IBinder> binders = new HashMap<>();
    private static final Map<ComponentName, Integer> clients = new HashMap<>();
    private static final Map<ServiceConnection, ComponentName> bound = new HashMap<>();
    private static final Map<ServiceConnection, ComponentName> connected = new HashMap<>();

    static {
        // loaded with the first context, before the application (which may start the SDK) exists
        try {
            SdkTestBase.resetState();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ComponentName name = intent.getComponent();
        if (name == null || RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0) == null) {
            return false;
        }
        synchronized (services) {
            bound.put(connection, name);
        }
        new Handler(Looper.getMainLooper()).post(() -> connect(intent, name, connection));
        return true;
    }

    @Implementation
    protected void unbindService(ServiceConnection connection) {
        synchronized (services) {
            if (bound.remove(connection) == null) {
                return;
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> disconnect(connection));
    }

    @SuppressWarnings("unchecked")
    private static void connect(Intent intent, ComponentName name, ServiceConnection connection) {
        synchronized (services) {
            if (!name.equals(bound.get(connection))) {
                return;
            }
        }
        if (!services.containsKey(name)) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(name.getClassName());
                Service service = Robolectric.buildService(type, intent).create().get();
                services.put(name, service);
                binders.put(name, service.onBind(intent));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        clients.merge(name, 1, Integer::sum);
        connected.put(connection, name);
        connection.onServiceConnected(name, binders.get(name));
    }

    private static void disconnect(ServiceConnection connection) {
        ComponentName name = connected.remove(connection);
        if (name == null || !services.containsKey(name)) {
            return;
        }
        int left = clients.get(name) - 1;
        if (left == 0) {
            destroy(name);
        } else {
            clients.put(name, left);
        }
    }

    private static void destroy(ComponentName name) {
        Service service = services.remove(name);
        binders.remove(name);
        clients.remove(name);
        service.onUnbind(new Intent().setComponent(name));
        service.onDestroy();
    }

    /** The running service of the given class, or null. */
    public static <T extends Service> T service(Class<T> type) {
        for (Service service : services.values()) {
            if (type.isInstance(service)) {
                return type.cast(service);
            }
        }
        return null;
    }

    /** Destroys every running service, newest first, and forgets all connections. */
    public static void shutdown() {
        List<ComponentName> names = new ArrayList<>(services.keySet());
        for (int i = names.size() - 1; i >= 0; i--) {
            try {
                destroy(names.get(i));
            } catch (RuntimeException e) {
                // a service whose state the test already tore down
            }
        }
        synchronized (services) {
            bound.clear();
        }
        connected.clear();
    }
}
