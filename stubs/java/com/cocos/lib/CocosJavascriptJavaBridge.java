/*
 * Stand-in for the Cocos 3 engine's JS bridge (com.cocos.lib.CocosJavascriptJavaBridge, part of the Cocos engine,
 * not on Maven), which CocosRunnable finds by reflection. The engine evaluates the JS in the game's script engine;
 * this one prints each script and keeps it for whoever plays the game.
 */
package com.cocos.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CocosJavascriptJavaBridge {
    /** Every script given so far, oldest first. */
    public static final List<String> evaluated = Collections.synchronizedList(new ArrayList<String>());

    public static int evalString(String js) {
        System.out.println("Cocos evalString: " + js);
        evaluated.add(js);
        return 0;
    }
}
