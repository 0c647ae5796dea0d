/*
 * Checks that a client's UID is kept beyond one process and that each account has its own. Between
 * reads, dropInstance clears AndroidUID's static instance so the next createClient starts from
 * scratch, as a new process would; an equal value must then come from what was kept.
 */
package com.rensatec.ethermobilesdk.deviceuid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.rensatec.uid.AndroidUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UIDApiTest {

    @Test
    public void sharedUidOutlivesTheProcessAndEachAccountHasItsOwn() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String uid = new UIDApi(new UIDApiConfig(true, null)).createClient(ctx).getUID(true);
        assertEquals(32, uid.length());

        // A new process reads the same kept UID.
        dropInstance();
        assertEquals(uid, new UIDApi(new UIDApiConfig(true, null)).createClient(ctx).getUID(true));

        dropInstance();
        String accountUid = new UIDApi(new UIDApiConfig(true, "cliente1")).createClient(ctx).getUID(true);
        // The account "cliente1" gets a UID different from the one with no account, and the next
        // reset shows that it is kept too.
        assertNotEquals(uid, accountUid);
        dropInstance();
        assertEquals(accountUid, new UIDApi(new UIDApiConfig(true, "cliente1")).createClient(ctx).getUID(true));
    }

    @Test
    public void switchingAccountInTheSameProcessReadsThatAccountsUid() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        dropInstance();
        try {
            String uid = new UIDApi(new UIDApiConfig(true, null)).createClient(ctx).getUID(true);
            // There is no reset between these two reads, so changing the account inside one
            // process must still give that account's UID.
            String accountUid = new UIDApi(new UIDApiConfig(true, "cliente2")).createClient(ctx).getUID(true);
            assertNotEquals(uid, accountUid);
            dropInstance();
            assertEquals(accountUid, new UIDApi(new UIDApiConfig(true, "cliente2")).createClient(ctx).getUID(true));
        } finally {
            // Leaves the field cleared so that later tests in this process start without this
            // test's client.
            dropInstance();
        }
    }

    private static void dropInstance() throws Exception {
        Field instance = AndroidUID.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so the target is null. Setting it to null drops the held instance.
        instance.set(null, null);
    }
}
