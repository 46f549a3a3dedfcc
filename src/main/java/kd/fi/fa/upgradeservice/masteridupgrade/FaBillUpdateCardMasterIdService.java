/*
 * Guards a master card id upgrade for one asset bill type: it counts the rows in that bill type's
 * table on the fa database route, and runs that bill type's upgrade service only when the table is
 * small enough. Failures, including those of the count query, are caught and reported through the
 * returned UpgradeResult instead of being thrown.
 */
package kd.fi.fa.upgradeservice.masteridupgrade;

import java.util.Iterator;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.util.ExceptionUtils;
import kd.fi.fa.business.FaUpgradeMasterIdBillTypeEnum;
import kd.fi.fa.business.service.FaBillUpdateCardMasterIdUpgradeServiceImpl;
import kd.fi.fa.business.service.api.FaBillUpdateCardMasterIdUpgradeService;

/**
 * @Description: 资产单据升级资产主卡的基类
 */
public class FaBillUpdateCardMasterIdService {

	private static Log log = LogFactory.getLog(FaBillUpdateCardMasterIdService.class);

	/** 阈值，当某个单据的数据量超过该值，则不执行升级操作 */
	private static final int THRESHOLD_VALUE = 8000000;

	/** 查询数据量的sql */
	private static String countSql = "select count(FID) as count from %s;";

    /**
     * 判断升级操作是否执行
     * @param billTypeEnum
     * @return true - 执行， false - 不执行
     */
	private boolean needUpdate(FaUpgradeMasterIdBillTypeEnum billTypeEnum) {
		// Stays 0 when the query yields no row, so an empty result lets the upgrade run.
		Long count = 0L;
		String sql = String.format(countSql, billTypeEnum.getTableName());
		try (DataSet dataSet = DB.queryDataSet(this.getClass().getName(), DBRoute.of("fa"), sql)) {
			if (dataSet != null && dataSet.hasNext()) {
				Iterator<Row> iterator = dataSet.iterator();
				while (iterator.hasNext()) {
					Row row = iterator.next();
					count = row.getLong("count");
				}
			}
		}
		// The limit is inclusive: a table of 8000000 rows is still updated, while 8000001 rows are
		// left for the page.
		if (count <= THRESHOLD_VALUE) {
			log.info("{}不超过[{}]，需要执行realcardmasterid字段的更新。", billTypeEnum.getTableName(), THRESHOLD_VALUE);
			return true;
		} else {
			log.info("{}超过[{}]，这里不执行realcardmasterid字段的更新，建议去页面执行升级操作", billTypeEnum.getTableName(), THRESHOLD_VALUE);
			return false;
		}
	}

	protected UpgradeResult doUpgradeService(FaUpgradeMasterIdBillTypeEnum billTypeEnum) {
		UpgradeResult result = new UpgradeResult();
		try {
			if(this.needUpdate(billTypeEnum)){
				FaBillUpdateCardMasterIdUpgradeService upgradeService = new FaBillUpdateCardMasterIdUpgradeServiceImpl(billTypeEnum);
				upgradeService.executeUpgradeService();
			}
		} catch (Exception e) {
			result.setSuccess(false);
			log.info("UPGRADE_ERROR");
			result.setErrorInfo("UPGRADE_ERROR:" + ExceptionUtils.getExceptionStackTraceMessage(e));
		}
		return result;
	}
}
