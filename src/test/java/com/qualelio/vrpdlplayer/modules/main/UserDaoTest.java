package com.qualelio.vrpdlplayer.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The logged-in user survives a restart in one row, and logout clears it. */
@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

    @Test
    public void keepsOneUserAndForgetsItOnDelete() {
        UserDao dao = UserDao.getInstance(RuntimeEnvironment.getApplication());
        UserSession first = new UserSession();
        first.setUid("7");
        first.setName("first");
        dao.addUser(first);
        UserSession second = new UserSession();
        second.setUid("8");
        second.setName("second");
        second.setCoins(12);
        // A second addUser replaces the first, so the one row read back is user 8 with its coins.
        dao.addUser(second);

        UserSession read = dao.getUser();
        assertEquals("8", read.getUid());
        assertEquals("second", read.getName());
        assertEquals(12, read.getCoins());

        // Column names and values are parallel arrays. The "nickname" column is what getName
        // reads.
        dao.update(new String[]{"nickname"}, new String[]{"renamed"});
        assertEquals("renamed", dao.getUser().getName());

        dao.DeleteUser();
        // After delete, getUser returns null, not an empty session.
        assertNull(dao.getUser());
    }
}
