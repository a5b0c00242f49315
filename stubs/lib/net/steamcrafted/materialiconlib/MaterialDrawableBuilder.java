// Stand-in for MaterialIconLib's MaterialDrawableBuilder (not served here): only the icon names the app
// uses. "on" marks the icons that show a control's active state; they are drawn filled.
package net.steamcrafted.materialiconlib;

public final class MaterialDrawableBuilder {
    private MaterialDrawableBuilder() {
    }

    public enum IconValue {
        PLAY_CIRCLE(false), STOP_CIRCLE(true), HEART_OUTLINE(false), HEART(true),
        DOWNLOAD(false), CLOUD_DOWNLOAD(true), CHECK(true), MICROPHONE(false);

        final boolean on;

        IconValue(boolean on) {
            this.on = on;
        }
    }
}
