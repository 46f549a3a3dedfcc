/*
 * One upgrade step; since it returns void, it can signal failure only by throwing.
 */
package kd.fi.fa.business.service.api;

/**
 * 资产单据升级资产主卡id
 */
public interface FaBillUpdateCardMasterIdUpgradeService {

    void executeUpgradeService();
}
