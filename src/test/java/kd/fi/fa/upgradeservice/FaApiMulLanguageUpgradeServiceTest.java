/*
 * Tests the upgrade step that adds zh_CN names for API services through its before-SQL hook, on a
 * freshly reset database each time. The step must add one row per service, skip ids already
 * present in any locale, and add nothing when run again. A failure must come back as a result
 * carrying a prefixed stack trace, not as an exception.
 */
package kd.fi.fa.upgradeservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.service.upgrade.UpgradeResult;

class FaApiMulLanguageUpgradeServiceTest {

    private static final String ZH_CN_ROWS = "select fid from t_open_apiservice_l where flocaleid = 'zh_CN'";

    @BeforeEach
    void setUp() throws Exception {
        TestDatabase.reset();
    }

    private static UpgradeResult upgrade() {
        // Each call builds a new service, so repeated runs share only database state.
        return new FaApiMulLanguageUpgradeService().beforeExecuteSqlWithResult("1.0", "1", "fa", null);
    }

    @Test
    void insertsTheZhCnNameOfEachApiService() throws Exception {
        assertTrue(upgrade().isSuccess());

        assertEquals(19, TestDatabase.column(ZH_CN_ROWS).size());
        assertEquals(List.of("资产变更单撤销"), TestDatabase.column("select fname from t_open_apiservice_l where fid = 1503511820290683904"));
        assertEquals(List.of("盘点记录保存"), TestDatabase.column("select fname from t_open_apiservice_l where fid = 1503633144258425856"));
    }

    @Test
    void skipsIdsAlreadyPresentInAnyLocaleAndInsertsNothingOnRerun() throws Exception {
        // An en_US row alone is enough for that id to be skipped, so only 18 of the 19 zh_CN names
        // get inserted.
        TestDatabase.execute("insert into t_open_apiservice_l values ('en1', 1503512235073546240, 'en_US', 'Submit')");

        assertTrue(upgrade().isSuccess());
        // The second run must insert nothing more, so the count below stays at 18.
        assertTrue(upgrade().isSuccess());

        List<String> fids = TestDatabase.column(ZH_CN_ROWS);
        assertEquals(18, fids.size());
        // column returns text, so the id is compared as a string.
        assertFalse(fids.contains("1503512235073546240"));
    }

    @Test
    void reportsAFailureWithItsStackTrace() throws Exception {
        // Dropping the target table makes the step's SQL fail.
        TestDatabase.execute("drop table t_open_apiservice_l");

        UpgradeResult result = upgrade();

        assertFalse(result.isSuccess());
        assertTrue(result.getErrorInfo().startsWith("UPGRADE_API_ERROR"));
        // The stack trace includes the database error, which names the missing table.
        assertTrue(result.getErrorInfo().contains("t_open_apiservice_l"));
    }
}
