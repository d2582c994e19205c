// Stand-in for NeoForge's RegisterKeyMappingsEvent: a mod-bus event that adds key mappings and
// their categories to the client.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final Minecraft minecraft;

    public RegisterKeyMappingsEvent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void registerCategory(KeyMapping.Category category) {
        minecraft.keyCategories.add(category);
    }

    public void register(KeyMapping key) {
        minecraft.keyMappings.add(key);
    }
}
