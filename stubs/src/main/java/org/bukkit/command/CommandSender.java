// Stand-in for the Bukkit API: whoever sends a command and gets messages.
package org.bukkit.command;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    default Spigot spigot() {
        return new Spigot(this);
    }

    class Spigot {
        private final CommandSender sender;

        Spigot(CommandSender sender) {
            this.sender = sender;
        }

        // A clickable message is shown with its link
        public void sendMessage(BaseComponent component) {
            ClickEvent click = component.getClickEvent();
            // The link is printed as text, where Spigot sends it as clickable chat.
            sender.sendMessage(component.toLegacyText() + (click == null ? "" : " <" + click.getValue() + ">"));
        }
    }
}
