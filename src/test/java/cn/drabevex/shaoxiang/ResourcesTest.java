/*
 * Inflates fragment_shaoxiang through its generated view binding and checks where each binding
 * field points. The container field is the root itself, smokeImage3 carries yanwu_3, and
 * settingButton carries btn_setting. The layout's resource name must also belong to the
 * cn.drabevex.shaoxiang package.
 */
package cn.drabevex.shaoxiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.drabevex.shaoxiang.databinding.FragmentShaoxiangBinding;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void givenIdsReachTheirResources() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        FragmentShaoxiangBinding binding = FragmentShaoxiangBinding.inflate(inflater);
        assertSame(binding.getRoot(), binding.container);
        assertEquals(R.id.yanwu_3, binding.smokeImage3.getId());
        assertEquals(R.id.btn_setting, binding.settingButton.getId());
        assertEquals("cn.drabevex.shaoxiang:layout/fragment_shaoxiang",
                inflater.getContext().getResources().getResourceName(R.layout.fragment_shaoxiang));
    }
}
