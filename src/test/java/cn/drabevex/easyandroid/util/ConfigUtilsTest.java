/*
 * Checks the lookup order of ConfigUtils.getConfig. A non-empty stored preference wins over the
 * string resource of the same name. An empty stored value falls back to the resource. A key with
 * neither gives null.
 */
package cn.drabevex.easyandroid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigUtilsTest {

    @Test
    public void storedPreferenceWinsOverTheStringResourceOfTheSameName() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("ShaoXiang", ConfigUtils.getConfig(context, "app_name"));

        PreferencesUtils.set(context, "app_name", "Stored");
        assertEquals("Stored", ConfigUtils.getConfig(context, "app_name"));

        // Storing an empty string does not hide the resource; the lookup treats it like no stored
        // value.
        PreferencesUtils.set(context, "app_name", "");
        assertEquals("ShaoXiang", ConfigUtils.getConfig(context, "app_name"));
        assertNull(ConfigUtils.getConfig(context, "no_such_config_key"));
    }
}
