/*
 * Holds an automated assessment of a written submission and builds it from a fastjson object.
 * getWritingFromJsonObject reads the scalar keys directly and copies three string arrays inline.
 * It hands the errors, synonym and vocabulary arrays to the nested Error, Synonym and Vocabulary
 * factories, and Error in turn calls ErrorList. Each list, at every level, is left null rather
 * than empty when its JSON array is missing or empty. Elements are cast to the expected type, so a
 * wrongly typed element throws ClassCastException.
 */
package cn.j0.yijiao.dao.bean.task;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Writing implements Serializable {
  private String allComment;
  private List<String> centerSentences;
  private List<Error> errors;
  private int lyGrade;
  private String overall;
  private int percentage;
  private List<String> recommends;
  /**
   * Text read with getString. lyGrade and percentage, by contrast, are ints that default to 0 when
   * absent.
   */
  private String score;
  private List<String> scoreDimension;
  private List<Synonym> synonyms;
  private List<Vocabulary> vocabularies;

  public String getAllComment() {
    return allComment;
  }

  public List<String> getCenterSentences() {
    return centerSentences;
  }

  public List<Error> getErrors() {
    return errors;
  }

  public int getLyGrade() {
    return lyGrade;
  }

  public String getOverall() {
    return overall;
  }

  public int getPercentage() {
    return percentage;
  }

  public List<String> getRecommends() {
    return recommends;
  }

  public String getScore() {
    return score;
  }

  public List<String> getScoreDimension() {
    return scoreDimension;
  }

  public List<Synonym> getSynonyms() {
    return synonyms;
  }

  public List<Vocabulary> getVocabularies() {
    return vocabularies;
  }

  /**
   * Null input gives null. The jsonArray variable is reused for the three string arrays; each null
   * and empty check guards only the key just read.
   */
  public static Writing getWritingFromJsonObject(JSONObject jsonObject) {
    if (jsonObject == null) {
      return null;
    } else {
      Writing writing = new Writing();
      writing.allComment = jsonObject.getString("allComment");
      // Each element is cast to String. An array of two strings yields a two-element list, while a
      // string followed by a number throws ClassCastException at the second element.
      JSONArray jsonArray = jsonObject.getJSONArray("centerSentences");
      if (jsonArray != null && !jsonArray.isEmpty()) {
        writing.centerSentences = new ArrayList<>(jsonArray.size());
        for (Object o : jsonArray) {
          writing.centerSentences.add((String) o);
        }
      }
      writing.errors = Error.getErrorsFromJsonArray(jsonObject.getJSONArray("errors"));
      writing.lyGrade = jsonObject.getIntValue("lyGrade");
      writing.overall = jsonObject.getString("overall");
      writing.percentage = jsonObject.getIntValue("percentage");
      jsonArray = jsonObject.getJSONArray("recommends");
      if (jsonArray != null && !jsonArray.isEmpty()) {
        writing.recommends = new ArrayList<>(jsonArray.size());
        for (Object o : jsonArray) {
          writing.recommends.add((String) o);
        }
      }
      writing.score = jsonObject.getString("score");
      jsonArray = jsonObject.getJSONArray("scoreDimension");
      if (jsonArray != null && !jsonArray.isEmpty()) {
        writing.scoreDimension = new ArrayList<>(jsonArray.size());
        for (Object o : jsonArray) {
          writing.scoreDimension.add((String) o);
        }
      }
      // The JSON keys are singular, synonym and vocabulary, while the fields are plural. A key
      // renamed on either side silently leaves the field null.
      writing.synonyms = Synonym.getSynonymsFromJsonArray(jsonObject.getJSONArray("synonym"));
      writing.vocabularies = Vocabulary.getVocabularysFromJsonArray(jsonObject.getJSONArray("vocabulary"));
      return writing;
    }
  }

  /**
   * One type and value pair from the vocabulary array. Both values are read as strings and stay
   * null when missing.
   */
  public static class Vocabulary implements Serializable {
    private String type;
    private String value;

    public String getType() {
      return type;
    }

    public String getValue() {
      return value;
    }

    /**
     * Returns null for a null or empty array; otherwise it returns one Vocabulary per element, in
     * order. Each element must be a JSONObject.
     */
    public static List<Vocabulary> getVocabularysFromJsonArray(JSONArray jsonArray) {
      if (jsonArray == null || jsonArray.isEmpty()) {
        return null;
      } else {
        List<Vocabulary> vocabularies = new ArrayList<>(jsonArray.size());
        for (Object o : jsonArray) {
          JSONObject jsonObject = (JSONObject) o;
          Vocabulary vocabulary = new Vocabulary();
          vocabulary.type = jsonObject.getString("type");
          vocabulary.value = jsonObject.getString("value");
          vocabularies.add(vocabulary);
        }
        return vocabularies;
      }
    }
  }

  /**
   * One entry of the synonym array: a word, the sentence it appears in, and its candidate
   * replacements.
   */
  public static class Synonym implements Serializable {
    private String sentence;
    private List<String> synonyms;
    private String word;

    public String getSentence() {
      return sentence;
    }

    public List<String> getSynonyms() {
      return synonyms;
    }

    public String getWord() {
      return word;
    }

    public static List<Synonym> getSynonymsFromJsonArray(JSONArray jsonArray) {
      if (jsonArray == null || jsonArray.isEmpty()) {
        return null;
      } else {
        List<Synonym> synonyms = new ArrayList<>(jsonArray.size());
        for (Object o : jsonArray) {
          JSONObject jsonObject = (JSONObject) o;
          Synonym synonym = new Synonym();
          synonym.sentence = jsonObject.getString("sentence");
          // The inner synonyms list follows the same rule as the outer one: null when missing or
          // empty, with each element cast to String.
          JSONArray singleSynonymsJsonArray = jsonObject.getJSONArray("synonyms");
          if (singleSynonymsJsonArray != null && !singleSynonymsJsonArray.isEmpty()) {
            synonym.synonyms = new ArrayList<>(singleSynonymsJsonArray.size());
            for (Object synonymString : singleSynonymsJsonArray) {
              synonym.synonyms.add((String) synonymString);
            }
          }
          synonym.word = jsonObject.getString("word");
          synonyms.add(synonym);
        }
        return synonyms;
      }
    }
  }

  /**
   * One entry of errors: errorStr plus the items parsed from its errorList array. Inside Writing,
   * the simple name Error refers to this class, not java.lang.Error.
   */
  public static class Error implements Serializable {
    private List<ErrorList> errorList;
    private String errorStr;

    public List<ErrorList> getErrorList() {
      return errorList;
    }

    public String getErrorStr() {
      return errorStr;
    }

    /**
     * Returns null for a null or empty array. Each element must be a JSONObject, and its nested
     * errorList may come back null.
     */
    public static List<Error> getErrorsFromJsonArray(JSONArray jsonArray) {
      if (jsonArray == null || jsonArray.isEmpty()) {
        return null;
      } else {
        List<Error> errors = new ArrayList<>(jsonArray.size());
        for (Object o : jsonArray) {
          JSONObject jsonObject = (JSONObject) o;
          Error error = new Error();
          error.errorList = ErrorList.getErrorListsFromJsonArray(jsonObject.getJSONArray("errorList"));
          error.errorStr = jsonObject.getString("errorStr");
          errors.add(error);
        }
        return errors;
      }
    }

    /**
     * One item of an errorList, with catalog, error, errorMsg and ruleId kept as strings.
     */
    public static class ErrorList implements Serializable {
      private String catalog;
      private String error;
      private String errorMsg;
      private String ruleId;

      public String getCatalog() {
        return catalog;
      }

      public String getError() {
        return error;
      }

      public String getErrorMsg() {
        return errorMsg;
      }

      public String getRuleId() {
        return ruleId;
      }

      /**
       * Returns null for a null or empty array; otherwise it returns one ErrorList per element, in
       * order. Missing keys stay null.
       */
      public static List<ErrorList> getErrorListsFromJsonArray(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.isEmpty()) {
          return null;
        } else {
          List<ErrorList> errorLists = new ArrayList<>(jsonArray.size());
          for (Object o : jsonArray) {
            JSONObject jsonObject = (JSONObject) o;
            ErrorList errorList = new ErrorList();
            errorList.catalog = jsonObject.getString("catalog");
            errorList.error = jsonObject.getString("error");
            errorList.errorMsg = jsonObject.getString("errorMsg");
            errorList.ruleId = jsonObject.getString("ruleId");
            errorLists.add(errorList);
          }
          return errorLists;
        }
      }
    }
  }
}
