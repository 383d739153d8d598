package com.melrero.whatsapp_status_save_to_gallery;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/** The app schedules work on java.util.Timer threads: tests stop them and run the task by hand. */
class RealTimers {
    static Set<Thread> threads() {
        return new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    /** Cancels owner's "timer" field, waits for the timer threads started since {@code before}, idles the main looper. */
    static void stop(Object owner, Set<Thread> before) throws Exception {
        Field field = owner.getClass().getDeclaredField("timer");
        field.setAccessible(true);
        ((Timer) field.get(owner)).cancel();
        for (Thread thread : threads()) {
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                thread.join(10000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new instance of owner's (first) inner TimerTask class. */
    static TimerTask task(Object owner) throws Exception {
        for (Class<?> c : owner.getClass().getDeclaredClasses()) {
            if (TimerTask.class.isAssignableFrom(c)) return newTask(c, owner);
        }
        for (int i = 1; ; i++) {
            Class<?> c = Class.forName(owner.getClass().getName() + "$" + i);
            if (TimerTask.class.isAssignableFrom(c)) return newTask(c, owner);
        }
    }

    private static TimerTask newTask(Class<?> c, Object owner) throws Exception {
        Constructor<?> constructor = c.getDeclaredConstructors()[0];
        constructor.setAccessible(true);
        Object[] args = new Object[constructor.getParameterCount()];
        args[0] = owner;
        return (TimerTask) constructor.newInstance(args);
    }
}
