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
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAccepted;
    private final Predicate<String> serverAccepted;
    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    /** Made by NetworkRegistry.newSimpleChannel. */
    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepted,
            Predicate<String> serverAccepted) {
        this.name = name;
        this.version = version;
        this.clientAccepted = clientAccepted;
        this.serverAccepted = serverAccepted;
    }

    public ResourceLocation getName() {
        return name;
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

    /** From the server to the target's players: each connected one's client handles its own decoded copy. */
    public void send(PacketDistributor.PacketTarget target, Object msg) {
        byte[] data = encode(msg, target.getDirection());
        for (ServerPlayer player : target.players()) {
            if (player == null || player.client == null || player.f_8906_ == null || !player.f_8906_.m_6198_()) continue;
            Minecraft client = player.client;
            client.runAsCurrent(() -> receive(data, NetworkDirection.PLAY_TO_CLIENT, null));
        }
    }

    /** From the current client to the server, where the message arrives with that client's player as sender. */
    public void sendToServer(Object msg) {
        Minecraft client = Minecraft.m_91087_();
        if (client == null) {
            throw new IllegalStateException("sendToServer called with no client handling");
        }
        byte[] data = encode(msg, NetworkDirection.PLAY_TO_SERVER);
        receive(data, NetworkDirection.PLAY_TO_SERVER, client.player);
    }

    private byte[] encode(Object msg, NetworkDirection direction) {
        Message<?> message = byClass.get(msg.getClass());
        if (message == null) {
            throw new IllegalArgumentException("Invalid message " + msg.getClass().getName() + " on channel " + name);
        }
        if (message.direction != direction) {
            throw new IllegalStateException("Message " + msg.getClass().getName() + " is " + message.direction
                    + " and cannot be sent " + direction);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(message.id);
        message.encodeUnchecked(msg, buf);
        return buf.toByteArray();
    }

    private void receive(byte[] data, NetworkDirection direction, ServerPlayer sender) {
        FriendlyByteBuf buf = new FriendlyByteBuf(data);
        int id = buf.readByte() & 0xFF;
        Message<?> message = byId.get(id);
        if (message == null) {
            throw new IllegalStateException("Unknown message id " + id + " on channel " + name);
        }
        if (message.direction != direction) {
            throw new IllegalStateException("Message id " + id + " on channel " + name + " is " + message.direction
                    + " but arrived " + direction);
        }
        message.handle(buf, new NetworkEvent.Context(sender));
    }

    private static final class Message<M> {
        final Class<M> type;
        final int id;
        final NetworkDirection direction;
        final BiConsumer<M, FriendlyByteBuf> encoder;
        final Function<FriendlyByteBuf, M> decoder;
        final BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        Message(MessageBuilder<M> b) {
            this.type = b.type;
            this.id = b.id;
            this.direction = b.direction;
            this.encoder = b.encoder;
            this.decoder = b.decoder;
            this.consumer = b.consumer;
        }

        void encodeUnchecked(Object msg, FriendlyByteBuf buf) {
            if (encoder != null) encoder.accept(type.cast(msg), buf);
        }

        void handle(FriendlyByteBuf buf, NetworkEvent.Context context) {
            if (decoder == null) throw new IllegalStateException("Message " + type.getName() + " has no decoder");
            M msg = decoder.apply(buf);
            if (consumer != null) consumer.accept(msg, () -> context);
        }
    }

    /** Describes one message; add() registers it under its id. */
    public static final class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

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
            if (id < 0 || id > 255) {
                throw new IllegalArgumentException("Message id " + id + " out of range 0-255 on channel " + channel.name);
            }
            if (channel.byId.containsKey(id)) {
                throw new IllegalArgumentException("Message id " + id + " already used on channel " + channel.name);
            }
            if (channel.byClass.containsKey(type)) {
                throw new IllegalArgumentException("Message " + type.getName() + " already registered on channel " + channel.name);
            }
            Message<M> message = new Message<>(this);
            channel.byId.put(id, message);
            channel.byClass.put(type, message);
        }
    }
}
