/*
 * Tests that both bill-type upgrade steps copy each bill's real card master id, and that a failure
 * comes back in the result instead of being thrown. Cards 10 and 20, with master ids 100 and 200,
 * are set up first.
 */
package kd.fi.fa.upgradeservice.masteridupgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.service.upgrade.UpgradeResult;
import kd.fi.fa.upgradeservice.TestDatabase;

class FaBillUpdateCardMasterIdServiceTest {

    @BeforeEach
    void setUp() throws Exception {
        TestDatabase.reset();
        TestDatabase.execute("insert into t_fa_card_real values (10, 100), (20, 200)");
    }

    @Test
    void eachBillTypeTakesItsRealCardsMasterId() throws Exception {
        // The change bills point at cards 10 and 20 and the clear bill at card 20, so the expected
        // ids are 100, 200 and 200.
        TestDatabase.execute("insert into t_fa_change_bill (fid, frealcardid) values (1, 10), (2, 20)",
                "insert into t_fa_clear_bill (fid, frealcardid) values (1, 20)");

        assertTrue(new FaChangeBillUpdateCardMasterIdService().afterExecuteSqlWithResult("1.0", "1", "fa", null).isSuccess());
        assertTrue(new FaClearBillUpdateCardMasterIdService().afterExecuteSqlWithResult("1.0", "1", "fa", null).isSuccess());

        assertEquals(Arrays.asList("100", "200"), TestDatabase.column("select frealcardmasterid from t_fa_change_bill order by fid"));
        assertEquals(Arrays.asList("200"), TestDatabase.column("select frealcardmasterid from t_fa_clear_bill"));
    }

    @Test
    void aFailingCountReportsTheError() throws Exception {
        // Without its table, the clear bill step's query fails.
        TestDatabase.execute("drop table t_fa_clear_bill");

        // The call itself must not throw; the error is returned in the result.
        UpgradeResult result = new FaClearBillUpdateCardMasterIdService().afterExecuteSqlWithResult("1.0", "1", "fa", null);

        assertFalse(result.isSuccess());
        assertTrue(result.getErrorInfo().startsWith("UPGRADE_ERROR:"));
    }
}
