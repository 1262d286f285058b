// Stand-in for Minecraft's chat Component: text with appended parts.
package net.minecraft.network.chat;

public class Component {
    private final StringBuilder text;

    private Component(String text) {
        this.text = new StringBuilder(text);
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public Component append(Component sibling) {
        text.append(sibling.text);
        return this;
    }

    public String getString() {
        return text.toString();
    }

    /** The text as a console shows it, without the § formatting codes. */
    public String plain() {
        return getString().replaceAll("§.", "");
    }
}
