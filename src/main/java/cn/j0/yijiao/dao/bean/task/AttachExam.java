/*
 * Turns a fastjson JSONObject describing a workbook attachment into an AttachExam, whose exam list
 * is built by the nested Exam parser. Each Exam can hold child exams parsed by the same routine,
 * one ExamInputs object and, inside that, a list of ChoiceList name/value pairs. Parsing runs
 * top-down: the outer factory reads the "exams" array, getExamsFromJsonArray recurses through each
 * "children" array, and the private helpers fill the inputs and choices. Missing or empty arrays
 * leave null rather than empty lists at every level, so callers must null-check exams, children,
 * examInputs and choiceList.
 */
package cn.j0.yijiao.dao.bean.task;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 测验练习附件
 */
public class AttachExam implements Serializable {
    /**
     * Null when the source "exams" array is absent or empty, since getExamsFromJsonArray returns
     * null in both cases.
     */
    private List<Exam> exams;
    private String workbookId;
    private String workbookName;

    public List<Exam> getExams() {
        return exams;
    }

    public String getWorkbookId() {
        return workbookId;
    }

    public String getWorkbookName() {
        return workbookName;
    }


    public void setExams(List<Exam> exams) {
        this.exams = exams;
    }

    public void setWorkbookId(String workbookId) {
        this.workbookId = workbookId;
    }

    public void setWorkbookName(String workbookName) {
        this.workbookName = workbookName;
    }

    /**
     * Returns null for a null object; otherwise each field comes from its same-named key, and a
     * missing "workbookId" or "workbookName" leaves that field null.
     */
    public static AttachExam getAttachWorkbookExamFromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        AttachExam attachWorkbookExam = new AttachExam();
        attachWorkbookExam.exams = Exam.getExamsFromJsonArray(jsonObject.getJSONArray("exams"));
        attachWorkbookExam.workbookId = jsonObject.getString("workbookId");
        attachWorkbookExam.workbookName = jsonObject.getString("workbookName");

        return attachWorkbookExam;
    }

    @Override
    public String toString() {
        return "AttachExam{" +
                "exams=" + exams +
                ", workbookId='" + workbookId + '\'' +
                ", workbookName='" + workbookName + '\'' +
                '}';
    }

    /**
     * One question node; the tree shape comes from children, which holds further Exam nodes parsed
     * by the same method.
     */
    public static class Exam implements Serializable {

        private List<Exam> children;
        private String id;
        private String name;
        private int sequence;
        private int type;
        private ExamInputs examInputs;
        private int examType;

        private String stem;

        public String getStem() {
            return stem;
        }

        public void setStem(String stem) {
            this.stem = stem;
        }

        /**
         * Starts as the empty string and is not read from JSON by the parsers here, so a freshly
         * parsed Exam reports "" until setAnswer is called.
         */
        private String answer = "";

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public List<Exam> getChildren() {
            return children;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getSequence() {
            return sequence;
        }

        public int getType() {
            return type;
        }

        public void setChildren(List<Exam> children) {
            this.children = children;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public void setType(int type) {
            this.type = type;
        }

        public ExamInputs getExamInputs() {
            return examInputs;
        }

        public void setExamInputs(ExamInputs examInputs) {
            this.examInputs = examInputs;
        }

        public int getExamType() {
            return examType;
        }

        public void setExamType(int examType) {
            this.examType = examType;
        }

        /**
         * Returns null, not an empty list, for a null or empty array, and otherwise one Exam per
         * element in array order; each element must be a JSON object, as the cast requires.
         * Example: [{"id":"a","children":[{"id":"b","children":[]}]}] gives one Exam "a" whose
         * children list holds Exam "b", and b's children is null because its array is empty.
         */
        public static List<Exam> getExamsFromJsonArray(JSONArray jsonArray) {
            if (jsonArray == null || jsonArray.isEmpty()) {
                return null;
            }

            List<Exam> exams = new ArrayList<>(jsonArray.size());
            for (Object object : jsonArray) {
                JSONObject examObject = (JSONObject) object;
                Exam exam = new Exam();
                // Recursive call: nesting depth in the JSON sets the recursion depth, and a leaf's
                // children end up null.
                exam.children = getExamsFromJsonArray(examObject.getJSONArray("children"));
                exam.id = examObject.getString("id");
                exam.name = examObject.getString("name");
                exam.stem = examObject.getString("stem");
                // getIntValue yields 0 when the key is missing, so sequence, type and examType
                // read 0 for absent keys.
                exam.sequence = examObject.getIntValue("sequence");
                exam.type = examObject.getIntValue("type");
                exam.examInputs = getExamInputsFromJsonArray(examObject.getJSONArray("examInputs"));
                exam.examType = examObject.getIntValue("examType");
                exams.add(exam);
            }

            return exams;
        }

        /**
         * Returns null when the array is null or empty; otherwise builds one ExamInputs and fills
         * it from the array's elements, each of which must be a JSON object.
         */
        private static ExamInputs getExamInputsFromJsonArray(JSONArray jsonArray) {

            ExamInputs examInput = null;
            if (jsonArray != null && !jsonArray.isEmpty()) {
                examInput = new ExamInputs();
                for (Object object : jsonArray) {
                    JSONObject inputObject = (JSONObject) object;
                    // choiceList comes back null for a missing or empty "choiceList" array.
                    examInput.choiceList = getChoiceListFromJsonArray(inputObject.getJSONArray("choiceList"));
                    examInput.examInputId = inputObject.getString("examInputId");
                    examInput.examInputType = inputObject.getIntValue("examInputType");
                }

            }
            return examInput;
        }

        /**
         * Returns null for a null or empty array, otherwise one ChoiceList per element in input
         * order, copying the "name" and "value" strings.
         */
        private static List<ChoiceList> getChoiceListFromJsonArray(JSONArray jsonarray) {
            List<ChoiceList> choiceLists = null;
            if (jsonarray != null && !jsonarray.isEmpty()) {
                choiceLists = new ArrayList<>();
                for (Object o : jsonarray) {
                    JSONObject jsonobject = (JSONObject) o;
                    ChoiceList choiceList = new ChoiceList();
                    choiceList.name = jsonobject.getString("name");
                    choiceList.value = jsonobject.getString("value");

                    choiceLists.add(choiceList);
                }
            }

            return choiceLists;
        }

        @Override
        public String toString() {
            return "Exam{" +
                    "children=" + children +
                    ", id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", sequence=" + sequence +
                    ", type=" + type +
                    ", examInputs=" + examInputs +
                    ", examType=" + examType +
                    ", stem='" + stem + '\'' +
                    ", answer='" + answer + '\'' +
                    '}';
        }

        /**
         * One selectable option of an input: a display name and its value string, both null if
         * their keys are missing.
         */
        public static class ChoiceList implements Serializable{
            private String name;
            private String value;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            @Override
            public String toString() {
                return "ChoiceList{" +
                        "name='" + name + '\'' +
                        ", value='" + value + '\'' +
                        '}';
            }
        }

        /**
         * Input slot of an exam: its id, an integer type (0 when the key is missing) and the
         * options it offers.
         */
        public static class ExamInputs implements Serializable{
            private List<ChoiceList> choiceList;
            private String examInputId;
            private int examInputType;

            public List<ChoiceList> getChoiceList() {
                return choiceList;
            }

            public void setChoiceList(List<ChoiceList> choiceList) {
                this.choiceList = choiceList;
            }

            public String getExamInputId() {
                return examInputId;
            }

            public void setExamInputId(String examInputId) {
                this.examInputId = examInputId;
            }

            public int getExamInputType() {
                return examInputType;
            }

            public void setExamInputType(int examInputType) {
                this.examInputType = examInputType;
            }

            @Override
            public String toString() {
                return "ExamInputs{" +
                        "choiceList='" + choiceList + '\'' +
                        ", examInputId='" + examInputId + '\'' +
                        ", examInputType='" + examInputType + '\'' +
                        '}';
            }
        }

    }

}
