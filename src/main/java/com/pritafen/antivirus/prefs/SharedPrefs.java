/*
 * Static wrapper around the app's default SharedPreferences. The handle is created by init, either
 * called directly or lazily by put and get, using the given Context or AppCache.getContext(). put
 * picks the typed writer from the value's runtime type and commits at once. get picks the typed
 * reader from the type of the default value and returns the result as whatever type the caller
 * assigns it to.
 */
package com.pritafen.antivirus.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telvolor.masterclean.base.AppCache;

public class SharedPrefs {
    /**
     * Null until init runs; the private getters below assume it is set.
     */
    private static SharedPreferences prefs;

    /**
     * Calling it again replaces the handle.
     */
    public static void init(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    private static long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    private static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    private static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    private static float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    /**
     * Only Float, Long, Integer, String and Boolean values are written; any other value, or null,
     * is silently ignored. commit writes synchronously on the calling thread.
     */
    public static void put(String key, Object object, Context context) {
        if (prefs == null) {
            init(context);
        }
        if (object instanceof Float) {
            prefs.edit().putFloat(key, (Float) object).commit();
        } else if (object instanceof Long) {
            prefs.edit().putLong(key, (Long) object).commit();
        } else if (object instanceof Integer) {
            prefs.edit().putInt(key, (Integer) object).commit();
        } else if (object instanceof String) {
            prefs.edit().putString(key, (String) object).commit();
        } else if (object instanceof Boolean) {
            prefs.edit().putBoolean(key, (Boolean) object).commit();
        }
    }

    /**
     * Same as the overload above, but takes the context from AppCache when prefs is not yet set.
     */
    public static void put(String key, Object object) {
        if (prefs == null) {
            init(AppCache.getContext());
        }
        if (object instanceof Float) {
            prefs.edit().putFloat(key, (Float) object).commit();
        } else if (object instanceof Long) {
            prefs.edit().putLong(key, (Long) object).commit();
        } else if (object instanceof Integer) {
            prefs.edit().putInt(key, (Integer) object).commit();
        } else if (object instanceof String) {
            prefs.edit().putString(key, (String) object).commit();
        } else if (object instanceof Boolean) {
            prefs.edit().putBoolean(key, (Boolean) object).commit();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, Object defValue, Context context) {
        if (prefs == null) {
            init(context);
        }
        try {
            if (defValue instanceof String) {
                return (T) defValue.getClass().cast(getString(key, (String) defValue));
            }
            if (defValue instanceof Long) {
                return (T) defValue.getClass().cast(getLong(key, (Long) defValue));
            }
            if (defValue instanceof Integer) {
                return (T) defValue.getClass().cast(getInt(key, (Integer) defValue));
            }
            if (defValue instanceof Float) {
                return (T) defValue.getClass().cast(getFloat(key, (Float) defValue));
            }
            if (defValue instanceof Boolean) {
                return (T) defValue.getClass().cast(getBoolean(key, (Boolean) defValue));
            }
            return null;
        } catch (ClassCastException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, Object defValue) {
        if (prefs == null) {
            init(AppCache.getContext());
        }
        try {
            if (defValue instanceof String) {
                return (T) defValue.getClass().cast(getString(key, (String) defValue));
            }
            if (defValue instanceof Long) {
                return (T) defValue.getClass().cast(getLong(key, (Long) defValue));
            }
            if (defValue instanceof Integer) {
                return (T) defValue.getClass().cast(getInt(key, (Integer) defValue));
            }
            if (defValue instanceof Float) {
                return (T) defValue.getClass().cast(getFloat(key, (Float) defValue));
            }
            if (defValue instanceof Boolean) {
                return (T) defValue.getClass().cast(getBoolean(key, (Boolean) defValue));
            }
            return null;
        } catch (ClassCastException e) {
            return null;
        }
    }
}
