/*
 * Fills frealcardmasterid for one bill table chosen by the enum given to the constructor. One join
 * query collects (master id, bill id) pairs, and one batch update then writes them back. Bills
 * whose frealcardid matches no t_fa_card_real row are dropped by the inner join and left
 * unchanged.
 */
package kd.fi.fa.business.service;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.fi.fa.business.FaUpgradeMasterIdBillTypeEnum;
import kd.fi.fa.business.service.api.FaBillUpdateCardMasterIdUpgradeService;

/**
 * Sets frealcardmasterid of each row of one bill type's table to the fmasterid of the real card
 * (t_fa_card_real) that its frealcardid names.
 */
public class FaBillUpdateCardMasterIdUpgradeServiceImpl implements FaBillUpdateCardMasterIdUpgradeService {

    private static final DBRoute FA = DBRoute.of("fa");

    private final FaUpgradeMasterIdBillTypeEnum billTypeEnum;

    public FaBillUpdateCardMasterIdUpgradeServiceImpl(FaUpgradeMasterIdBillTypeEnum billTypeEnum) {
        this.billTypeEnum = billTypeEnum;
    }

    @Override
    public void executeUpgradeService() {
        String tableName = billTypeEnum.getTableName();
        // The table name is pasted into the SQL, so it comes only from the enum constants.
        String sql = "select b.fid, r.fmasterid from " + tableName + " b inner join t_fa_card_real r on r.fid = b.frealcardid";
        List<Object[]> params = new ArrayList<>();
        // All pairs are read before the update starts, and the data set is closed by then.
        try (DataSet dataSet = DB.queryDataSet(getClass().getName(), FA, sql)) {
            for (Row row : dataSet) {
                // The order matches the update's placeholders, master id first. For example, card
                // 10 with master 100 on bill 1 gives {100, 1}.
                params.add(new Object[]{row.getLong("fmasterid"), row.getLong("fid")});
            }
        }
        // With no matching rows, no empty batch is sent.
        if (!params.isEmpty()) {
            DB.executeBatch(FA, "update " + tableName + " set frealcardmasterid = ? where fid = ?", params);
        }
    }
}
