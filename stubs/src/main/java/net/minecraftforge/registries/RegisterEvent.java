// Stand-in for Forge's RegisterEvent, fired once on the mod bus to fill the deferred registers.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
}
