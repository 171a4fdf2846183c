// Stand-in for Forge's DeferredRegister: entries created when the mod bus fires the registry event.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final ForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(ForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    @SuppressWarnings("unchecked")
    public static <T> DeferredRegister<T> create(ForgeRegistry<? extends T> registry, String modid) {
        return new DeferredRegister<>((ForgeRegistry<T>) registry, modid);
    }

    /**
     * Forge throws here on a repeated name; here it is accepted, and the clash surfaces as
     * ForgeRegistry.put's exception when the event fires.
     */
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        RegistryObject<I> obj = new RegistryObject<>(new ResourceLocation(modid, name));
        entries.put(obj, sup);
        return obj;
    }

    /** Fills this register when the bus fires the registry event. */
    public void register(IEventBus bus) {
        bus.addListener((RegisterEvent e) -> {
            for (Map.Entry<RegistryObject<? extends T>, Supplier<? extends T>> en : entries.entrySet()) {
                T value = en.getValue().get();
                registry.put(en.getKey().getId(), value);
                fill(en.getKey(), value);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <I> void fill(RegistryObject<I> obj, Object value) {
        obj.set((I) value);
    }
}
