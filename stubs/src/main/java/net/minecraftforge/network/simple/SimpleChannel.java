// Stand-in for Forge's SimpleChannel: indexed messages encoded to bytes, decoded and handled on the other side.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final Supplier<String> version;
    private final Predicate<String> clientAccepted;
    private final Predicate<String> serverAccepted;
    private final Map<Class<?>, MessageBuilder<?>> byClass = new HashMap<>();
    private final Map<Integer, MessageBuilder<?>> byId = new HashMap<>();

    public SimpleChannel(Supplier<String> version, Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        this.version = version;
        this.clientAccepted = clientAccepted;
        this.serverAccepted = serverAccepted;
    }

    /** The protocol version this side reports. */
    public String version() {
        return version.get();
    }

    /** Whether the server accepts the client's version and the client accepts the server's. */
    public boolean acceptsVersions(String clientVersion, String serverVersion) {
        return serverAccepted.test(clientVersion) && clientAccepted.test(serverVersion);
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    /** From the server to the target player, whose client handles its own decoded copy. */
    public void send(PacketDistributor.PacketTarget target, Object msg) {
        byte[] data = encode(msg, NetworkDirection.PLAY_TO_CLIENT);
        ServerPlayer player = target.player();
        if (player.client != null && player.f_8906_.m_6198_()) player.client.runAsCurrent(() -> receive(data, null));
    }

    /** From the current client to the server, where the message arrives with that client's player as sender. */
    public void sendToServer(Object msg) {
        receive(encode(msg, NetworkDirection.PLAY_TO_SERVER), Minecraft.m_91087_().player);
    }

    private byte[] encode(Object msg, NetworkDirection direction) {
        MessageBuilder<?> message = byClass.get(msg.getClass());
        if (message.direction != direction) {
            throw new IllegalStateException(msg.getClass().getName() + " is " + message.direction + ", not " + direction);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(message.id);
        message.encode(msg, buf);
        return buf.toByteArray();
    }

    private void receive(byte[] data, ServerPlayer sender) {
        FriendlyByteBuf buf = new FriendlyByteBuf(data);
        byId.get((int) buf.readByte()).handle(buf, new NetworkEvent.Context(sender));
    }

    /** Describes one message; add() registers it under its id. */
    public static final class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;
        private final Class<M> type;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The consumer, run on the receiving side's main thread (the only thread here). */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            channel.byId.put(id, this);
            channel.byClass.put(type, this);
        }

        private void encode(Object msg, FriendlyByteBuf buf) {
            encoder.accept(type.cast(msg), buf);
        }

        private void handle(FriendlyByteBuf buf, NetworkEvent.Context context) {
            M msg = decoder.apply(buf);
            consumer.accept(msg, () -> context);
        }
    }
}
