package cn.j0.yijiao.dao.bean.xclass;

/**
 * One answered input of an AnswerObjective, written as examInputId and answer.
 */
public class SubAnswer {

    private String examInputId;
    private String answer;

    public String getExamInputId() {
        return examInputId;
    }

    public void setExamInputId(String examInputId) {
        this.examInputId = examInputId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
