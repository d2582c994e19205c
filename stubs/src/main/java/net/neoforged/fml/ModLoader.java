// Stand-in for the loader's mod construction: makes the container of an @Mod class, then
// constructs the class, handing its constructor the mod bus or the container where it asks.
package net.neoforged.fml;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

public final class ModLoader {
    private ModLoader() {
    }

    public static ModContainer load(Class<?> modClass) {
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null) {
            throw new IllegalArgumentException(modClass + " is not annotated with @Mod");
        }
        ModContainer container = new ModContainer(mod.value());
        ModList.get().add(container);
        Constructor<?> constructor = modClass.getConstructors()[0];
        Object[] arguments = Arrays.stream(constructor.getParameterTypes())
            .map(type -> type == IEventBus.class ? container.getEventBus() : container)
            .toArray();
        try {
            constructor.newInstance(arguments);
        } catch (InvocationTargetException exception) {
            throw new IllegalStateException("Mod " + mod.value() + " failed to construct", exception.getCause());
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Mod " + mod.value() + " could not be constructed", exception);
        }
        return container;
    }
}
