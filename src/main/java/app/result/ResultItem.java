package app.result;

import app.model.AnswerSet;

public final class ResultItem {

  /**
   * question text
   */
  public AnswerSet questionText;

  /**
   * answer text
   */
  public AnswerSet answerText;

  /**
   * 0 == header right, 1 == header wrong, 2==right, 3==wrong
   */
  public byte type;

  /**
   * passed-count
   */
  public int correctCount;

  /**
   * passed-count + failed-count; for headers the number of items
   */
  public int totalCount;

  /**
   * Index of the card in the book's word list, taken from ScoreRecord.order.
   */
  public int wordIndex;
}
