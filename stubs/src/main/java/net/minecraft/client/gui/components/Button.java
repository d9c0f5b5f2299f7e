// Stand-in for Minecraft's Button and its builder.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
	private final OnPress onPress;

	private Button(Component message, OnPress onPress) {
		super(message);
		this.onPress = onPress;
	}

	@Override public void onClick() { onPress.onPress(this); }

	/**
	 * A button built without bounds() stays 0 by 0 here; Minecraft's builder defaults to 150 by
	 * 20.
	 */
	public static Builder builder(Component message, OnPress onPress) { return new Builder(new Button(message, onPress)); }

	public interface OnPress {
		void onPress(Button button);
	}

	public record Builder(Button button) {
		public Builder bounds(int x, int y, int width, int height) {
			button.setBounds(x, y, width, height);
			return this;
		}

		public Button build() { return button; }
	}
}
