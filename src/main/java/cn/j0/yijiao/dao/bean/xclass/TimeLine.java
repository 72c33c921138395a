/*
 * Turns a JSON array of timeline entries into TimeLine objects, each holding one typed payload
 * chosen by the entry's "type" string. getTimeLinesFromJsonArray walks the array, reads "type",
 * and passes the same entry object to the matching nested factory (Task, Record, Grab, BanShu or
 * Exam). Each payload's fields are therefore read from the entry itself rather than from a nested
 * child object. Record, Grab, BanShu and Exam in turn pass one of the entry's arrays to their own
 * list factories for Operate, InnerGrab, Img and Input. The factories fill the private fields
 * directly and the types expose only getters, so instances are read-only once built.
 */
package cn.j0.yijiao.dao.bean.xclass;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeLine {

    /**
     * These are the values compared against each entry's "type" in getTimeLinesFromJsonArray. The
     * match is exact and case-sensitive, so any other value yields a TimeLine with no payload.
     */
    public static final String TYPE_TASK = "task";
    public static final String TYPE_RECORD = "record";
    public static final String TYPE_GRAB = "grab";
    public static final String TYPE_BANSHU = "banshu";
    public static final String TYPE_EXAM = "exam";

    /**
     * When type equals one of the constants, exactly one of these five is filled, the one matching
     * type, and the rest stay null. An entry whose type matches none leaves all five null, so
     * readers should branch on getType before using a payload getter.
     */
    private Task task;
    private Record record;
    private Grab grab;
    private BanShu banShu;
    private Exam exam;
    private String type;

    public Task getTask() {
        return task;
    }

    public Record getRecord() {
        return record;
    }

    public Grab getGrab() {
        return grab;
    }

    public BanShu getBanShu() {
        return banShu;
    }

    public Exam getExam() {
        return exam;
    }

    public String getType() {
        return type;
    }

    /**
     * Builds one TimeLine per array element, keeping array order. A null or empty array returns
     * null rather than an empty list, and XClassDetailResponse stores that null as is. Each
     * element must be a JSON object, or the cast below throws ClassCastException.
     */
    public static List<TimeLine> getTimeLinesFromJsonArray(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.isEmpty()) {
            return null;
        }

        // Sized to the array because every element adds exactly one TimeLine, whether its type is
        // known or not.
        List<TimeLine> retList = new ArrayList<>(jsonArray.size());

        for (Object object : jsonArray) {
            JSONObject jsonObject = (JSONObject) object;
            TimeLine timeLine = new TimeLine();
            // A missing "type" gives null. The constant-first equals calls below then all return
            // false instead of throwing, and the entry is still kept with no payload.
            timeLine.type = jsonObject.getString("type");
            if (TYPE_TASK.equals(timeLine.type)) {
                // The whole entry is passed, not a child object, so the task fields and "type" sit
                // at the same level of the JSON.
                timeLine.task = Task.getTaskFromJsonObject(jsonObject);
            } else if (TYPE_RECORD.equals(timeLine.type)) {
                timeLine.record = Record.getRecordFromJsonObject(jsonObject);
            } else if (TYPE_GRAB.equals(timeLine.type)) {
                timeLine.grab = Grab.getGrabFromJsonObject(jsonObject);
            } else if (TYPE_BANSHU.equals(timeLine.type)) {
                timeLine.banShu = BanShu.getBanShuFromJsonObject(jsonObject);
            } else if (TYPE_EXAM.equals(timeLine.type)) {
                timeLine.exam = Exam.getExamFromJsonObject(jsonObject);
            }
            retList.add(timeLine);
        }
        return retList;
    }

    public static class Task {

        private String description;
        private String endDatetime;
        private int endSec;
        private String startDatetime;
        private int startSec;
        private String taskId;
        private String title;
        private String type;
        private String xclassTaskId;

        public String getDescription() {
            return description;
        }

        public String getEndDatetime() {
            return endDatetime;
        }

        public int getEndSec() {
            return endSec;
        }

        public String getStartDatetime() {
            return startDatetime;
        }

        public int getStartSec() {
            return startSec;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getXclassTaskId() {
            return xclassTaskId;
        }

        /**
         * Copies each field by key. fastjson's getString leaves a missing key null, and
         * getIntValue turns a missing or null key into 0, so an entry without "startSec" reads as
         * 0 rather than failing. When called from getTimeLinesFromJsonArray, type here equals the
         * enclosing TimeLine's type "task".
         */
        public static Task getTaskFromJsonObject(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }

            Task task = new Task();
            task.description = jsonObject.getString("description");
            task.endDatetime = jsonObject.getString("endDatetime");
            task.endSec = jsonObject.getIntValue("endSec");
            task.startDatetime = jsonObject.getString("startDatetime");
            task.startSec = jsonObject.getIntValue("startSec");
            task.taskId = jsonObject.getString("taskId");
            task.title = jsonObject.getString("title");
            task.type = jsonObject.getString("type");
            task.xclassTaskId = jsonObject.getString("xclassTaskId");
            return task;
        }
    }

    /**
     * Besides its scalar fields, a record carries the entry's "operates" array as a list of
     * Operate.
     */
    public static class Record {

        private String coverImg;
        private String description;
        private String endDatetime;
        private int endSec;
        private String examId;
        private String examImg;
        private String fileId;
        private int metaDuration;
        private String microcourseId;
        private List<Operate> operates;
        private String startDatetime;
        private int startSec;
        private String title;
        private String type;
        private String url;
        private String xclassRecordId;

        public String getCoverImg() {
            return coverImg;
        }

        public String getDescription() {
            return description;
        }

        public String getEndDatetime() {
            return endDatetime;
        }

        public int getEndSec() {
            return endSec;
        }

        public String getExamId() {
            return examId;
        }

        public String getExamImg() {
            return examImg;
        }

        public String getFileId() {
            return fileId;
        }

        public int getMetaDuration() {
            return metaDuration;
        }

        public String getMicrocourseId() {
            return microcourseId;
        }

        public List<Operate> getOperates() {
            return operates;
        }

        public String getStartDatetime() {
            return startDatetime;
        }

        public int getStartSec() {
            return startSec;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getXclassRecordId() {
            return xclassRecordId;
        }

        /**
         * Uses the same key-by-key copy as Task. The int fields endSec, metaDuration and startSec
         * default to 0 when absent.
         */
        public static Record getRecordFromJsonObject(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }

            Record record = new Record();
            record.coverImg = jsonObject.getString("coverImg");
            record.description = jsonObject.getString("description");
            record.endDatetime = jsonObject.getString("endDatetime");
            record.endSec = jsonObject.getIntValue("endSec");
            record.examId = jsonObject.getString("examId");
            record.examImg = jsonObject.getString("examImg");
            record.fileId = jsonObject.getString("fileId");
            record.metaDuration = jsonObject.getIntValue("metaDuration");
            record.microcourseId = jsonObject.getString("microcourseId");
            // operates is null, not an empty list, when the array is missing or has no elements,
            // so code iterating getOperates must check for null first.
            record.operates = Operate.getOperatesFromJsonArray(jsonObject.getJSONArray("operates"));
            record.startDatetime = jsonObject.getString("startDatetime");
            record.startSec = jsonObject.getIntValue("startSec");
            record.title = jsonObject.getString("title");
            record.type = jsonObject.getString("type");
            record.url = jsonObject.getString("url");
            record.xclassRecordId = jsonObject.getString("xclassRecordId");
            return record;
        }

        /**
         * Holds one element of a record's operates array: a datetime string and two ints.
         */
        public static class Operate {

            private String operateDatetime;
            private int operateSec;
            private int operateType;

            public String getOperateDatetime() {
                return operateDatetime;
            }

            public int getOperateSec() {
                return operateSec;
            }

            public int getOperateType() {
                return operateType;
            }

            /**
             * Has the same shape as the other list factories here: null for a null or empty array,
             * otherwise one Operate per element in array order, with each element cast to
             * JSONObject.
             */
            public static List<Operate> getOperatesFromJsonArray(JSONArray jsonArray) {
                if (jsonArray == null || jsonArray.isEmpty()) {
                    return null;
                }

                List<Operate> retList = new ArrayList<>(jsonArray.size());

                for (Object object : jsonArray) {
                    JSONObject jsonObject = (JSONObject) object;
                    Operate operate = new Operate();
                    operate.operateDatetime = jsonObject.getString("operateDatetime");
                    operate.operateSec = jsonObject.getIntValue("operateSec");
                    operate.operateType = jsonObject.getIntValue("operateType");
                    retList.add(operate);
                }
                return retList;
            }
        }
    }

    public static class Grab {

        private String description;
        private String endDatetime;
        private int endSec;
        private List<InnerGrab> innerGrabs;
        private String startDatetime;
        private int startSec;
        private String title;
        private String type;
        private String xclassGrabId;

        public String getDescription() {
            return description;
        }

        public String getEndDatetime() {
            return endDatetime;
        }

        public int getEndSec() {
            return endSec;
        }

        public List<InnerGrab> getInnerGrabs() {
            return innerGrabs;
        }

        public String getStartDatetime() {
            return startDatetime;
        }

        public int getStartSec() {
            return startSec;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getXclassGrabId() {
            return xclassGrabId;
        }

        /**
         * Copies the grab entry's scalar fields by key, turning missing ints into 0 and leaving
         * missing strings null.
         */
        public static Grab getGrabFromJsonObject(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }

            Grab grab = new Grab();
            grab.description = jsonObject.getString("description");
            grab.endDatetime = jsonObject.getString("endDatetime");
            grab.endSec = jsonObject.getIntValue("endSec");
            // The JSON key is "grabs" even though the field is innerGrabs. Renaming either side
            // breaks the mapping and silently leaves the list null.
            grab.innerGrabs = InnerGrab.getInnerGrabsFromJsonArray(jsonObject.getJSONArray("grabs"));
            grab.startDatetime = jsonObject.getString("startDatetime");
            grab.startSec = jsonObject.getIntValue("startSec");
            grab.title = jsonObject.getString("title");
            grab.type = jsonObject.getString("type");
            grab.xclassGrabId = jsonObject.getString("xclassGrabId");
            return grab;
        }

        /**
         * Holds one element of the grabs array: a datetime string, an int grabStatus and a userId.
         */
        public static class InnerGrab {

            private String grabDatetime;
            private int grabStatus;
            private String userId;

            public String getGrabDatetime() {
                return grabDatetime;
            }

            public int getGrabStatus() {
                return grabStatus;
            }

            public String getUserId() {
                return userId;
            }

            /**
             * Returns null for a null or empty array; otherwise it builds one InnerGrab per
             * element in order. A missing grabStatus reads as 0, which can't be told apart from an
             * explicit 0.
             */
            public static List<InnerGrab> getInnerGrabsFromJsonArray(JSONArray jsonArray) {
                if (jsonArray == null || jsonArray.isEmpty()) {
                    return null;
                }

                List<InnerGrab> retList = new ArrayList<>(jsonArray.size());

                for (Object object : jsonArray) {
                    JSONObject jsonObject = (JSONObject) object;
                    InnerGrab grab = new InnerGrab();
                    grab.grabDatetime = jsonObject.getString("grabDatetime");
                    grab.grabStatus = jsonObject.getIntValue("grabStatus");
                    grab.userId = jsonObject.getString("userId");
                    retList.add(grab);
                }
                return retList;
            }
        }
    }

    /**
     * Unlike the other payloads, it has no title, description or id of its own; those sit on each
     * Img instead.
     */
    public static class BanShu {

        private String endDatetime;
        private int endSec;
        private List<Img> imgs;
        private String startDatetime;
        private int startSec;
        private String type;

        public String getEndDatetime() {
            return endDatetime;
        }

        public int getEndSec() {
            return endSec;
        }

        public List<Img> getImgs() {
            return imgs;
        }

        public String getStartDatetime() {
            return startDatetime;
        }

        public int getStartSec() {
            return startSec;
        }

        public String getType() {
            return type;
        }

        public static BanShu getBanShuFromJsonObject(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }

            BanShu banShu = new BanShu();
            banShu.endDatetime = jsonObject.getString("endDatetime");
            banShu.endSec = jsonObject.getIntValue("endSec");
            // imgs is null when the entry's "imgs" array is missing or empty.
            banShu.imgs = Img.getImgsFromJsonArray(jsonObject.getJSONArray("imgs"));
            banShu.startDatetime = jsonObject.getString("startDatetime");
            banShu.startSec = jsonObject.getIntValue("startSec");
            banShu.type = jsonObject.getString("type");
            return banShu;
        }

        /**
         * Holds one element of the imgs array. sequence and screenNum are kept as read, and
         * nothing here sorts by them, so the list keeps the JSON array order.
         */
        public static class Img {

            private int banshuType;
            private String description;
            private int screenNum;
            private int sequence;
            private String src;
            private String title;
            private String xclassBanshuId;

            public int getBanshuType() {
                return banshuType;
            }

            public String getDescription() {
                return description;
            }

            public int getScreenNum() {
                return screenNum;
            }

            public int getSequence() {
                return sequence;
            }

            public String getSrc() {
                return src;
            }

            public String getTitle() {
                return title;
            }

            public String getXclassBanshuId() {
                return xclassBanshuId;
            }

            /**
             * Returns null for a null or empty array; otherwise it builds one Img per element. The
             * three int fields default to 0 when absent.
             */
            public static List<Img> getImgsFromJsonArray(JSONArray jsonArray) {
                if (jsonArray == null || jsonArray.isEmpty()) {
                    return null;
                }

                List<Img> retList = new ArrayList<>(jsonArray.size());

                for (Object object : jsonArray) {
                    JSONObject jsonObject = (JSONObject) object;
                    Img img = new Img();
                    img.banshuType = jsonObject.getIntValue("banshuType");
                    img.description = jsonObject.getString("description");
                    img.screenNum = jsonObject.getIntValue("screenNum");
                    img.sequence = jsonObject.getIntValue("sequence");
                    img.src = jsonObject.getString("src");
                    img.title = jsonObject.getString("title");
                    img.xclassBanshuId = jsonObject.getString("xclassBanshuId");
                    retList.add(img);
                }
                return retList;
            }
        }
    }

    /**
     * Serializing an Exam takes its inputs list along, so Input must stay Serializable too;
     * TimeLine and the other payloads are not Serializable.
     */
    public static class Exam implements Serializable {

        private int answerType;
        private String description;
        private String endDatetime;
        private int endSec;
        private String examId;
        private String examImg;
        private String title;
        private String type;
        private int startSec;
        private String startDatetime;
        private List<Input> inputs;
        private String xclassExamId;
        private int xclassExamtype;

        public int getAnswerType() {
            return answerType;
        }

        public String getDescription() {
            return description;
        }

        public String getEndDatetime() {
            return endDatetime;
        }

        public int getEndSec() {
            return endSec;
        }

        public String getExamId() {
            return examId;
        }

        public String getExamImg() {
            return examImg;
        }

        public List<Input> getInputs() {
            return inputs;
        }

        public String getStartDatetime() {
            return startDatetime;
        }

        public int getStartSec() {
            return startSec;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getXclassExamId() {
            return xclassExamId;
        }

        public int getXclassExamtype() {
            return xclassExamtype;
        }

        /**
         * Copies fields by key like the other payload factories. answerType, endSec, startSec and
         * xclassExamtype become 0 when absent, and inputs comes from the entry's "inputs" array.
         */
        public static Exam getExamFromJsonObject(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }

            Exam exam = new Exam();
            exam.answerType = jsonObject.getIntValue("answerType");
            exam.description = jsonObject.getString("description");
            exam.endDatetime = jsonObject.getString("endDatetime");
            exam.endSec = jsonObject.getIntValue("endSec");
            exam.examId = jsonObject.getString("examId");
            exam.examImg = jsonObject.getString("examImg");
            exam.inputs = Input.getInputsFromJsonArray(jsonObject.getJSONArray("inputs"));
            exam.startDatetime = jsonObject.getString("startDatetime");
            exam.startSec = jsonObject.getIntValue("startSec");
            exam.title = jsonObject.getString("title");
            exam.type = jsonObject.getString("type");
            exam.xclassExamId = jsonObject.getString("xclassExamId");
            exam.xclassExamtype = jsonObject.getIntValue("xclassExamtype");
            return exam;
        }

        /**
         * Holds one element of an exam's inputs array. errorUsers and rightUsers hold the strings
         * from the same-named JSON arrays, and selectIds maps a choice letter to the strings
         * listed under that letter.
         */
        public static class Input implements Serializable {

            private int choiceCount;
            /**
             * This is null for input types other than 2 and 3. For those two types it is a HashMap
             * holding only the letters whose array was present and non-empty.
             */
            private Map<String, List<String>> selectIds;
            private List<String> errorUsers;
            private String examInputId;
            private int examInputType;
            private String rightAnswer;
            private List<String> rightUsers;
            private int sequence;

            public Map<String, List<String>> getSelectIds() {
                return selectIds;
            }

            public int getChoiceCount() {
                return choiceCount;
            }

            public List<String> getErrorUsers() {
                return errorUsers;
            }

            public String getExamInputId() {
                return examInputId;
            }

            public int getExamInputType() {
                return examInputType;
            }

            public String getRightAnswer() {
                return rightAnswer;
            }

            public List<String> getRightUsers() {
                return rightUsers;
            }

            public int getSequence() {
                return sequence;
            }

            /**
             * Builds one Input per element in order, or returns null for a null or empty array.
             * Each element must be a JSON object, and every entry of its user and choice arrays
             * must be a string, since the casts throw ClassCastException on anything else.
             */
            public static List<Input> getInputsFromJsonArray(JSONArray jsonArray) {
                if (jsonArray == null || jsonArray.isEmpty()) {
                    return null;
                }

                List<Input> retList = new ArrayList<>(jsonArray.size());

                for (Object object : jsonArray) {
                    JSONObject jsonObject = (JSONObject) object;
                    Input input = new Input();

                    // errorUsers stays null, not empty, when the array is absent or empty; the
                    // same holds for rightUsers below.
                    JSONArray itemArray = jsonObject.getJSONArray("errorUsers");
                    if (itemArray != null && !itemArray.isEmpty()) {
                        input.errorUsers = new ArrayList<>(itemArray.size());
                        for (Object obj : itemArray) {
                            input.errorUsers.add((String) obj);
                        }
                    }

                    input.examInputId = jsonObject.getString("examInputId");
                    input.examInputType = jsonObject.getIntValue("examInputType");
                    input.rightAnswer = jsonObject.getString("rightAnswer");

                    itemArray = jsonObject.getJSONArray("rightUsers");
                    if (itemArray != null && !itemArray.isEmpty()) {
                        input.rightUsers = new ArrayList<>(itemArray.size());
                        for (Object obj : itemArray) {
                            input.rightUsers.add((String) obj);
                        }
                    }

                    input.sequence = jsonObject.getIntValue("sequence");

                    // choiceCount and the per-letter arrays are read only for types 2 and 3. For
                    // any other type, choiceCount stays 0 and selectIds stays null.
                    if (input.examInputType == 2 || input.examInputType == 3) {

                        input.choiceCount = jsonObject.getIntValue("choiceCount");
                        input.selectIds = new HashMap<>();

                        // Keys run upward from "A", one per choice. With choiceCount 4, i takes 0
                        // to 3 and 'A' + i gives "A", "B", "C", "D". A missing or zero choiceCount
                        // skips the loop and leaves selectIds as an empty map.
                        for (int i = 0; i < input.choiceCount; i++) {
                            String key = String.valueOf((char) ('A' + i));
                            itemArray = jsonObject.getJSONArray(key);
                            // A letter whose array is missing or empty gets no map entry at all,
                            // so getSelectIds().get("B") returns null in that case.
                            if (itemArray != null && !itemArray.isEmpty()) {
                                List<String> ids = new ArrayList<>(itemArray.size());
                                for (Object obj : itemArray) {
                                    ids.add((String) obj);
                                }
                                input.selectIds.put(key, ids);
                            }
                        }
                    }

                    retList.add(input);
                }
                return retList;
            }
        }
    }
}
