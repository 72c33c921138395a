/*
 * Turns the JSON answer for one student's submitted task into a typed object graph. The static
 * factory reads each top-level key and hands nested arrays and objects to the nested types' own
 * factories (Exam, Text, Word) or, for the spokens array, to fastjson's bean binding (Spoken). It
 * also copies the status and message into fields inherited from BaseResponse. Int constants give
 * the status codes their meaning, and empty marker annotations tag the getters that return them.
 * Exam and Word implement Android's Parcelable with hand-written write and read pairs whose field
 * order must match.
 */
package cn.j0.yijiao.dao.bean.task;

import android.os.Parcel;
import android.os.Parcelable;

import cn.j0.yijiao.dao.bean.BaseResponse;
import cn.j0.yijiao.dao.bean.resource.Attachment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Apart from setSpokens this class has no setters, so only getStudentCommitResultResponse fills
 * its values. The getters hand out the stored lists themselves, so changing a returned list
 * changes this response.
 */
public class StudentCommitResultResponse extends BaseResponse implements Serializable {
  // 检查状态 0 未评阅   1 已评阅未批阅 2已批阅
  public static final int CHECK_STATUS_FEEDBACK_NOT_SCORE = 1;
  public static final int CHECK_STATUS_FEEDBACK_AND_SCORE = 2;
  public static final int CHECK_STATUS_NOT_FEEDBACK = 0;
  // 0 未开启 1 进行中 2 已提交 3 待提交
  public static final int TASK_STATUS_NOT_OPEN = 0;
  public static final int TASK_STATUS_DOING = 1;
  public static final int TASK_STATUS_COMMITED = 2;
  public static final int TASK_STATUS_HAVA_TO_COMMIT = 3;
  // 扫描状态 0 未扫描 1已扫描
  public static final int SCAN_STATUS_YES = 1;
  public static final int SCAN_STATUS_NO = 0;
  // 反馈状态 0 未反馈 1 已反馈
  public static final int FEEDBACK_STATUS_YES = 1;
  public static final int FEEDBACK_STATUS_NO = 0;
  // 0未上传 1已上传
  public static final int UPLOAD_STATUS_YES = 1;
  public static final int UPLOAD_STATUS_NO = 0;
  /**
   * Built by Attachment.getAttachsFromJsonArray from the attach array of the answer.
   */
  private ArrayList<Attachment> attach;
  private String checkDatetime;
  /**
   * checkScore and machineScore are kept as int, as getIntValue returns them, and are 0 when their
   * keys are missing.
   */
  private int checkScore;
  private int checkStatus;
  private String commitContent;
  private String commitDatetime;
  /**
   * exams and subExams are both parsed by Exam.getExamsFromJsonArray, so each is null, not an
   * empty list, when its array is missing or has no elements.
   */
  private ArrayList<Exam> exams;
  private ArrayList<Exam> subExams;
  private String feedbackContent;
  private String feedbackDatetime;
  private int feedbackStatus;
  private int machineScore;
  private int scanStatus;
  /**
   * taskStatus and stuTaskStatus come from separate keys; only taskStatus carries the TaskStatus
   * tag.
   */
  private int taskStatus;
  private int stuTaskStatus;
  /**
   * Built by Text.getTextFromJsonObject; null when the answer has no text object.
   */
  private Text text;
  /**
   * Filled by fastjson bean binding rather than a hand-written factory, and the only top-level
   * field that can be replaced afterwards, through setSpokens.
   */
  private List<Spoken> spokens;
  private int uploadStatus;
  /**
   * Built by Word.getWordFromJsonObject; null when the answer has no word object.
   */
  private Word word;

  public ArrayList<Attachment> getAttach() {
    return attach;
  }

  public String getCheckDatetime() {
    return checkDatetime;
  }

  public int getCheckScore() {
    return checkScore;
  }

  /**
   * Returns the code as sent. The marker annotation sets no range, so codes outside the
   * CHECK_STATUS_ group pass through unchanged.
   */
  public @CheckStatus
  int getCheckStatus() {
    return checkStatus;
  }

  public String getCommitContent() {
    return commitContent;
  }

  public String getCommitDatetime() {
    return commitDatetime;
  }

  public ArrayList<Exam> getExams() {
    return exams;
  }

  public ArrayList<Exam> getSubExams() {
    return subExams;
  }

  public String getFeedbackContent() {
    return feedbackContent;
  }

  public String getFeedbackDatetime() {
    return feedbackDatetime;
  }

  public @FeedbackStatus
  int getFeedbackStatus() {
    return feedbackStatus;
  }

  public int getMachineScore() {
    return machineScore;
  }

  public @ScanStatus
  int getScanStatus() {
    return scanStatus;
  }

  public @TaskStatus
  int getTaskStatus() {
    return taskStatus;
  }

  /**
   * Raw stuTaskStatus code; no constant group or annotation in this class is tied to it.
   */
  public int getStuTaskStatus() {
    return stuTaskStatus;
  }

  public Text getText() {
    return text;
  }

  /**
   * Returns the stored list itself, so a caller that edits it edits this response.
   */
  public List<Spoken> getSpokens() {
    return spokens;
  }

  public void setSpokens(List<Spoken> spokens) {
    this.spokens = spokens;
  }

  public @UploadStatus
  int getUploadStatus() {
    return uploadStatus;
  }

  public Word getWord() {
    return word;
  }

  /**
   * Returns null for a null object. Otherwise missing string and nested-object keys give null and
   * missing number keys give 0. Nested data goes to the Exam, Text and Word factories, which each
   * map a null input to null.
   */
  public static StudentCommitResultResponse getStudentCommitResultResponse(
          JSONObject studentCommitResultResponseJsonObject) {
    StudentCommitResultResponse studentCommitResultResponse = null;
    if (studentCommitResultResponseJsonObject != null) {
      studentCommitResultResponse = new StudentCommitResultResponse();
      studentCommitResultResponse.attach = Attachment.getAttachsFromJsonArray(
              studentCommitResultResponseJsonObject.getJSONArray("attach"));
      studentCommitResultResponse.checkDatetime =
              studentCommitResultResponseJsonObject.getString("checkDatetime");
      studentCommitResultResponse.checkScore =
              studentCommitResultResponseJsonObject.getIntValue("checkScore");
      studentCommitResultResponse.checkStatus =
              studentCommitResultResponseJsonObject.getIntValue("checkStatus");
      studentCommitResultResponse.commitContent =
              studentCommitResultResponseJsonObject.getString("commitContent");
      studentCommitResultResponse.commitDatetime =
              studentCommitResultResponseJsonObject.getString("commitDatetime");
      // Example: an exams array of two objects gives a list of two Exam in the same order, while
      // an empty array gives null, so callers must check for null before iterating.
      studentCommitResultResponse.exams =
              Exam.getExamsFromJsonArray(studentCommitResultResponseJsonObject.getJSONArray("exams"));
      studentCommitResultResponse.subExams =
              Exam.getExamsFromJsonArray(studentCommitResultResponseJsonObject.getJSONArray("subExams"));
      studentCommitResultResponse.feedbackContent =
              studentCommitResultResponseJsonObject.getString("feedbackContent");
      studentCommitResultResponse.feedbackDatetime =
              studentCommitResultResponseJsonObject.getString("feedbackDatetime");
      studentCommitResultResponse.feedbackStatus =
              studentCommitResultResponseJsonObject.getIntValue("feedbackStatus");
      studentCommitResultResponse.machineScore =
              studentCommitResultResponseJsonObject.getIntValue("machineScore");
      studentCommitResultResponse.scanStatus =
              studentCommitResultResponseJsonObject.getIntValue("scanStatus");
      studentCommitResultResponse.taskStatus =
              studentCommitResultResponseJsonObject.getIntValue("taskStatus");
      studentCommitResultResponse.stuTaskStatus =
              studentCommitResultResponseJsonObject.getIntValue("stuTaskStatus");
      studentCommitResultResponse.text =
              Text.getTextFromJsonObject(studentCommitResultResponseJsonObject.getJSONObject("text"));
      // The JSONArray is turned back into JSON text by String.valueOf and then bound element by
      // element to Spoken through its setters. The same binding fills each nested subExamList and
      // its Result and SentenceResult lists.
      studentCommitResultResponse.spokens = JSON.parseArray(String.valueOf(studentCommitResultResponseJsonObject.getJSONArray("spokens")), Spoken.class);
      studentCommitResultResponse.uploadStatus =
              studentCommitResultResponseJsonObject.getIntValue("uploadStatus");
      studentCommitResultResponse.word =
              Word.getWordFromJsonObject(studentCommitResultResponseJsonObject.getJSONObject("word"));
      // status and message are fields inherited from BaseResponse. They are read from the same
      // top-level object as the task data.
      studentCommitResultResponse.status =
              studentCommitResultResponseJsonObject.getIntValue("status");
      studentCommitResultResponse.message =
              studentCommitResultResponseJsonObject.getString("message");
    }
    return studentCommitResultResponse;
  }

  /**
   * Lists every task field for logging; the inherited status and message are not part of the text.
   */
  @Override
  public String toString() {
    return "StudentCommitResultResponse{"
            + "attach="
            + attach
            + ", checkDatetime='"
            + checkDatetime
            + '\''
            + ", checkScore="
            + checkScore
            + ", checkStatus="
            + checkStatus
            + ", commitContent='"
            + commitContent
            + '\''
            + ", commitDatetime='"
            + commitDatetime
            + '\''
            + ", exams="
            + exams
            + ", subExams="
            + subExams
            + ", feedbackContent='"
            + feedbackContent
            + '\''
            + ", feedbackDatetime='"
            + feedbackDatetime
            + '\''
            + ", feedbackStatus="
            + feedbackStatus
            + ", machineScore="
            + machineScore
            + ", scanStatus="
            + scanStatus
            + ", taskStatus="
            + taskStatus
            + ", stuTaskStatus="
            + stuTaskStatus
            + ", text="
            + text
            + ", spokens="
            + spokens
            + ", uploadStatus="
            + uploadStatus
            + ", word="
            + word
            + '}';
  }

  /**
   * Marker annotations with no members or meta-annotations. They only label the int getters so
   * readers can find the matching constant group, and the compiler places no check on the returned
   * values.
   */
  public @interface TaskStatus {
  }

  public @interface ScanStatus {
  }

  public @interface FeedbackStatus {
  }

  public @interface UploadStatus {
  }

  public @interface CheckStatus {
  }

  /**
   * Scores and data for the text part of the answer. It has no setters, so getTextFromJsonObject
   * is the only place that fills it.
   */
  public static class Text implements Serializable {
    private int accurancyScore;
    private String filePath;
    private int fluencyScore;
    private int integrityScore;
    private AttachReadtext readtext;
    /**
     * Kept as the raw fastjson array without mapping its elements to a type, so anyone reading it
     * must know the element layout the server sends.
     */
    private JSONArray result;
    private int totalScore;
    private int wordCount;
    private int wrongCount;

    public int getAccurancyScore() {
      return accurancyScore;
    }

    public int getFluencyScore() {
      return fluencyScore;
    }

    public int getIntegrityScore() {
      return integrityScore;
    }

    public String getFilePath() {
      return filePath;
    }

    public AttachReadtext getReadtext() {
      return readtext;
    }

    public JSONArray getResult() {
      return result;
    }

    public int getTotalScore() {
      return totalScore;
    }

    public int getWordCount() {
      return wordCount;
    }

    public int getWrongCount() {
      return wrongCount;
    }

    /**
     * Returns null for a null object. When their keys are missing, numbers default to 0 and
     * filePath to null, and readtext is delegated to
     * AttachReadtext.getAttachReadtextFromJsonObject.
     */
    public static Text getTextFromJsonObject(JSONObject textJsonObject) {
      Text text = null;
      if (textJsonObject != null) {
        text = new Text();
        text.accurancyScore = textJsonObject.getIntValue("accurancyScore");
        text.fluencyScore = textJsonObject.getIntValue("fluencyScore");
        text.integrityScore = textJsonObject.getIntValue("integrityScore");
        text.filePath = textJsonObject.getString("filePath");
        text.readtext = AttachReadtext.getAttachReadtextFromJsonObject(
                textJsonObject.getJSONObject("readtext"));
        text.result = textJsonObject.getJSONArray("result");
        text.totalScore = textJsonObject.getIntValue("totalScore");
        text.wordCount = textJsonObject.getIntValue("wordCount");
        text.wrongCount = textJsonObject.getIntValue("wrongCount");
      }
      return text;
    }
  }

  /**
   * One item of the spokens array, created and filled by JSON.parseArray through the implicit
   * no-argument constructor and the public setters. Renaming a property therefore changes which
   * JSON key it reads.
   */
  public static class Spoken implements Serializable {
    private String audioUrl;
    private String videoUrl;
    private String text;
    private int type;
    private float exerciseScore;
    private List<subExamList> subExamList;

    public String getVideoUrl() {
      return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
      this.videoUrl = videoUrl;
    }

    public String getText() {
      return text;
    }

    public void setText(String text) {
      this.text = text;
    }

    public String getAudioUrl() {
      return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
      this.audioUrl = audioUrl;
    }

    public int getType() {
      return type;
    }

    public void setType(int type) {
      this.type = type;
    }

    public float getExerciseScore() {
      return exerciseScore;
    }

    public void setExerciseScore(float exerciseScore) {
      this.exerciseScore = exerciseScore;
    }

    public List<subExamList> getSubExamList() {
      return subExamList;
    }

    public void setSubExamList(List<subExamList> subExamList) {
      this.subExamList = subExamList;
    }

    @Override
    public String toString() {
      return "Spoken{"
              + "audioUrl='" + audioUrl + '\''
              + ", videoUrl='" + videoUrl + '\''
              + ", text='" + text + '\''
              + ", type=" + type
              + ", subExamList=" + subExamList
              + '}';
    }

    /**
     * Per-part result inside a Spoken, also bound by fastjson. The class name is used as it
     * stands, and the list property that holds it is subExamList on Spoken.
     */
    public static class subExamList implements Serializable {

      private int accurancyScore;
      private int fluencyScore;
      private int integrityScore;
      private String filePath;
      /**
       * Sentence-level scores: each Result holds one sentence score and the list of scored pieces
       * behind it.
       */
      private List<Result> result;
      /**
       * totalScore here is a float, while the totalScore of Text is an int.
       */
      private float totalScore;
      private int wordCount;
      private int wrongCount;
      private int type;
      private String audioUrl;
      private String videoUrl;
      private String text;
      private String inputId;
      private String showTime;
      private String answerContent;
      private String sequence;
      /**
       * setScore is a double and is bound like the other properties, through setSetScore.
       */
      private double setScore;

      public String getAnswerContent() {
        return answerContent;
      }

      public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
      }

      public double getSetScore() {
        return setScore;
      }

      public void setSetScore(double setScore) {
        this.setScore = setScore;
      }

      public String getVideoUrl() {
        return videoUrl;
      }

      public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
      }

      public String getShowTime() {
        return showTime;
      }

      public void setShowTime(String showTime) {
        this.showTime = showTime;
      }

      public String getSequence() {
        return sequence;
      }

      public void setSequence(String sequence) {
        this.sequence = sequence;
      }

      public int getAccurancyScore() {
        return accurancyScore;
      }

      public void setAccurancyScore(int accurancyScore) {
        this.accurancyScore = accurancyScore;
      }

      public int getFluencyScore() {
        return fluencyScore;
      }

      public void setFluencyScore(int fluencyScore) {
        this.fluencyScore = fluencyScore;
      }

      public int getIntegrityScore() {
        return integrityScore;
      }

      public void setIntegrityScore(int integrityScore) {
        this.integrityScore = integrityScore;
      }

      public String getFilePath() {
        return filePath;
      }

      public void setFilePath(String filePath) {
        this.filePath = filePath;
      }

      public List<Result> getResult() {
        return result;
      }

      public void setResult(List<Result> result) {
        this.result = result;
      }

      public float getTotalScore() {
        return totalScore;
      }

      public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
      }

      public int getWordCount() {
        return wordCount;
      }

      public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
      }

      public int getWrongCount() {
        return wrongCount;
      }

      public void setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
      }

      public int getType() {
        return type;
      }

      public void setType(int type) {
        this.type = type;
      }

      public String getAudioUrl() {
        return audioUrl;
      }

      public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
      }

      public String getText() {
        return text;
      }

      public void setText(String text) {
        this.text = text;
      }

      public String getInputId() {
        return inputId;
      }

      public void setInputId(String inputId) {
        this.inputId = inputId;
      }

      @Override
      public String toString() {
        return "subExamList{"
                + "accurancyScore=" + accurancyScore
                + ", fluencyScore=" + fluencyScore
                + ", integrityScore=" + integrityScore
                + ", filePath='" + filePath + '\''
                + ", result=" + result
                + ", totalScore=" + totalScore
                + ", wordCount=" + wordCount
                + ", wrongCount=" + wrongCount
                + ", type=" + type
                + ", audioUrl='" + audioUrl + '\''
                + ", videoUrl='" + videoUrl + '\''
                + ", text='" + text + '\''
                + ", inputId='" + inputId + '\''
                + ", showTime='" + showTime + '\''
                + ", sequence='" + sequence + '\''
                + '}';
      }

      /**
       * Score for one sentence, together with the scored pieces that make it up.
       */
      public static class Result implements Serializable {

        private float sentenceScore;
        private List<SentenceResult> sentenceResult;

        public float getSentenceScore() {
          return sentenceScore;
        }

        public void setSentenceScore(int sentenceScore) {
          this.sentenceScore = sentenceScore;
        }

        public List<SentenceResult> getSentenceResult() {
          return sentenceResult;
        }

        public void setSentenceResult(List<SentenceResult> sentenceResult) {
          this.sentenceResult = sentenceResult;
        }

        @Override
        public String toString() {
          return "Result{"
                  + "sentenceScore='" + sentenceScore + '\''
                  + ", sentenceResult=" + sentenceResult
                  + '}';
        }

        /**
         * One scored piece of a sentence: its content, a numeric dpMessage code as sent, and a
         * float score.
         */
        public static class SentenceResult implements Serializable {
          private String content;
          private int dpMessage;
          private float score;

          public String getContent() {
            return content;
          }

          public void setContent(String content) {
            this.content = content;
          }

          public int getDpMessage() {
            return dpMessage;
          }

          public void setDpMessage(int dpMessage) {
            this.dpMessage = dpMessage;
          }

          public float getScore() {
            return score;
          }

          public void setScore(float score) {
            this.score = score;
          }

          @Override
          public String toString() {
            return "SentenceResult{"
                    + "content='" + content + '\''
                    + ", dpMessage=" + dpMessage
                    + ", score=" + score
                    + '}';
          }
        }
      }
    }

  }

  /**
   * Word part of the answer: a cost time and a list of per-word results. Because it is Parcelable,
   * writeToParcel and the Parcel constructor must handle costTime and then results in the same
   * order.
   */
  public static class Word implements Parcelable {
    private int costTime;
    private List<Result> results;

    public int getCostTime() {
      return costTime;
    }

    public List<Result> getResults() {
      return results;
    }

    /**
     * Returns null for a null object. The per-word list comes from the result key and is null when
     * that array is missing or empty.
     */
    public static Word getWordFromJsonObject(JSONObject jsonObject) {
      Word word = null;
      if (jsonObject != null) {
        word = new Word();
        word.costTime = jsonObject.getIntValue("costTime");
        word.results = Result.getResultsFromJsonArray(jsonObject.getJSONArray("result"));
      }
      return word;
    }

    /**
     * Public no-argument constructor used by the factory; the protected Parcel constructor is
     * reached through CREATOR.
     */
    public Word() {
    }

    @Override
    public int describeContents() {
      // Returns 0, so no special contents such as file descriptors are reported for this parcel.
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // Order matters: Word(Parcel) reads costTime first, then the list.
      dest.writeInt(this.costTime);
      dest.writeList(this.results);
    }

    protected Word(Parcel in) {
      this.costTime = in.readInt();
      // readList appends into an existing list, so a fresh one is created first. The Result class
      // loader lets the parcel find Result.CREATOR for each element.
      this.results = new ArrayList<Word.Result>();
      in.readList(this.results, Word.Result.class.getClassLoader());
    }

    /**
     * Used by Android to rebuild Word instances and arrays from a parcel.
     */
    public static final Creator<Word> CREATOR = new Creator<Word>() {
      @Override
      public Word createFromParcel(Parcel source) {
        return new Word(source);
      }

      @Override
      public Word[] newArray(int size) {
        return new Word[size];
      }
    };

    /**
     * Result for one word: the word itself as an AttachWord, how many times it was wrong, and the
     * wrong-type codes.
     */
    public static class Result implements Parcelable {
      private AttachWord enword;
      private int wrongCount;
      private List<Integer> wrongTypes;

      public AttachWord getEnword() {
        return enword;
      }

      public int getWrongCount() {
        return wrongCount;
      }

      public List<Integer> getWrongTypes() {
        return wrongTypes;
      }

      /**
       * Each array element must be a JSON object, as it is cast to JSONObject. Example: an element
       * with wrongCount 2 and wrongType [1,3] gives a Result with wrongCount 2 and wrongTypes [1,
       * 3]. A null or empty array gives null rather than an empty list.
       */
      public static List<Result> getResultsFromJsonArray(JSONArray resultsJsonArray) {
        List<Result> results = null;
        if (resultsJsonArray != null && !resultsJsonArray.isEmpty()) {
          results = new ArrayList<Result>(resultsJsonArray.size());
          for (Object resultObject : resultsJsonArray) {
            JSONObject jsonObject = (JSONObject) resultObject;
            Result result = new Result();
            result.enword = AttachWord.getAttachWordFromJsonObject(jsonObject.getJSONObject("enword"));
            result.wrongCount = jsonObject.getIntValue("wrongCount");
            JSONArray wrongTypesJsonArray = jsonObject.getJSONArray("wrongType");
            // wrongTypes stays null when the wrongType key is missing or its array is empty.
            if (wrongTypesJsonArray != null && !wrongTypesJsonArray.isEmpty()) {
              result.wrongTypes = new ArrayList<Integer>(wrongTypesJsonArray.size());
              for (Object wrongTypeObject : wrongTypesJsonArray) {
                result.wrongTypes.add((Integer) wrongTypeObject);
              }
            }
            results.add(result);
          }
        }
        return results;
      }

      public Result() {
      }

      @Override
      public int describeContents() {
        return 0;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags) {
        // Written in the order Result(Parcel) reads them back: enword first, then wrongCount.
        dest.writeParcelable(this.enword, flags);
        dest.writeInt(this.wrongCount);
      }

      protected Result(Parcel in) {
        // The AttachWord class loader lets the parcel find that type's CREATOR.
        this.enword = in.readParcelable(AttachWord.class.getClassLoader());
        this.wrongCount = in.readInt();
      }

      public static final Creator<Result> CREATOR = new Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel source) {
          return new Result(source);
        }

        @Override
        public Result[] newArray(int size) {
          return new Result[size];
        }
      };
    }
  }

  /**
   * One question of the task, with the student's answers and the correct answers. It is
   * Parcelable, so writeToParcel and Exam(Parcel) share one field order.
   */
  public static class Exam implements Parcelable {
    /**
     * Both answer lists start empty and are only appended to, so their getters never return null,
     * even for an exam parsed without answer arrays.
     */
    private List<StuAnswer> stuAnswer = new ArrayList<>();
    private List<TrueAnswer> trueAnswer = new ArrayList<>();
    private String examId;
    private String img;
    private int isRight;
    private int score;
    private String stem;
    /**
     * getExamsFromJsonArray does not read type or stuImg; they hold 0 and null until set through
     * their setters.
     */
    private int type;
    private int isObjective;
    private String stuImg;

    public String getStem() {
      return stem;
    }

    public void setStem(String stem) {
      this.stem = stem;
    }

    public String getExamId() {
      return examId;
    }

    public String getImg() {
      return img;
    }

    public List<StuAnswer> getStuAnswer() {
      return stuAnswer;
    }

    public List<TrueAnswer> getTrueAnswer() {
      return trueAnswer;
    }

    public int getIsObjective() {
      return isObjective;
    }

    public void setIsObjective(int isObjective) {
      this.isObjective = isObjective;
    }

    public int getType() {
      return type;
    }

    public void setType(int type) {
      this.type = type;
    }

    public String getStuImg() {
      return stuImg;
    }

    public void setStuImg(String stuImg) {
      this.stuImg = stuImg;
    }

    public @interface IsRight {
    }

    public int getIsRight() {
      return isRight;
    }

    public void setIsRight(int isRight) {
      this.isRight = isRight;
    }

    public int getScore() {
      return score;
    }

    /**
     * A student's answer for one input of a question, linked to that input by examInputId.
     */
    public static class StuAnswer implements Serializable {
      private String answer;
      private String examInputId;

      public String getAnswer() {
        return answer;
      }

      public void setAnswer(String answer) {
        this.answer = answer;
      }

      public String getExamInputId() {
        return examInputId;
      }

      public void setExamInputId(String examInputId) {
        this.examInputId = examInputId;
      }

      @Override
      public String toString() {
        return "StuAnswer{"
                + "answer='" + answer + '\''
                + ", examInputId='" + examInputId + '\''
                + '}';
      }
    }

    /**
     * The correct answer for one input, with its sequence number, which is 0 when the key is
     * absent.
     */
    public static class TrueAnswer implements Serializable {
      private String answer;
      private String examInputId;
      private int sequence;

      public String getAnswer() {
        return answer;
      }

      public void setAnswer(String answer) {
        this.answer = answer;
      }

      public String getExamInputId() {
        return examInputId;
      }

      public void setExamInputId(String examInputId) {
        this.examInputId = examInputId;
      }

      public int getSequence() {
        return sequence;
      }

      public void setSequence(int sequence) {
        this.sequence = sequence;
      }

      @Override
      public String toString() {
        return "TrueAnswer{"
                + "answer='" + answer + '\''
                + ", examInputId='" + examInputId + '\''
                + ", sequence=" + sequence
                + '}';
      }
    }

    /**
     * Returns null for a null or empty array, otherwise one Exam per element in array order; each
     * element must be a JSON object. A missing stuAnswer or trueAnswer array leaves the matching
     * empty list in place.
     */
    public static ArrayList<Exam> getExamsFromJsonArray(JSONArray examsJsonArray) {
      ArrayList<Exam> exams = null;
      if (examsJsonArray != null && !examsJsonArray.isEmpty()) {
        exams = new ArrayList<Exam>(examsJsonArray.size());
        for (Object o : examsJsonArray) {
          JSONObject jsonObject = (JSONObject) o;
          Exam exam = new Exam();
          exam.examId = jsonObject.getString("examId");
          exam.img = jsonObject.getString("img");
          exam.isRight = jsonObject.getIntValue("isRight");
          exam.score = jsonObject.getIntValue("score");
          exam.isObjective = jsonObject.getIntValue("isObjective");
          // A missing array skips the loop. Each answer element must be a JSON object, as it is
          // cast to JSONObject.
          if (jsonObject.getJSONArray("stuAnswer") != null) {
            for (Object obj : jsonObject.getJSONArray("stuAnswer")) {
              JSONObject object = (JSONObject) obj;
              StuAnswer stuAnswer = new StuAnswer();
              stuAnswer.answer = object.getString("answer");
              stuAnswer.examInputId = object.getString("examInputId");
              exam.stuAnswer.add(stuAnswer);
            }
          }
          if (jsonObject.getJSONArray("trueAnswer") != null) {
            for (Object obj : jsonObject.getJSONArray("trueAnswer")) {
              JSONObject object = (JSONObject) obj;
              TrueAnswer trueAnswer = new TrueAnswer();
              trueAnswer.answer = object.getString("answer");
              trueAnswer.examInputId = object.getString("examInputId");
              trueAnswer.sequence = object.getIntValue("sequence");
              exam.trueAnswer.add(trueAnswer);
            }
          }
          exam.stem = jsonObject.getString("stem");
          exams.add(exam);
        }
      }
      return exams;
    }

    public Exam() {
    }

    @Override
    public int describeContents() {
      return 0;
    }

    /**
     * The order here must match Exam(Parcel): examId, img, isRight, score, isObjective, the two
     * answer lists, then stem. The answer elements are Serializable, and writeList stores them
     * through Parcel's generic value writing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.examId);
      dest.writeString(this.img);
      dest.writeInt(this.isRight);
      dest.writeInt(this.score);
      dest.writeInt(this.isObjective);
      dest.writeList(this.stuAnswer);
      dest.writeList(this.trueAnswer);
      dest.writeString(this.stem);
    }

    /**
     * The answer lists are already empty ArrayLists from their field initializers, which run
     * before this body, so readList can append into them directly.
     */
    protected Exam(Parcel in) {
      this.examId = in.readString();
      this.img = in.readString();
      this.isRight = in.readInt();
      this.score = in.readInt();
      this.isObjective = in.readInt();
      // the answer lists are written with writeList, so they are read back the same way
      in.readList(this.stuAnswer, StuAnswer.class.getClassLoader());
      in.readList(this.trueAnswer, TrueAnswer.class.getClassLoader());
      this.stem = in.readString();
    }

    /**
     * Lets Android rebuild Exam objects and arrays from a parcel by calling the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Exam> CREATOR = new Parcelable.Creator<Exam>() {
      @Override
      public Exam createFromParcel(Parcel source) {
        return new Exam(source);
      }

      @Override
      public Exam[] newArray(int size) {
        return new Exam[size];
      }
    };

    @Override
    public String toString() {
      return "Exam{" +
              "examId='" + examId + '\'' +
              ", stuAnswer=" + stuAnswer +
              ", trueAnswer=" + trueAnswer +
              ", img='" + img + '\'' +
              ", isRight=" + isRight +
              ", score=" + score +
              ", stem='" + stem + '\'' +
              ", type=" + type +
              ", isObjective=" + isObjective +
              ", stuImg='" + stuImg + '\'' +
              '}';
    }
  }
}
