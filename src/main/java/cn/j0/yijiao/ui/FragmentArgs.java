package cn.j0.yijiao.ui;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment arguments that travel as one Serializable intent extra and become the fragment's
 * Bundle in the host. Values must be Serializable.
 */
public class FragmentArgs implements Serializable {

    private static final long serialVersionUID = 1L;

    private final HashMap<String, Object> values = new HashMap<String, Object>();

    public void add(String key, Object value) {
        values.put(key, value);
    }

    /**
     * Integers, doubles and strings keep their types, so getInt, getDouble and getString read
     * them back. Anything else is put as Serializable.
     */
    public static Bundle transToBundle(FragmentArgs args) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : args.values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer) {
                bundle.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Double) {
                bundle.putDouble(entry.getKey(), (Double) value);
            } else if (value instanceof String) {
                bundle.putString(entry.getKey(), (String) value);
            } else {
                bundle.putSerializable(entry.getKey(), (Serializable) value);
            }
        }
        return bundle;
    }
}
