// Stand-in for Forge's PermissionNode: "modid.name", a type and the default resolver.
package net.minecraftforge.server.permission.nodes;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PermissionNode<T> {
    private final String nodeName;
    private final PermissionType<T> type;
    private final PermissionResolver<T> defaultResolver;

    /**
     * Forge's nodes also take dynamic context keys and carry display information; these do not.
     */
    public PermissionNode(String modid, String name, PermissionType<T> type, PermissionResolver<T> defaultResolver) {
        this.nodeName = modid + "." + name;
        this.type = type;
        this.defaultResolver = defaultResolver;
    }

    public String getNodeName() {
        return nodeName;
    }

    public PermissionType<T> getType() {
        return type;
    }

    public PermissionResolver<T> getDefaultResolver() {
        return defaultResolver;
    }

    @FunctionalInterface
    public interface PermissionResolver<T> {
        T resolve(ServerPlayer player, UUID playerUUID, PermissionDynamicContext<?>... context);
    }
}
