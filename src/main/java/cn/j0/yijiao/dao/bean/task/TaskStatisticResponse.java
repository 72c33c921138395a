/*
 * Parses a score-statistics reply into a response whose Data holds summary figures and a ranked
 * TopChart list. The top-level factory sets message and status and passes the data object to
 * Data.getDatasFromJsonObject. That method passes the topCharts array on to
 * TopChart.getTopChartsFromJsonArray. Each level returns null for null input, so a missing data
 * key leaves data null.
 */
package cn.j0.yijiao.dao.bean.task;

import cn.j0.yijiao.dao.bean.BaseResponse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TaskStatisticResponse extends BaseResponse {
  private Data data;

  public Data getData() {
    return data;
  }

  public static TaskStatisticResponse getTaskStatisticResponseFromJsonObject(JSONObject jsonObject) {
    if (jsonObject == null) {
      return null;
    } else {
      TaskStatisticResponse response = new TaskStatisticResponse();
      response.data = TaskStatisticResponse.Data.getDatasFromJsonObject(jsonObject.getJSONObject("data"));
      response.message = jsonObject.getString("message");
      response.status = jsonObject.getIntValue("status");
      return response;
    }
  }

  /**
   * Unlike Task and Writing, neither Data nor TopChart implements Serializable. Both are filled
   * only by their factories, since they have no setters.
   */
  public static class Data {
    private double avgScore;
    private double disc;
    private double level;
    private double lowScore;
    private double standardDeviation;
    private List<TopChart> topCharts;
    private double topScore;
    private double totalScore;

    public double getAvgScore() {
      return avgScore;
    }

    public double getDisc() {
      return disc;
    }

    public double getLevel() {
      return level;
    }

    public double getLowScore() {
      return lowScore;
    }

    public double getStandardDeviation() {
      return standardDeviation;
    }

    public List<TopChart> getTopCharts() {
      return topCharts;
    }

    public double getTopScore() {
      return topScore;
    }

    public double getTotalScore() {
      return totalScore;
    }

    /**
     * True for both null and empty lists. An empty topCharts array is stored as null, so use this
     * check instead of calling isEmpty on getTopCharts.
     */
    public boolean isTopChartsEmpty() {
      return topCharts == null || topCharts.isEmpty();
    }

    /**
     * Returns null for a null object. Every numeric key must be present: getDouble yields a boxed
     * Double, and unboxing a missing one into a double field throws NullPointerException.
     */
    public static Data getDatasFromJsonObject(JSONObject jsonObject) {
      if (jsonObject == null) {
        return null;
      } else {
        Data data = new Data();
        data.avgScore = jsonObject.getDouble("avgScore");
        data.disc = jsonObject.getDouble("disc");
        data.level = jsonObject.getDouble("level");
        data.lowScore = jsonObject.getDouble("lowScore");
        data.standardDeviation = jsonObject.getDouble("standardDeviation");
        // A missing or empty topCharts array leaves topCharts null.
        data.topCharts = TaskStatisticResponse.Data.TopChart.getTopChartsFromJsonArray(jsonObject.getJSONArray("topCharts"));
        data.topScore = jsonObject.getDouble("topScore");
        data.totalScore = jsonObject.getDouble("totalScore");
        return data;
      }
    }

    public static class TopChart {
      private String nickName;
      private double score;
      private String userName;
      private String uuid;

      public String getNickName() {
        return nickName;
      }

      public double getScore() {
        return score;
      }

      public String getUserName() {
        return userName;
      }

      public String getUuid() {
        return uuid;
      }

      /**
       * Returns null for a null or empty array; otherwise it returns one TopChart per element, in
       * array order. Each element must be a JSONObject carrying a score, because getDouble's
       * result is unboxed into the double field.
       */
      public static List<TopChart> getTopChartsFromJsonArray(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.isEmpty()) {
          return null;
        } else {
          List<TopChart> topCharts = new ArrayList<>(jsonArray.size());
          for (Object item : jsonArray) {
            JSONObject jsonObject = (JSONObject) item;
            TopChart topChart = new TopChart();
            topChart.nickName = jsonObject.getString("nickName");
            topChart.score = jsonObject.getDouble("score");
            topChart.userName = jsonObject.getString("userName");
            topChart.uuid = jsonObject.getString("uuid");
            topCharts.add(topChart);
          }
          return topCharts;
        }
      }
    }
  }
}
