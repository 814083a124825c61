package nativestandin;

import com.evlevio.smarthome.viewer.business.impl.NativeInternal;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the answer path of the native SDK libraries (`business`, `thirdparty`): the part
 * that hands a request id back to the caller and later calls the private {@code on…} methods of
 * {@link NativeInternal} from a thread of its own. Not a rebuild of the libraries.
 *
 * <p>How to add a command (the shadows in this package all work this way):
 * <ol>
 *   <li>In the shadow of the JNI object ({@code ShadowNativeCmd} for {@code NativeCmd}, …; create
 *       it with {@code @Implements(NativeCmd.class)} and list it under {@code shadows=} in
 *       src/test/resources/robolectric.properties) add a non-static
 *       {@code @Implementation protected} method with the name and parameter types of the
 *       {@code external fun} (Kotlin {@code MutableList<T>} is {@code java.util.List<T>}, a property
 *       {@code val x: T external get} is {@code getX()}). Only members that some code path calls.</li>
 *   <li>Read and change the state inside {@code synchronized (CloudState.LOCK)}: devices, groups,
 *       accounts, per-device config beans ({@link CloudState.DeviceState#config(Class)}), files.</li>
 *   <li>Answer with {@code return Dispatch.reply("onXxx", arg1, arg2, …);}: it takes a fresh request
 *       id (&gt; 0), waits until the caller's BaseTask is registered under that id
 *       ({@code NativeInternal.addCallback}) and calls {@code NativeInternal.onXxx(id, arg1, arg2,
 *       …)}. Pick the {@code on…} method whose {@code getCallback(requestId, X.class)} matches the
 *       callback the caller passes to {@code startRequest} (JOBS.md §6), e.g. {@code IResultCallback}
 *       → {@code onCommonResult(id, error)}; give the arguments after the id in the order of its
 *       Java parameters; error 0 is ErrorEnum.SUCCESS, other codes are ErrorEnum values
 *       ({@code ErrorEnum.GROUPNOTHERE.intValue()}, …). A command that cannot start returns
 *       {@code ErrorEnum.ERR} (-1) and answers nothing.</li>
 *   <li>Push events the command implies (config set, device added, …):
 *       {@code Dispatch.push("onDeviceConfigUpdate", deviceId, iotType, iotId, cfgItem)}. They run
 *       on the same thread after the answers queued before them.</li>
 *   <li>Synchronous getters return copies ({@link Beans#copy}) so the caller cannot change the
 *       state; unset beans come from {@link Beans#newBean}, keeping the bean's defaults.</li>
 *   <li>Streams and downloads answered more than once take an id with {@link #newId()} and answer
 *       with {@link #replyTo} / {@link #replyLater}.</li>
 * </ol>
 */
public final class Dispatch {
    /** How long an answer waits for the caller to register its request id. */
    private static final long REGISTER_WAIT_MS = 1000;

    private static final AtomicInteger lastId = new AtomicInteger();
    private static final Map<String, Method> methods = new ConcurrentHashMap<>();
    private static final Set<Integer> unregistered = ConcurrentHashMap.newKeySet();
    private static final ScheduledExecutorService thread =
            Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "native-standin");
                t.setDaemon(true);
                return t;
            });

    private Dispatch() {
    }

    /** A fresh request id or stream handle, always &gt; 0. */
    public static int newId() {
        return lastId.incrementAndGet();
    }

    /** Takes a fresh request id and answers it with NativeInternal.{@code method}(id, args…). */
    public static int reply(String method, Object... args) {
        int id = newId();
        replyTo(id, method, args);
        return id;
    }

    /** Answers a request id taken earlier, once its task is registered. */
    public static void replyTo(int id, String method, Object... args) {
        thread.execute(() -> {
            awaitRegistered(id);
            call(method, withId(id, args));
        });
    }

    /** Answers a request id after delayMs, without waiting for registration. */
    public static void replyLater(int id, long delayMs, String method, Object... args) {
        thread.schedule(() -> call(method, withId(id, args)), delayMs, TimeUnit.MILLISECONDS);
    }

    /** A push event: NativeInternal.{@code method}(args…) with no request id. */
    public static void push(String method, Object... args) {
        thread.execute(() -> call(method, args));
    }

    public static void pushLater(long delayMs, String method, Object... args) {
        thread.schedule(() -> call(method, args), delayMs, TimeUnit.MILLISECONDS);
    }

    /** Runs work on the stand-in's thread after delayMs (timed device behaviour). */
    public static void later(long delayMs, Runnable work) {
        thread.schedule(work, delayMs, TimeUnit.MILLISECONDS);
    }

    private static Object[] withId(int id, Object[] args) {
        Object[] all = new Object[args.length + 1];
        all[0] = id;
        System.arraycopy(args, 0, all, 1, args.length);
        return all;
    }

    private static void awaitRegistered(int id) {
        // An id whose caller did not register in time (a closed stream, a cancelled download) is
        // waited for once, so later answers to it don't hold up the others.
        if (unregistered.contains(id)) {
            return;
        }
        Map<?, ?> callbacks = callbackMap();
        long end = System.currentTimeMillis() + REGISTER_WAIT_MS;
        while (callbacks != null && !callbacks.containsKey(id)) {
            if (System.currentTimeMillis() >= end) {
                unregistered.add(id);
                return;
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static Map<?, ?> callbackMap() {
        try {
            Field f = NativeInternal.class.getDeclaredField("callbackMap");
            f.setAccessible(true);
            return (Map<?, ?>) f.get(NativeInternal.getInstance());
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void call(String name, Object[] args) {
        Method m = methods.computeIfAbsent(name + "/" + args.length, k -> find(name, args.length));
        if (m == null) {
            System.err.println("native-standin: no NativeInternal." + name + " with " + args.length + " arguments");
            return;
        }
        try {
            Class<?>[] types = m.getParameterTypes();
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = Beans.coerce(args[i], types[i]);
            }
            m.invoke(NativeInternal.getInstance(), values);
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
        } catch (ReflectiveOperationException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static Method find(String name, int count) {
        for (Method m : NativeInternal.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == count) {
                m.setAccessible(true);
                return m;
            }
        }
        return null;
    }
}
