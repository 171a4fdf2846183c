// Stand-in for Minecraft's InteractionResultHolder: a result and the stack after use.
package net.minecraft.world;

public record InteractionResultHolder<T>(InteractionResult result, T object) {
    /** sidedSuccess(object, isClientSide) */
    public static <T> InteractionResultHolder<T> m_19092_(T object, boolean clientSide) {
        return new InteractionResultHolder<>(clientSide ? InteractionResult.SUCCESS : InteractionResult.CONSUME, object);
    }

    /** fail(object) */
    public static <T> InteractionResultHolder<T> m_19100_(T object) {
        return new InteractionResultHolder<>(InteractionResult.FAIL, object);
    }

    public static <T> InteractionResultHolder<T> pass(T object) {
        return new InteractionResultHolder<>(InteractionResult.PASS, object);
    }
}
