// Stand-in for Forge's PermissionAPI with its default handler: each node answers from its default resolver.
package net.minecraftforge.server.permission;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.permission.nodes.PermissionNode;

public final class PermissionAPI {
    private static final Set<String> REGISTERED = new HashSet<>();

    private PermissionAPI() {
    }

    /** The nodes gathered at server start; only these can be queried. */
    public static void initializePermissionAPI(Collection<PermissionNode<?>> nodes) {
        REGISTERED.clear();
        nodes.forEach(n -> REGISTERED.add(n.getNodeName()));
    }

    public static <T> T getPermission(ServerPlayer player, PermissionNode<T> node) {
        if (!REGISTERED.contains(node.getNodeName())) {
            throw new IllegalStateException("Attempted to query unregistered permission node " + node.getNodeName());
        }
        return node.getDefaultResolver().resolve(player, player.m_20148_());
    }
}
