// Stand-in for Forge's PermissionGatherEvent.Nodes: mods add the nodes they will query.
package net.minecraftforge.server.permission.events;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.server.permission.nodes.PermissionNode;

public class PermissionGatherEvent extends Event {
    public static class Nodes extends PermissionGatherEvent {
        private final List<PermissionNode<?>> nodes = new ArrayList<>();

        /**
         * Forge rejects a duplicate node name; this list keeps duplicates.
         */
        public void addNodes(PermissionNode<?>... add) {
            nodes.addAll(List.of(add));
        }

        public Collection<PermissionNode<?>> getNodes() {
            return nodes;
        }
    }
}
