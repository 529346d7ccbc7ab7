/*
 * Lazily created singleton that maps plugin keys to class names through the package-visible
 * classNames map. It creates one instance per class name by reflection, using the no-argument
 * constructor. Instances are cached by class name, so two keys that name the same class share one
 * object. Unknown keys and classes that cannot be found give null; other reflection failures are
 * wrapped in NSdkException.
 */
package com.tordetix.nsdk;

import com.tordetix.nsdk.exception.NSdkException;
import com.tordetix.nsdk.tool.NSdkLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 支持的类
 */
final class PluginRegistry {
    private static PluginRegistry instance;
    private NSdkLogger logger = null;

    /**
     * Keyed by class name, not by plugin key.
     */
    private Map<String, Object> instances = null;
    Map<String, String> classNames;

    private PluginRegistry() {
        this.logger = NSdkLogger.getInstance();
        this.instances = new HashMap<>();
        classNames = new HashMap<>();
    }

    public static PluginRegistry getInstance() {
        if (instance == null) {
            instance = new PluginRegistry();
        }

        return instance;
    }

    /**
     * 获取Plugin的className
     */
    private String getClassName(String key) {
        // Returns null both for unknown keys and for keys mapped to null.
        if (isSupported(key)) {
            return classNames.get(key);
        }
        return null;
    }

    public boolean isSupported(String type) {
        if (classNames == null)
            return false;

        return classNames.containsKey(type);
    }

    /**
     * 获取插件
     */
    public Object createPlugin(String name) throws NSdkException {
        if (!isSupported(name)) {
            this.logger.infoAndRecord("Not support plugin type:" + name);
            return null;
        }

        Object instance = null;
        String className = "";
        Class cls = null;
        try {
            className = getClassName(name);
            if (className == null)
                return null;
            // A cached null entry is treated as absent, so creation is tried again.
            if ((instances.containsKey(className)) && (instances.get(className) != null))
                return instances.get(className);
            cls = Class.forName(className);
            instance = cls.getDeclaredConstructor().newInstance();
            instances.put(className, instance);
        } catch (ClassNotFoundException e) {
            this.logger.error("The class \"" + className + "\" not found:", e);
            return null;
        } catch (Exception e) {
            throw new NSdkException(cls.getName() + " no such constructor():",
                    e);
        }
        return instance;
    }
}
