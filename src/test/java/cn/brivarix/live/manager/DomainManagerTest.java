package cn.brivarix.live.manager;

import cn.brivarix.live.util.SPConfigUtil;
import cn.brivarix.live.util.network.LiveTestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import static org.junit.Assert.*;

// A plain Application: VRApplication's start-up (live SDKs, Rx) is not what these tests are about.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DomainManagerTest {
    @Before public void setUp() throws Exception {
        LiveTestEnv.install();
        // The singleton is cleared so each test builds a manager from its own saved config, never
        // one left over from an earlier test.
        Field f = DomainManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test public void savedBackupDomainReplacesHostInUrl() {
        // Maps the old host to a new one. The second pair maps a host to itself.
        SPConfigUtil.save("SP_BACKUP_DOMIN_CONFIG", "{\"api.old.example\":\"api.new.example\",\"same.example\":\"same.example\"}");
        DomainManager manager = DomainManager.getInstance();
        assertEquals("http://api.new.example/cgi-bin/join_room", manager.replaceUrl("http://api.old.example/cgi-bin/join_room"));
        // A host missing from the config passes through unchanged.
        assertEquals("http://other.example/x", manager.replaceUrl("http://other.example/x"));
    }

    @Test public void withoutBackupConfigUrlIsUnchanged() {
        // No backup config is saved in this test before the manager is built.
        assertEquals("http://api.old.example/x", DomainManager.getInstance().replaceUrl("http://api.old.example/x"));
    }
}
