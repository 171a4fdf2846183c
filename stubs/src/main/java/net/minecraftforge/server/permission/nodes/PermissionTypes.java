// Stand-in for Forge's PermissionTypes.
package net.minecraftforge.server.permission.nodes;

/**
 * Only BOOLEAN, unlike Forge.
 */
public final class PermissionTypes {
    public static final PermissionType<Boolean> BOOLEAN = new PermissionType<>(Boolean.class, "boolean");

    private PermissionTypes() {
    }
}
