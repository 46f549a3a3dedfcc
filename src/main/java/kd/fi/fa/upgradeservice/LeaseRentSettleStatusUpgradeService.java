/*
 * Recomputes the rent settlement status of every master lease contract after the upgrade SQL has
 * run, inside one transaction. It reads the contracts into small holder objects. For each contract
 * it decides whether rent settlement is needed, using the pay plan rows. Only when it is needed
 * does it check for existing rent settlement records. The resulting code of A, B or C is written
 * back in one batch update. The update goes to all rows that share the master id.
 */
package kd.fi.fa.upgradeservice;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.util.ExceptionUtils;
import kd.fi.fa.business.enums.lease.LeaseContractRentSettleStatus;
import kd.fi.fa.business.enums.lease.LeaseContractSourceType;
import kd.fi.fa.common.util.DateUtil;

/**
 * kd.fi.fa.upgradeservice.LeaseRentSettleStatusUpgradeService
 * 升级租金计提状态
 */
public class LeaseRentSettleStatusUpgradeService implements IUpgradeService {

    private static final Log LOG = LogFactory.getLog(LeaseRentSettleStatusUpgradeService.class.getName());
    private static final DBRoute FA = DBRoute.of("fa");

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();

        // The batch update runs inside this transaction scope. On any exception, markRollback
        // discards it and the result reports failure with the stack trace.
        try (TXHandle h = TX.required()) {
            try {
                upgrade();
                result.setSuccess(true);
            } catch (Exception ex) {
                // 事务标记回滚处理
                h.markRollback();
                result.setSuccess(false);
                LOG.info("FAUPGRADE_RENTSETTLESTATUS_ERROR");
                result.setErrorInfo("FAUPGRADE_RENTSETTLESTATUS_ERROR " + ExceptionUtils.getExceptionStackTraceMessage(ex));
            }
        }

        return result;
    }

    private void upgrade() {

        // The fid = fmasterid filter keeps only master rows. The later update keyed on fmasterid
        // then carries each status to every row under that master.
        String leaseContractSql = "select fid, fisexempt, fleaseliab, fsourcetype, finitconfirmdate, fsysswitchdate from t_fa_lease_contract_new " +
                "where fid = fmasterid";

        List<LeaseContractTemp> tempList = DB.query(FA, leaseContractSql, resultSet -> {

            List<LeaseContractTemp> leaseContracts = new ArrayList<>(256);
            while (resultSet.next()) {

                Long contractId = resultSet.getLong("fid");
                String isExempt = resultSet.getString("fisexempt");
                BigDecimal leaseLiab = resultSet.getBigDecimal("fleaseliab");
                String sourceType = resultSet.getString("fsourcetype");

                // This date is the lower bound for the pay plan check on non-"0" contracts. Source
                // type A uses the initial confirmation date; every other type, including null,
                // uses the system switch date.
                Date intDetailBeginDate;
                if (LeaseContractSourceType.A.name().equals(sourceType)) {
                    intDetailBeginDate = resultSet.getDate("finitconfirmdate");
                } else {
                    intDetailBeginDate = resultSet.getDate("fsysswitchdate");
                }

                leaseContracts.add(new LeaseContractTemp(contractId, isExempt, leaseLiab, intDetailBeginDate));
            }

            return leaseContracts;
        });

        // Ids come from master rows, so each contract gets one entry here.
        Map<Long, String> idToStatusMap = new HashMap<>(tempList.size());
        for (LeaseContractTemp leaseContractTemp : tempList) {

            boolean needRentSettle = checkLeaseNeedRentSettle(leaseContractTemp);

            Long id = leaseContractTemp.getId();
            // Mapping: needs settlement and already has records gives C; needs settlement with no
            // records gives A; no settlement needed gives B. The existence query runs only for
            // contracts that need settlement.
            if (needRentSettle) {
                if (checkLeaseHasRentSettle(id)) {
                    // 需要计提且已计提了
                    idToStatusMap.put(id, LeaseContractRentSettleStatus.C.name());
                } else {
                    // 需要计提但是未计提
                    idToStatusMap.put(id, LeaseContractRentSettleStatus.A.name());
                }
            } else {
                // 不需要计提
                idToStatusMap.put(id, LeaseContractRentSettleStatus.B.name());
            }
        }

        List<Object[]> list = new ArrayList<>(idToStatusMap.size());
        for (Map.Entry<Long, String> idToStatus : idToStatusMap.entrySet()) {
            Long id = idToStatus.getKey();
            String status = idToStatus.getValue();
            // Values are ordered status first, then id, to match the two placeholders of the
            // update statement.
            list.add(new Object[]{status, id});
        }


        // With no master contracts the batch update is skipped.
        if (!list.isEmpty()) {
            DB.executeBatch(FA, "update t_fa_lease_contract_new set frentsettlestatus = ? where fmasterid = ?", list);
        }

    }

    /**
     * One query per contract that needs settlement. top(1) limits the check to the first matching
     * rent settlement row.
     */
    private boolean checkLeaseHasRentSettle(Long id) {
        String rentSettleSql = "select fid from t_fa_lease_rent_settle where fleasecontractid = " + id;
        try (DataSet dataSet = DB.queryDataSet(getClass().getName(), FA, rentSettleSql);
             DataSet top = dataSet.top(1)) {
            if (top.hasNext()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Decides need by the exempt flag. Only the exact string "0" takes the lease liability branch.
     * Any other value, null included, takes the payment item branch.
     */
    private boolean checkLeaseNeedRentSettle(LeaseContractTemp leaseContractTemp) {

        String isExempt = leaseContractTemp.getIsExempt();
        Long id = leaseContractTemp.getId();
        if ("0".equals(isExempt)) {

            BigDecimal leaseLiab = leaseContractTemp.getLeaseLiab();
            // compareTo ignores scale, so a liability of 0.00 counts as zero. That contract
            // returns false and ends as status B.
            if (leaseLiab == null || BigDecimal.ZERO.compareTo(leaseLiab) == 0) {
                return false;
            }

            // Matches pay plan rows whose fid equals the contract id. The contract needs
            // settlement if at least one such row exists.
            String payPlanSql = "select fid from t_fa_lease_pay_plan where fid = " + id;
            try (DataSet dataSet = DB.queryDataSet(getClass().getName(), FA, payPlanSql)) {
                return !dataSet.isEmpty();
            }

        } else {

            // Here the contract needs settlement only if a pay plan row has accounting class 'A'
            // on its payment item. That row's planned pay date must also fall on or after the
            // begin date chosen when the contracts were read.
            Date intDetailBeginDate = leaseContractTemp.getIntDetailBeginDate();
            String payRuleSql = "select a.fid from t_fa_lease_pay_plan a left join t_fa_payment_item b on a.fpayitemid = b.fid " +
                    " where a.fid = " + id + " and a.fplanpaydate >= '" + DateUtil.formatToString(intDetailBeginDate) +
                    "' and b.faccountingclass = 'A'";

            try (DataSet dataSet = DB.queryDataSet(getClass().getName(), FA, payRuleSql)) {
                return !dataSet.isEmpty();
            }
        }
    }

    /**
     * Immutable carrier for the four contract values that the need check uses. It lets the result
     * set be closed before the per-contract queries run.
     */
    static class LeaseContractTemp {
        private final Long id;
        private final String isExempt;
        private final BigDecimal leaseLiab;
        private final Date intDetailBeginDate;

        public LeaseContractTemp(Long id, String isExempt, BigDecimal leaseLiab, Date intDetailBeginDate) {
            this.id = id;
            this.isExempt = isExempt;
            this.leaseLiab = leaseLiab;
            this.intDetailBeginDate = intDetailBeginDate;
        }

        public Long getId() {
            return id;
        }

        public String getIsExempt() {
            return isExempt;
        }

        public BigDecimal getLeaseLiab() {
            return leaseLiab;
        }

        public Date getIntDetailBeginDate() {
            return intDetailBeginDate;
        }
    }
}
