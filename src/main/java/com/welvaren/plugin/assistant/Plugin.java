package com.welvaren.plugin.assistant;

import com.welvaren.utils.Ut;

/**
 * The assistant plugin as the other welvaren plugins see it: its floating icon, and the changes it
 * tells them of (a target such as "base" or "all", an action, and the action's data). No other
 * plugin shows the icon or listens for the changes, so they are only logged.
 */
public class Plugin {

    private static final Plugin INSTANCE = new Plugin();

    public static Plugin getInstance() {
        return INSTANCE;
    }

    public void updateAssistantIcon(boolean show) {
        Ut.logBaseI("Plugin", "assistant icon: " + show);
    }

    public void notifyChanged(String target, String action, Object data) {
        Ut.logBaseI("Plugin", "changed: " + target + " " + action);
    }
}
