package app.model;

// Result of checking a quiz answer.
public enum AnswerResult {
    Wrong,
    AllRight,
    SomeRight,
    NeedMoreAnswers
}
