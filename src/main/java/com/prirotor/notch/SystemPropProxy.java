/*
 * Reads Android system properties as int or string for the notch adapters, falling back to the
 * caller's default on failure. The reflection route needs UnityPlayer.currentActivity for its
 * class loader, while the getprop route starts a separate process on each call.
 */
package com.prirotor.notch;

import android.text.TextUtils;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

/**
 * getInt and getString read properties through the SystemProperties class by reflection.
 * getIntByGetprop and getStringByGetprop run the getprop command instead.
 */
public class SystemPropProxy
{
    /**
     * def doubles as the result: it is overwritten only after the reflective call succeeds, so any
     * exception returns the caller's value unchanged.
     */
    public static int getInt(String key,int def)
    {
        try
        {
            ClassLoader cl = UnityPlayer.currentActivity.getClassLoader();
            Class systemProperties = cl.loadClass("android.os.SystemProperties");
            Method get = systemProperties.getMethod("getInt", String.class, int.class);

            Object retObj = get.invoke(systemProperties, key, def);
            // The boxed Integer goes through its string form and back, e.g. 1 becomes "1" and then
            // 1.
            def = Integer.parseInt(retObj.toString());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Log.i(NotchAdapterFactory.NOTCH_TAG, "Get SystemProperty Int exception:"+ex.getMessage());
        }
        return def;
    }

    public static String getString(String key,String def)
    {
        try
        {
            ClassLoader cl = UnityPlayer.currentActivity.getClassLoader();
            Class systemProperties = cl.loadClass("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);

            // SystemProperties.get itself returns def when the key is unset, so a missing property
            // and a failed call both yield the default.
            Object retObj = get.invoke(systemProperties, key, def);
            def = retObj.toString();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Log.i(NotchAdapterFactory.NOTCH_TAG, "Get SystemProperty String exception:"+ex.getMessage());
        }
        return def;
    }

    public static int getIntByGetprop(String key,int def)
    {
        String ret = getProp(key);
        // Covers both a null from getProp (no output or an IOException) and an empty first line.
        if(TextUtils.isEmpty(ret))
            return def;
        try
        {
            // Non-numeric output such as "abc" throws here and the catch returns def.
            return Integer.parseInt(ret);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return def;
        }
    }

    public static String getStringByGetprop(String key,String def)
    {
        String ret = getProp(key);
        if(TextUtils.isEmpty(ret))
            return def;
        else
            return ret;
    }

    private static String getProp(String key)
    {
        BufferedReader input = null;
        java.lang.Process p = null;
        try
        {
            // Runtime.exec(String) splits the command on whitespace, so key reaches getprop as a
            // single argument only if it has no spaces.
            p = Runtime.getRuntime().exec("getprop " + key);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first output line is kept; readLine gives null when the command prints
            // nothing.
            String ret = input.readLine();
            Log.i(NotchAdapterFactory.NOTCH_TAG,"GetProp of:"+key+" return:"+ret);
            return ret;
        }
        catch (IOException e)
        {
            Log.e(NotchAdapterFactory.NOTCH_TAG, "Unable to read prop " + key+","+e.getMessage());
            return null;
        }
        finally
        {
            // Closing in finally covers both the return path and the error path; destroy also
            // closes the command's other streams and lets it be reaped.
            if (input != null)
            {
                try
                {
                    input.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (p != null)
                p.destroy();
        }
    }
}
