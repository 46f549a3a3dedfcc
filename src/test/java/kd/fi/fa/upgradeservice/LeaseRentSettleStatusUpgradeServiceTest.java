/*
 * Tests the after-SQL step that sets each lease contract's frentsettlestatus. B means no
 * settlement is needed, A means a pay plan needs it, and C means it is needed and already settled.
 * Every test starts from a reset database with payment items 1 (class A) and 2 (class B).
 */
package kd.fi.fa.upgradeservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.service.upgrade.UpgradeResult;

class LeaseRentSettleStatusUpgradeServiceTest {

    private static final String STATUSES = "select frentsettlestatus from t_fa_lease_contract_new order by fid";

    @BeforeEach
    void setUp() throws Exception {
        TestDatabase.reset();
        TestDatabase.execute("insert into t_fa_payment_item values (1, 'A'), (2, 'B')");
    }

    private static UpgradeResult upgrade() {
        return new LeaseRentSettleStatusUpgradeService().afterExecuteSqlWithResult("1.0", "1", "fa", null);
    }

    @Test
    void setsTheStatusOfEveryContractAndItsChildren() throws Exception {
        // Contract 1 has zero lease liability and contract 3 has no pay plan, so both get B.
        // Contract 2 has a plan on item 1, so it gets A. Contract 4 shares master 2 and takes its
        // A. Contract 5 has a plan and a rent settle row, so it gets C.
        TestDatabase.execute(
                "insert into t_fa_lease_contract_new (fid, fmasterid, fisexempt, fleaseliab) values "
                        + "(1, 1, '0', 0.00), (2, 2, '0', 100), (3, 3, '0', 100), (4, 2, '0', 0), (5, 5, '0', 100)",
                "insert into t_fa_lease_pay_plan values (1, 2, 1, '2024-06-01'), (2, 5, 1, '2024-06-01')",
                "insert into t_fa_lease_rent_settle values (1, 5)");

        assertTrue(upgrade().isSuccess());

        assertEquals(Arrays.asList("B", "A", "B", "A", "C"), TestDatabase.column(STATUSES));
    }

    @Test
    void payPlansFromTheBeginDateWithAccountingClassANeedSettlement() throws Exception {
        // Source type A begins at the initial confirmation date, other types at the switch date.
        TestDatabase.execute(
                "insert into t_fa_lease_contract_new (fid, fmasterid, fisexempt, fsourcetype, finitconfirmdate, fsysswitchdate) values "
                        + "(1, 1, '1', 'A', '2024-01-01', '2025-01-01'), (2, 2, '1', 'B', '2024-01-01', '2025-01-01'), "
                        + "(3, 3, '1', 'B', '2024-01-01', '2024-01-01')",
                "insert into t_fa_lease_pay_plan values (1, 1, 1, '2024-06-01'), (2, 2, 1, '2024-06-01'), (3, 3, 2, '2024-06-01')");

        assertTrue(upgrade().isSuccess());

        // Contract 1 begins on 2024-01-01, before its 2024-06-01 plan, so it gets A. Contract 2
        // begins at its 2025-01-01 switch date, after the plan, so it gets B. Contract 3 begins in
        // time, but its plan uses item 2 (class B), so it gets B.
        assertEquals(Arrays.asList("A", "B", "B"), TestDatabase.column(STATUSES));
    }

    @Test
    void aFailureRollsTheWholeUpdateBack() throws Exception {
        TestDatabase.execute(
                "insert into t_fa_lease_contract_new (fid, fmasterid, fisexempt, fleaseliab) values (1, 1, '0', 0), (2, 2, '0', 0), (3, 3, '0', 0)",
                "alter table t_fa_lease_contract_new add constraint ck_no_status check (fid <> 2 or frentsettlestatus is null)");

        UpgradeResult result = upgrade();

        assertFalse(result.isSuccess());
        assertTrue(result.getErrorInfo().startsWith("FAUPGRADE_RENTSETTLESTATUS_ERROR"));
        // All three rows stay null, so contracts 1 and 3 were rolled back too, not only contract
        // 2.
        assertEquals(Arrays.asList(null, null, null), TestDatabase.column(STATUSES));
    }
}
