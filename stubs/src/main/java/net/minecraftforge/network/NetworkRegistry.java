// Stand-in for Forge's NetworkRegistry: creates the named channels and checks their versions at login.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new LinkedHashMap<>();

    private NetworkRegistry() {
    }

    /** A new channel; a name already taken is refused. */
    public static synchronized SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        if (CHANNELS.containsKey(name)) {
            throw new IllegalArgumentException("Network channel " + name + " already registered.");
        }
        SimpleChannel channel = new SimpleChannel(name, networkProtocolVersion, clientAcceptedVersions, serverAcceptedVersions);
        CHANNELS.put(name, channel);
        return channel;
    }

    /**
     * Host: the protocol check at login. Both sides run this same mod, so each reports the channel's own
     * version; true when every channel's server accepts it and its client accepts it.
     */
    public static synchronized boolean checkLogin() {
        return refusedChannels().isEmpty();
    }

    /** Host: the channels whose version check fails (empty when a login is accepted). */
    public static synchronized List<ResourceLocation> refusedChannels() {
        List<ResourceLocation> refused = new ArrayList<>();
        for (SimpleChannel channel : CHANNELS.values()) {
            if (!channel.acceptsVersions(channel.version(), channel.version())) refused.add(channel.getName());
        }
        return refused;
    }

    /** Host: forgets every channel, so the mod can be loaded again in the same process. */
    public static synchronized void clear() {
        CHANNELS.clear();
    }
}
