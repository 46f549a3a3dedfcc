/*
 * After-SQL upgrade step for clear bills. It hands CLEAR_BILL to the inherited doUpgradeService
 * and returns its result. It leaves the before-SQL hook unchanged.
 */
package kd.fi.fa.upgradeservice.masteridupgrade;

import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.fi.fa.business.FaUpgradeMasterIdBillTypeEnum;

/**
 * 清理单升级资产主卡id
 */
public class FaClearBillUpdateCardMasterIdService extends FaBillUpdateCardMasterIdService implements IUpgradeService {

	@Override
	public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
		return doUpgradeService(FaUpgradeMasterIdBillTypeEnum.CLEAR_BILL);
	}
}
