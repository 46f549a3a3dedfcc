/*
 * Adds the zh_CN names of a fixed set of open API services to the system language table before the
 * upgrade SQL runs. The id array and the name array are read in parallel by index. The id array
 * supplies the fid, the name array supplies fname, and a generated key supplies fpkid. Ids that
 * already have a row in the table are dropped from the work map. Only the remaining rows are
 * inserted in one batch. Any exception becomes a failed UpgradeResult carrying the stack trace
 * instead of being thrown.
 */
package kd.fi.fa.upgradeservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.util.ExceptionUtils;

/**
 * api多语
 */
public class FaApiMulLanguageUpgradeService implements IUpgradeService {

    private static final Log log = LogFactory.getLog("kd.fi.fa.upgradeservice.FaApiMulLanguageUpgradeService"); // 日志类,用于记录日志信息
    /**
     * Route to the "sys" database; both the existence query and the batch insert go through it.
     */
    private static final DBRoute sys = DBRoute.of("sys");

    private static final String TABLE_NAME = "t_open_apiservice_l";
    private static final String SYSTEM_TYPE = "fi-fa-upgradeservice";
    private static final String ZH_CN = "zh_CN";
    private static final String ALGO_KEY = "kd.fi.fa.upgradeservice.FaApiMulLanguageUpgradeService";

    /**
     * Parallel to names by index: fids[i] is written with names[i]. The insert loop runs to
     * fids.length, so names must have at least as many entries, in the same order.
     */
    private static final Long[] fids = new Long[]{
            1503511820290683904L,
            1503512235073546240L,
            1503512432298108928L,
            1505130419996321792L,
            1503506222731949056L,
            1503506673099286528L,
            1503507007989543936L,
            1503513589641049088L,
            1503513755232171008L,
            1503513921041396736L,
            1503514817959752704L,
            1503514373128647680L,
            1503514595426759680L,
            1505156209462767616L,
            1503633144258425856L,
            1504907773966775296L,
            1504458601992104960L,
            1503606722844108800L,
            1503599895121176576L
    };

    /**
     * Resolved once, at class load, through ResManager under the SYSTEM_TYPE group. The last two
     * entries share one resource key, so the final two ids receive the same text.
     */
    private static final String[] names = new String[]{
            ResManager.loadKDString("资产变更单撤销", "FaApiMulLanguageUpgradeServiceCN_0", SYSTEM_TYPE),
            ResManager.loadKDString("资产变更单提交", "FaApiMulLanguageUpgradeServiceCN_1", SYSTEM_TYPE),
            ResManager.loadKDString("资产变更单删除", "FaApiMulLanguageUpgradeServiceCN_2", SYSTEM_TYPE),
            ResManager.loadKDString("资产变更单保存", "FaApiMulLanguageUpgradeServiceCN_3", SYSTEM_TYPE),
            ResManager.loadKDString("资产变更单查询", "FaApiMulLanguageUpgradeServiceCN_4", SYSTEM_TYPE),
            ResManager.loadKDString("资产变更单反审核", "FaApiMulLanguageUpgradeServiceCN_5", SYSTEM_TYPE),
            ResManager.loadKDString("资产变更单审核", "FaApiMulLanguageUpgradeServiceCN_6", SYSTEM_TYPE),
            ResManager.loadKDString("清理单删除", "FaApiMulLanguageUpgradeServiceCN_7", SYSTEM_TYPE),
            ResManager.loadKDString("清理单反审核", "FaApiMulLanguageUpgradeServiceCN_8", SYSTEM_TYPE),
            ResManager.loadKDString("清理单审核", "FaApiMulLanguageUpgradeServiceCN_9", SYSTEM_TYPE),
            ResManager.loadKDString("清理单提交", "FaApiMulLanguageUpgradeServiceCN_10", SYSTEM_TYPE),
            ResManager.loadKDString("清理单查询", "FaApiMulLanguageUpgradeServiceCN_11", SYSTEM_TYPE),
            ResManager.loadKDString("清理单撤销", "FaApiMulLanguageUpgradeServiceCN_12", SYSTEM_TYPE),
            ResManager.loadKDString("清理单保存", "FaApiMulLanguageUpgradeServiceCN_13", SYSTEM_TYPE),
            ResManager.loadKDString("盘点记录保存", "FaApiMulLanguageUpgradeServiceCN_14", SYSTEM_TYPE),
            ResManager.loadKDString("租赁合同撤销终止", "FaApiMulLanguageUpgradeServiceCN_15", SYSTEM_TYPE),
            ResManager.loadKDString("租赁合同终止", "FaApiMulLanguageUpgradeServiceCN_16", SYSTEM_TYPE),
            ResManager.loadKDString("查询", "FaApiMulLanguageUpgradeServiceCN_17", SYSTEM_TYPE),
            ResManager.loadKDString("查询", "FaApiMulLanguageUpgradeServiceCN_17", SYSTEM_TYPE)
    };



    /**
     * 在 SQL 执行前进行升级: 补充 API 的中文多语言名称
     *
     * @return 返回执行结果，是否成功
     */
    @Override
    public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        // The result starts empty and is filled on both paths, so the caller gets a status whether
        // the insert succeeds or fails.
        UpgradeResult result = new UpgradeResult();
        try {
            upgradeApiMulLanguage();
            result.setSuccess(true); // 操作成功
            log.info("UPGRADE_API_SUCCESS");
        } catch (Exception e) {
            // Any exception from the query or the insert ends up here. The full stack trace goes
            // into the error info so the upgrade framework can show why it failed.
            result.setSuccess(false); // 发送异常，返回操作失败。
            log.info("UPGRADE_API_ERROR");
            result.setErrorInfo("UPGRADE_API_ERROR" + ExceptionUtils.getExceptionStackTraceMessage(e));
        }

        return result;
    }

    private void upgradeApiMulLanguage() {
        // Keyed by fid so rows found in the database can be removed by id before the insert. Each
        // value is already in the column order of the insert statement.
        Map<Long, Object[]> map = new HashMap<>(fids.length);
        // One primary key is generated per fid up front, including for ids that are later dropped
        // as already present.
        String[] fpkids = DB.genStringIds(TABLE_NAME, fids.length);
        for (int i = 0; i < fids.length; i++) {
            Object[] paramCn = {fpkids[i], fids[i], ZH_CN, names[i]};
            map.put(fids[i], paramCn);
        }

        SqlBuilder sqlBuilder = new SqlBuilder();
        // Only fid is checked, not flocaleid. An id that already has a row in any locale counts as
        // done and gets no zh_CN row.
        sqlBuilder.append("select distinct(fid) from t_open_apiservice_l where ");
        sqlBuilder.appendIn("fid", fids);
        try (DataSet dataSet = DB.queryDataSet(ALGO_KEY, sys, sqlBuilder)) {
            for (Row row : dataSet) {
                map.remove(row.getLong("fid"));
            }
        }

        // Worked example: of 19 ids, if 5 are found, 14 rows are inserted. If all 19 are found, no
        // insert runs, which keeps reruns from adding duplicates.
        if (map.size() > 0) {
            String insertSql = "insert into t_open_apiservice_l(fpkid,fid,flocaleid,fname) values(?,?,?,?)";
            List<Object[]> paramList = new ArrayList<>(map.values());
            DB.executeBatch(sys, insertSql, paramList);
        }
    }

}
