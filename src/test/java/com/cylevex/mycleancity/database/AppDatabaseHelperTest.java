/*
 * Checks that the local login table keeps at most one login. A second insertLogin replaces the
 * first, and after clearLogin, loadLogin still returns a User whose id and user id are null.
 */
package com.cylevex.mycleancity.database;

import com.cylevex.mycleancity.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseHelperTest {

    private static User login(int serverId) {
        User user = new User();
        user.setServerId(serverId);
        return user;
    }

    @Test
    public void keepsOneLoginAndClearsIt() {
        AppDatabaseHelper session = new AppDatabaseHelper(RuntimeEnvironment.getApplication());
        session.insertLogin(login(7));
        session.insertLogin(login(9));

        User stored = session.loadLogin();
        assertNotNull(stored.getId());
        // The server id set through setServerId is read back as the user id.
        assertEquals(Integer.valueOf(9), stored.getUserId());

        session.clearLogin();
        assertNull(session.loadLogin().getId());
        assertNull(session.loadLogin().getUserId());
    }
}
