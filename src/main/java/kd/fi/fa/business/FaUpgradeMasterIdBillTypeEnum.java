/*
 * Lists the bill tables whose rows get their real card's master id filled in, one constant per
 * table.
 */
package kd.fi.fa.business;

/**
 * 需要升级资产主卡id的资产单据及其表
 */
public enum FaUpgradeMasterIdBillTypeEnum {
    /** 资产变更单 */
    CHANGE_BILL("t_fa_change_bill"),
    /** 清理单 */
    CLEAR_BILL("t_fa_clear_bill");

    private final String tableName;

    FaUpgradeMasterIdBillTypeEnum(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }
}
