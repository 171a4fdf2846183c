// Stand-in for Forge's NetworkRegistry: creates the named channels and checks their versions at login.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static final List<SimpleChannel> CHANNELS = new ArrayList<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        SimpleChannel channel = new SimpleChannel(networkProtocolVersion, clientAcceptedVersions, serverAcceptedVersions);
        CHANNELS.add(channel);
        return channel;
    }

    /**
     * Host: the protocol check at login. Both sides run this same mod, so each reports the channel's own
     * version; true when every channel's server accepts it and its client accepts it.
     */
    public static boolean checkLogin() {
        return CHANNELS.stream().allMatch(c -> c.acceptsVersions(c.version(), c.version()));
    }
}
