/*
 * Uploads locally stored statistics rows in batches of up to 100 on a background thread. Each
 * round reads the first page from the database, posts it as JSON under "datas", and on a
 * successful reply deletes those rows and starts the next round. It stops when no rows remain, the
 * query fails, the reply is not successful, or the request reports an error.
 */
package com.evderen.shucheng.data;

import com.evderen.shucheng.entity.Result_Simple;
import com.evderen.shucheng.entity.data_statistics;
import com.evderen.shucheng.request.RequestBody;
import com.evderen.shucheng.util.DBHelper;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 数据统计接口
 */
public class StatisticsLounger extends Lounger {
    private final static String TAG = "StatisticsLounger";


    /**
     * 上传统计数据
     */
    public static void uploadStatistics() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                postStatistics();
            }
        };
        // Each call starts its own thread for the upload chain.
        new Thread(runnable).start();
    }

    private static void postStatistics() {
        // Page 0 every time, because uploaded rows are deleted and the next batch moves up to the
        // start.
        final List<data_statistics> datas = getStatisics(0, 100);
        if (datas != null && datas.size() > 0) {
            RequestBody requestBody = RequestBody.getBaseRequest();
            requestBody.add("datas", new Gson().toJson(datas));
            getAgency().getDatas(
                    "StatisticsLounger",
                    "http://stats.example:8387/common/statistic.ashx",
                    getDefaultRequestDecider(new LoungerListener<Result_Simple>() {
                        @Override
                        public void onError(String error) {
                            super.onError(error);
                        }

                        @Override
                        public void onResponse(Result_Simple response) {
                            // Rows are deleted only after the server reports success, so rows from
                            // a failed batch stay for a later upload.
                            if (response.successful()) {
                                clearStatisics(datas);
                                // Repeats until getStatisics returns null or an empty list.
                                postStatistics();
                            }
                        }
                    }, Result_Simple.class),
                    requestBody.getBody());
        }
    }

    /**
     * 获取批量统计数据
     *
     * @param pg 页码
     * @param sz 每页数量
     */
    private static List<data_statistics> getStatisics(long pg, long sz) {
        Dao<data_statistics, String> dao = DBHelper.getInstance().getDao(data_statistics.class);
        List<data_statistics> datas = null;
        try {
            // Offset is pg times sz, so page 2 with size 100 reads rows 200 to 299; on
            // SQLException null is returned.
            datas = dao.queryBuilder().limit(sz).offset(pg * sz).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return datas;
    }

    protected static void clearStatisics(List<data_statistics> datas) {
        Dao<data_statistics, String> dao = DBHelper.getInstance().getDao(data_statistics.class);
        try {
            // Deletes exactly the rows that were sent, not rows added since the query.
            dao.delete(datas);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
