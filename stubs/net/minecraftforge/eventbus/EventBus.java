// Stand-in for Forge 47's event bus: static listeners, picked by their parameter's type.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus {
    private final List<Method> listeners = new ArrayList<>();

    /** Registers the class's static @SubscribeEvent methods, whatever their visibility. */
    public void register(Class<?> type) {
        for (Method m : type.getDeclaredMethods()) {
            if (m.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(m.getModifiers())) {
                m.setAccessible(true);
                listeners.add(m);
            }
        }
    }

    /** Hands the event to each listener it fits until one cancels it; true when cancelled. */
    public boolean post(Event event) {
        // Listeners run in registration order; Forge orders them by priority first.
        for (Method m : listeners) {
            if (event.isCanceled()) break;
            if (!m.getParameterTypes()[0].isInstance(event)) continue;
            try {
                m.invoke(null, event);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event.isCanceled();
    }
}
