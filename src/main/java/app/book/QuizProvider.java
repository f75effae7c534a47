/*
 * Creates, replaces and returns the running quiz session.
 */
package app.book;

import app.model.QuizSession;

public interface QuizProvider {
    public QuizSession createQuiz(boolean startWithOrigin);
    public void setQuiz(QuizSession quiz);
    public QuizSession getQuiz();
}
