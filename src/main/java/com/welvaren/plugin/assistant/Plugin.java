package com.welvaren.plugin.assistant;

import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.List;

/**
 * The assistant plugin as the other welvaren parts see it: its floating icon, and the changes it
 * tells them of (a target such as "base" or "all", an action, and the action's data).
 */
public class Plugin {

    public interface Listener {
        void onChanged(String target, String action, Object data);
    }

    private static final Plugin INSTANCE = new Plugin();

    private final List<Listener> mListeners = new ArrayList<>();
    private boolean mIconShown = true;

    public static Plugin getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void updateAssistantIcon(boolean show) {
        mIconShown = show;
    }

    public void notifyChanged(String target, String action, Object data) {
        Ut.logBaseI("Plugin", "changed: " + target + " " + action);
        for (Listener listener : new ArrayList<>(mListeners)) {
            listener.onChanged(target, action, data);
        }
    }
}
